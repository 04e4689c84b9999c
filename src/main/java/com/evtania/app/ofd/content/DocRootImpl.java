/*
 * Holds one document entry of an OFD package: its path, its folder, the parsed page list, the
 * document resources and the per-page annotation sets. loadDocument reads the document XML from
 * the archive, fills common data and pages into the DocumentImpl, then builds and loads a
 * DocumentResourcesImpl from the resource paths found there. loadAnnotations reads the folder's
 * Annotations.xml and links each annotation set to its page, so it should run after loadDocument
 * for pages to be found. clean drops the resources, the document and the annotations.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdAnnotation;
import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdCommonData;
import com.evtania.app.ofd.api.OfdDocRoot;
import com.evtania.app.ofd.api.OfdDocument;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdPageAnnotations;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

/**
 * Describe 代表一个具体的版式文件的实现类
 *
 */
class DocRootImpl implements OfdDocRoot {

    /**
     * Archive path of the document XML, as given by the DocRoot element text in FileBodyImpl.
     */
    private final String docPath;
    private final String docFolder;
    /**
     * Created eagerly and cast to DocumentImpl by loadDocument, so it must stay that concrete
     * type.
     */
    private OfdDocument document = new DocumentImpl();
    private OfdDocumentResources documentResources;
    /**
     * Null until the first annotation set is added.
     */
    private OfdPageAnnotations[] pageAnnotations;

    DocRootImpl(String docPath) {
        this.docPath = docPath;
        // Only the text before the first slash is kept, e.g. "Doc_0/Document.xml" gives "Doc_0"; a
        // path with no slash yields the whole path. Every entry path this class builds is this
        // folder plus "/".
        this.docFolder = docPath.split("/")[0];
    }

    private void addPageAnnotations(OfdPageAnnotations pa) {
        OfdPageAnnotations[] _pages;
        if (this.pageAnnotations == null) {
            _pages = new OfdPageAnnotations[1];
            _pages[0] = pa;
            this.pageAnnotations = _pages;
        } else {
            // The array grows by one with a copy on each add, keeping the order of addition;
            // several sets for the same page ID are all stored.
            _pages = new OfdPageAnnotations[pageAnnotations.length + 1];
            System.arraycopy(pageAnnotations, 0, _pages, 0, pageAnnotations.length);
            _pages[pageAnnotations.length] = pa;
            this.pageAnnotations = _pages;
        }
        // Links the set to its page only if the page is already loaded; an unmatched set still
        // stays in the array.
        OfdPage page = getDocument().findPageById(pa.getPageId());
        if (page != null) {
            ((Page2)page).setAnnotations(pa);
        }
    }

    /**
     * Called with the reader just past the CommonData start tag and consumes up to its end tag. A
     * missing MaxUnitID leaves 0, and a missing PublicRes or DocumentRes leaves null, which
     * loadDocument takes as no such resource file.
     */
    private OfdCommonData readCommonData(XMLStreamReader2 xml) throws XMLStreamException {
        String publicPath = null;
        String documentPath = null;
        int maxUnitId = 0;
        while (xml.hasNext()) {
            int type = xml.next();
            if (OfdXmlUtils.isStartElement(xml, type, "MaxUnitID")) {
                maxUnitId = xml.getElementAsInt();
            } else if (OfdXmlUtils.isStartElement(xml, type, "PublicRes")) {
                publicPath = xml.getElementText();
            } else if (OfdXmlUtils.isStartElement(xml, type, "DocumentRes")) {
                documentPath = xml.getElementText();
            } else if (OfdXmlUtils.isEndElement(xml, type, "CommonData")) {
                break;
            }
        }
        return new OfdCommonDataImpl(maxUnitId, publicPath, documentPath, null);
    }

    private void parseAnnotations(XMLStreamReader2 xml) throws XMLStreamException {
        loop:
        while (xml.hasNext()) {
            int type = xml.next();
            if (OfdXmlUtils.isStartElement(xml, type, "Annotations")) {
                while (xml.hasNext()) {
                    // Each Page element's PageID attribute gives the ID; -1 is kept when the
                    // attribute is absent.
                    if (OfdXmlUtils.isStartElement(xml, xml.next(), "Page")) {
                        int c = xml.getAttributeCount();
                        int pageId = -1;
                        for (int j = 0; j < c; j++) {
                            if ("PageID".equals(xml.getAttributeName(j).getLocalPart())) {
                                pageId = xml.getAttributeAsInt(j);
                            }
                        }
                        while (xml.hasNext()) {
                            int type2 = xml.next();
                            if (OfdXmlUtils.isStartElement(xml, type2, "FileLoc")) {
                                String text = xml.getElementText();
                                // FileLoc is relative to the document folder, so
                                // "Page_0/Annotation.xml" under "Doc_0" becomes
                                // "Doc_0/Page_0/Annotation.xml"; each FileLoc yields its own set.
                                OfdPageAnnotations pa = new PageAnnotationSet(pageId, docFolder + "/" + text);
                                addPageAnnotations(pa);
                            } else if (OfdXmlUtils.isEndElement(xml, type2, "Page")) {
                                break;
                            }
                        }
                    }
                }
            } else if (OfdXmlUtils.isEndElement(xml, type, "Annotations")) {
                break loop;
            }
        }
    }

    private void parsePages(XMLStreamReader2 xml, OfdArchive archive) throws XMLStreamException {
        while (xml.hasNext()) {
            int type = xml.next();
            if (OfdXmlUtils.isStartElement(xml, type, "Page")) {
                int pageId = -1;
                String baseLoc = null;
                int size = xml.getAttributeCount();
                for (int i = 0; i < size; i++) {
                    String attrName = xml.getAttributeName(i).getLocalPart();
                    if ("ID".equals(attrName)) {
                        pageId = xml.getAttributeAsInt(i);
                    } else if ("BaseLoc".equals(attrName)) {
                        baseLoc = xml.getAttributeValue(i);
                    }
                }
                // Pages lacking a positive ID or a BaseLoc are skipped. The index is the number of
                // pages already accepted, so it counts from zero in accepted order: the third kept
                // page gets index 2 even if an earlier Page element was dropped.
                if (pageId > 0 && baseLoc != null) {
                    Page2 p = new Page2(pageId, document.getPageCount(), docFolder + "/" + baseLoc);
                    document.addPage(p);
                }
            } else if (OfdXmlUtils.isEndElement(xml, type, "Pages")) {
                break;
            }
        }
    }

    @Override
    public void clean() {
        if (this.documentResources != null) {
            this.documentResources.clean();
            this.documentResources = null;
        }
        this.document = null;
        this.pageAnnotations = null;
    }

    @Override
    public OfdAnnotation[] getAnnotationsByPageId(int pageId) {
        if (this.pageAnnotations != null) {
            OfdPageAnnotations[] pageAnnotations = this.pageAnnotations;
            // The first set whose page ID matches wins; an unknown ID or no annotations at all
            // gives a fresh empty array, never null.
            for (OfdPageAnnotations pa : pageAnnotations) {
                if (pa.getPageId() == pageId) {
                    return pa.getAnnotations();
                }
            }
        }
        return new OfdAnnotation[0];
    }

    @Override
    public String getDocFolder() {
        return this.docFolder;
    }

    @Override
    public String getDocPath() {
        return this.docPath;
    }

    @Override
    public OfdDocument getDocument() {
        return this.document;
    }

    @Override
    public OfdDocumentResources getDocumentResources() {
        return this.documentResources;
    }

    @Override
    public OfdPageAnnotations[] getPageAnnotations() {
        return this.pageAnnotations;
    }

    @Override
    public void loadAnnotations(OfdArchive archive) throws OfdIOException {
        // An absent annotations file is not an error: nothing is read and pageAnnotations stays as
        // it was.
        String docAnnotations = this.docFolder + "/" + "Annotations.xml";
        if (archive.hasResource(docAnnotations)) {
            XMLStreamReader2 xml = null;
            try {
                xml = archive.loadEntry(docAnnotations);
                parseAnnotations(xml);
                try {
                    xml.close();
                } catch (XMLStreamException e) {
                }
            } catch (Exception e2) {
                // Parse failures are absorbed here after closing the reader; sets added before the
                // failure are kept.
                if (xml != null) {
                    try {
                        xml.close();
                    } catch (XMLStreamException e3) {
                    }
                }
            } catch (Throwable th) {
                if (xml != null) {
                    try {
                        xml.close();
                    } catch (XMLStreamException e3) {
                    }
                }
                // Throwables that are not Exceptions still close the reader and then propagate
                // unchanged.
                throw th;
            }
        }
    }

    @Override
    public void loadDocument(OfdArchive archive) throws OfdIOException {
        XMLStreamReader2 xml = null;
        try {
            // Reads the Document element in one pass; CommonData and Pages are handled by helpers
            // that consume up to their own end tags, so this loop resumes after them.
            xml = archive.loadEntry(this.docPath);
            while (xml.hasNext()) {
                int type = xml.next();
                if (OfdXmlUtils.isStartElement(xml, type, "CommonData")) {
                    ((DocumentImpl) document).setCommonData(readCommonData(xml));
                } else if (OfdXmlUtils.isStartElement(xml, type, "Pages")) {
                    parsePages(xml, archive);
                } else if (OfdXmlUtils.isEndElement(xml, type, "Document")) {
                    break;
                }
            }
        } catch (Exception e2) {
            if (xml != null) {
                try {
                    xml.close();
                } catch (XMLStreamException e3) {
                }
            }
            // Any parse or I/O failure is wrapped in OfdIOException once the reader is closed.
            throw new OfdIOException(e2);
        } catch (Throwable th) {
            if (xml != null) {
                try {
                    xml.close();
                } catch (XMLStreamException e3) {
                }
            }
            throw th;
        }
        try {
            xml.close();
        } catch (XMLStreamException e) {
        }
        OfdCommonData commonData = document.getCommonData();
        boolean hasDocRes = commonData.getDocumentResource() != null;
        boolean hasPublicRes = commonData.getPublicResource() != null;
        // Resource paths in CommonData are relative to the document folder, e.g. DocumentRes
        // "DocumentRes.xml" under "Doc_0" becomes "Doc_0/DocumentRes.xml"; a missing element gives
        // null, so that resource file is not read.
        String docResRoot = hasDocRes ? this.docFolder + "/" + commonData.getDocumentResource() : null;
        String publicResRoot = hasPublicRes ? this.docFolder + "/" + commonData.getPublicResource() : null;
        // The trailing slash on the root path lets DocumentResourcesImpl append "Res/" directly;
        // its loadDocument must follow construction because that call fills the fonts and media.
        this.documentResources = new DocumentResourcesImpl(this.docFolder + "/", docResRoot, publicResRoot);
        this.documentResources.loadDocument(archive);
    }
}
