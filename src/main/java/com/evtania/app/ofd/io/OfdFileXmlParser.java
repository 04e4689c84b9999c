package com.evtania.app.ofd.io;

import org.codehaus.stax2.XMLStreamReader2;

import javax.xml.stream.XMLStreamException;

/**
 * An object that reads itself from the XML element the reader stands on.
 */
public interface OfdFileXmlParser {

    void parse(XMLStreamReader2 reader) throws XMLStreamException;
}
