package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

import java.io.IOException;

/**
 * Represent an OFD file with some accessible raw data or bytes
 */
public interface OfdArchive {

    /**
     * May be null until resources have been supplied through setDocumentResources.
     */
    OfdDocumentResources getResources();

    /**
     * Check the status of the OFD file is modified.
     * @return true if the ofd file had been modified at the last time. false otherwise.
     */
    boolean isModified();

    /**
     * Set the status of the OFD file to modified, if some change occurred.
     */
    void setModified();

    /**
     * Use this to test for an entry first, because unpack throws OfdIOException for a missing
     * entry instead of returning null.
     */
    boolean hasResource(final String relativePath);

    /**
     * Read some data according the relative path of the entry specified. The return
     * value should NOT be null, if there is no such entry, throw {@link OfdIOException}
     * instead of returning null value.
     * @param relativePath the relative path of the entry in the ofd archive file.
     * @return the byte array of the entry.
     * @throws OfdIOException if the entry specified removed or exception occurred while
     * reading content of the specified entry
     */
    byte[] unpack(final String relativePath) throws OfdIOException;

    /**
     * Open an ofd file and prepare for reading
     * @throws IOException if the file broken or has permission problem.
     */
    void open() throws IOException;

    /**
     * Close ofd file and clear resources opened
     */
    void closeQuietly();

    /**
     * Close ofd file and clear resources opened
     * @throws IOException if closing fails
     */
    void close() throws IOException;

    /**
     * Create a stream reader to read specified entry, eg: 'Doc_0/Document.xml'
     * @param relativePath xml file in ofd archive
     * @return XML stream reader for reading specified xml
     * @throws OfdIOException Read the entry specified failed
     * @throws XMLStreamException Can't create reader for the entry specified
     */
    XMLStreamReader2 loadEntry(final String relativePath) throws OfdIOException, XMLStreamException;

    /**
     * Set document.xml as the manager of resources in the OFD package
     * @param resources the document resources
     */
    void setDocumentResources(OfdDocumentResources resources);
}
