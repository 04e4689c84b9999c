/*
 * Shared StAX helpers. One Aalto factory creates readers over in-memory XML, and two predicates
 * test whether the current event opens or closes an element with a given name.
 */
package com.evtania.app.ofd.io;

import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;

public final class OfdXmlUtils {

  private static final org.codehaus.stax2.XMLInputFactory2 FACTORY = new com.fasterxml.aalto.stax.InputFactoryImpl();

  /**
   * Creates a stream reader over the given XML bytes.
   */
  public static XMLStreamReader2 createReader(byte[] bytes) throws XMLStreamException {
    return (XMLStreamReader2) FACTORY.createXMLStreamReader(new ByteArrayInputStream(bytes));
  }

  public static boolean isEndElement(XMLStreamReader2 sr, int event, String name) {
    boolean result = false;
    // 2: end element event
    if (2 == event) {
      String ln = sr.getLocalName();
      // Matches the bare name or its "ofd:" form: for name "OFD", a local name of "OFD" or
      // "ofd:OFD" gives true.
      result = name.equals(ln) || ln.equals("ofd:" + name);
    }
    return result;
  }

  public static boolean isStartElement(XMLStreamReader2 sr, int event, String name) {
    boolean result = false;
    // 1: start element event
    if (1 == event) {
      String ln = sr.getLocalName();
      result = name.equals(ln) || ln.equals("ofd:" + name);
    }
    return result;
  }
}
