package com.evtania.app.xml;

/**
 * The SDK's name for a StAX pull reader.
 */
public interface XMLStreamReader extends javax.xml.stream.XMLStreamReader {
}
