/*
 * Holds the annotations of one page, loaded from a separate archive entry named at construction.
 * loadDocument opens that entry, parseAnnotations collects every Annot element inside PageAnnot
 * elements, and addAnnotation appends each to a growing array. getAnnotations returns null until
 * at least one annotation has been added.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdAnnotation;
import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdPageAnnotations;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class PageAnnotationSet implements OfdPageAnnotations {
    private int pageId;
    private String resourcePath;
    private OfdAnnotation[] annotations;

    PageAnnotationSet(int pageId, String resourcePath) {
        this.pageId = pageId;
        this.resourcePath = resourcePath;
    }

    private void parseAnnotations(XMLStreamReader2 sr) throws XMLStreamException {
        int event;
        // Reads to the end of the stream rather than stopping at a closing tag, so Annot elements
        // in several PageAnnot blocks are all collected.
        while (sr.hasNext()) {
            event = sr.next();
            if (OfdXmlUtils.isStartElement(sr, event, "PageAnnot")) {
                while (sr.hasNext()) {
                    event = sr.next();
                    if (OfdXmlUtils.isStartElement(sr, event, "Annot")) {
                        OfdAnnotationImpl annotation = new OfdAnnotationImpl();
                        annotation.parse(sr);
                        addAnnotation(annotation);
                    } else if (OfdXmlUtils.isEndElement(sr, event, "PageAnnot")) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public OfdAnnotation[] getAnnotations() {
        return annotations;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public void loadDocument(OfdArchive archive) throws OfdIOException {
        // A missing entry is not an error; annotations simply stay as they were.
        if (!archive.hasResource(resourcePath)) {
            return;
        }
        try {
            XMLStreamReader2 sr = archive.loadEntry(resourcePath);
            try {
                parseAnnotations(sr);
            } finally {
                sr.closeCompletely();
            }
        } catch (XMLStreamException e) {
            // XML errors are printed and swallowed, so callers see a normal return with possibly
            // partial annotations; the reader is still closed by the inner finally.
            e.printStackTrace();
        }
    }

    private void addAnnotation(OfdAnnotation annotation) {
        // Grows by one element per add, copying the whole array, so order follows the document.
        if (annotations == null) {
            annotations = new OfdAnnotation[]{annotation};
        } else {
            OfdAnnotation[] nextAnnotations = new OfdAnnotation[annotations.length + 1];
            System.arraycopy(annotations, 0, nextAnnotations, 0, annotations.length);
            nextAnnotations[annotations.length] = annotation;
            annotations = nextAnnotations;
        }
    }
}
