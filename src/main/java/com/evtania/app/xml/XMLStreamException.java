package com.evtania.app.xml;

/**
 * The SDK's name for the StAX parse error.
 */
public class XMLStreamException extends javax.xml.stream.XMLStreamException {

    public XMLStreamException(String msg) {
        super(msg);
    }

    public XMLStreamException(Throwable th) {
        super(th);
    }
}
