/*
 * Abstract factory that turns an InputStream into an XMLStreamReader; subclasses supply the
 * creation.
 */
package com.evtania.app.xml;

import java.io.InputStream;

public abstract class XmlStreamReaderFactory {
    protected XmlStreamReaderFactory() {
    }

    public abstract XMLStreamReader createStreamReader(InputStream in) throws XMLStreamException;
}
