/*
 * Represents one page whose content is read lazily from an XML entry of the archive. loadDocument
 * opens the entry once, builds the page area from its Area element and one layer per Layer element
 * under Content, filling each layer with image, text and path objects, and then loads any
 * annotations attached through setAnnotations. Until it succeeds, the area and layers are null and
 * the object getters return empty arrays. getFonts resolves the fonts referenced by the page's
 * text objects through the document resources.
 */
package com.evtania.app.ofd.content;

import android.util.SparseArray;

import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFontObject;
import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdPageAnnotations;
import com.evtania.app.ofd.api.OfdPageArea;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.api.OfdTextObject;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class Page2 implements OfdPage {
    private final int id;
    private final int index;
    private final String localFile;
    private OfdPageArea pageArea;
    private OfdPage.PageLayer[] layers;
    private OfdPageAnnotations annotations;
    /**
     * Set only after the page XML has been parsed without error, and never reset.
     */
    private boolean loaded = false;

    Page2(int id, int index, String localFile) {
        this.id = id;
        this.index = index;
        this.localFile = localFile;
    }

    private void parseLayer(OfdArchive archive,
                            XMLStreamReader2 sr) throws XMLStreamException {
        int attCnt = sr.getAttributeCount();
        //Layer
        int event;
        // The layer id is taken from the first attribute, whatever its name. A Layer with no
        // attributes creates no layer, and its children are then skipped by the caller's loop,
        // which only looks for Layer and the Content end tag.
        if (attCnt > 0) {
            OfdPage.PageLayer layer = createLayer(sr.getAttributeAsInt(0));
            // Objects are added in document order until this layer's end tag; each object's own
            // parse is given the reader positioned on its start element.
            while (sr.hasNext()) {
                event = sr.next();
                if (OfdXmlUtils.isStartElement(sr, event, "ImageObject")) {
                    ImageObject imgObject = new ImageObject();
                    imgObject.parse(sr);
                    layer.addImageObject(imgObject);
                } else if (OfdXmlUtils.isStartElement(sr, event, "TextObject")) {
                    OfdTextObjectImpl textObject = new OfdTextObjectImpl();
                    textObject.parse(sr);
                    layer.addTextObject(textObject);
                } else if (OfdXmlUtils.isStartElement(sr, event, "PathObject")) {
                    PathObjectImpl pathObject = new PathObjectImpl();
                    pathObject.parse(sr);
                    layer.addPathObject(pathObject);
                } else if (OfdXmlUtils.isEndElement(sr, event, "Layer")) {
                    break;
                }
            }
        }
    }

    @Override
    public void addLayer(PageLayer layer) {
        // Copies the array on every add, keeping layers in the order added; the first call
        // replaces null with a one-element array.
        if (layers == null) {
            layers = new PageLayer[]{layer};
        } else {
            PageLayer[] nextLayers = new PageLayer[layers.length + 1];
            System.arraycopy(layers, 0, nextLayers, 0, layers.length);
            nextLayers[layers.length] = layer;
            layers = nextLayers;
        }
    }

    @Override
    public OfdImageObject[] getAllImageObjects() {
        // Only the first layer is consulted; before loading, or with no layers, a new empty array
        // comes back. The same holds for the path and text variants below.
        PageLayer[] curLayers = getLayers();
        if (curLayers == null || curLayers.length <= 0) {
            return new OfdImageObject[0];
        }
        return curLayers[0].getImageObjects();
    }

    @Override
    public OfdPathObject[] getAllPathObjects() {
        PageLayer[] curLayers = getLayers();
        if (curLayers == null || curLayers.length <= 0) {
            return new OfdPathObject[0];
        }
        return curLayers[0].getPathObjects();
    }

    @Override
    public OfdTextObject[] getAllTextObjects() {
        PageLayer[] curLayers = getLayers();
        if (curLayers == null || curLayers.length <= 0) {
            return new OfdTextObject[0];
        }
        return curLayers[0].getTextObjects();
    }

    @Override
    public OfdPageAnnotations getAnnotations() {
        return annotations;
    }

    @Override
    public OfdFontObject[] getFonts(OfdDocumentResources resources) {
        // Keyed by font id so each found id is looked up once; ids the resources cannot resolve
        // are not stored and are looked up again for every text object that uses them.
        SparseArray<OfdFontObject> fontArray = new SparseArray
                <OfdFontObject>();
        OfdFontObject font;
        int fontId;
        OfdTextObject[] textObjects = getAllTextObjects();
        for (OfdTextObject textObject : textObjects) {
            fontId = textObject.getFont();
            if (fontArray.indexOfKey(fontId) == -1) {
                font = resources.findFont(fontId);
                if (font != null) {
                    fontArray.put(fontId, font);
                }
            }
        }
        // SparseArray keeps keys sorted, so the result is ordered by font id, not by first use:
        // text objects with fonts 5, 3, 5 give the fonts for 3 then 5.
        int cnt = fontArray.size();
        if (cnt <= 0) {
            return new OfdFontObject[0];
        }
        OfdFontObject[] fonts = new OfdFontObject[cnt];
        for (int i = 0; i < cnt; i++) {
            fonts[i] = fontArray.valueAt(i);
        }
        return fonts;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public PageLayer[] getLayers() {
        return layers;
    }

    @Override
    public String getLocalFile() {
        return localFile;
    }

    @Override
    public OfdPageArea getPageArea() {
        return pageArea;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadDocument(OfdArchive archive) throws OfdIOException {
        // A successful parse makes later calls no-ops; if parsing throws, loaded stays false and a
        // later call reads the entry again.
        if (!loaded) {
            XMLStreamReader2 sr = null;
            int event;
            try {
                sr = archive.loadEntry(localFile);
                while (sr.hasNext()) {
                    event = sr.next();
                    if (OfdXmlUtils.isStartElement(sr, event, "Area")) {
                        parseArea(sr);
                    } else if (OfdXmlUtils.isStartElement(sr, event, "Content")) {
                        // Scans Content until its end tag, handing each Layer to parseLayer; other
                        // elements inside Content are passed over.
                        while (sr.hasNext()) {
                            event = sr.next();
                            if (OfdXmlUtils.isStartElement(sr, event, "Layer")) {
                                parseLayer(archive, sr);
                            } else if (OfdXmlUtils.isEndElement(sr, event, "Content")) {
                                break;
                            }
                        }
                    } else if (OfdXmlUtils.isEndElement(sr, event, "Page")) {
                        break;
                    }
                }
                // Marked loaded before annotations are read, so an annotation failure still leaves
                // the page loaded while this call throws.
                loaded = true;
                //加载注释
                if (annotations != null) {
                    annotations.loadDocument(archive);
                }
            } catch (Exception e) {
                // Any exception, including runtime ones, is wrapped into OfdIOException.
                throw new OfdIOException(e);
            } finally {
                if (sr != null) {
                    try {
                        // closeCompletely also closes the underlying input; an error while closing
                        // is ignored so it cannot replace the outcome of the parse.
                        sr.closeCompletely();
                    } catch (XMLStreamException e) {
                    }
                }
            }
        }
    }

    @Override
    public byte[] toByteArray() {
        return new byte[0];
    }

    private void parseArea(XMLStreamReader2 sr) throws XMLStreamException {
        int event;
        String physicalBox = null,
                applicationBox = null,
                contentBox = null,
                bleedBox = null;
        // A repeated box element overwrites the earlier text; a box that never appears is passed
        // to parseBox as null.
        while (sr.hasNext()) {
            event = sr.next();
            if (OfdXmlUtils.isStartElement(sr, event, "PhysicalBox")) {
                physicalBox = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "ApplicationBox")) {
                applicationBox = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "ContentBox")) {
                contentBox = sr.getElementText();
            } else if (OfdXmlUtils.isStartElement(sr, event, "BleedBox")) {
                bleedBox = sr.getElementText();
            } else if (OfdXmlUtils.isEndElement(sr, event, "Area")) {
                break;
            }
        }
        pageArea = new PageArea(
                OfdBoxImpl.parseBox(physicalBox),
                OfdBoxImpl.parseBox(applicationBox),
                OfdBoxImpl.parseBox(contentBox),
                OfdBoxImpl.parseBox(bleedBox)
        );
    }

    private PageLayer createLayer(int layerId) {
        PageLayerImpl layer = new PageLayerImpl(layerId);
        addLayer(layer);
        return layer;
    }

    public void setAnnotations(OfdPageAnnotations annotations) {
        this.annotations = annotations;
    }

    @Override
    public String getResourceFolder() {
        // Constant, independent of localFile.
        return "Pages";
    }

    @Override
    public OfdBox getBoundary() {
        return null;
    }
}
