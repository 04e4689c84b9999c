/*
 * Collects the fonts and multimedia declared in a document's resource XML files and turns them
 * into files on disk on request. loadDocument stores a weak reference to the archive, reads
 * multimedia from the document resource file, reads fonts from the public resource file, then
 * registers itself with the archive. Resource bytes are unpacked from that archive through
 * unpackResource; fonts are written to temporary files cached by font ID, which clean deletes,
 * while each multimedia request writes a fresh file the caller keeps. Once the archive has been
 * garbage collected, every load returns null.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFontObject;
import com.evtania.app.ofd.api.OfdMultiMedia;
import com.evtania.app.ofd.api.OfdResource;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.IOUtils;
import javax.xml.stream.XMLStreamException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 代表版式文件中保存的资源对象实现类
 *
 */
class DocumentResourcesImpl implements OfdDocumentResources {
    /**
     * Document folder with a trailing slash, e.g. "Doc_0/"; it prefixes every font and media file
     * path.
     */
    private final String docRootPath;
    /**
     * Full archive path of the document resource XML, or null to skip it; only MultiMedia entries
     * are read from it.
     */
    private final String resourcePath;
    /**
     * Full archive path of the public resource XML, or null to skip it; only Font entries are read
     * from it.
     */
    private final String publicResourcePath;
    private OfdFontObject[] fonts;
    private OfdMultiMedia[] multiMedias;

    /**
     * Temp files already written for fonts, keyed by font ID; getFont reuses an entry while its
     * file still exists.
     */
    private Map<Integer, File> fontFiles = new HashMap<>();

    /**
     * Weak, so this object does not keep the archive alive; unpackResource checks it on each call.
     */
    private WeakReference<OfdArchive> archiveRef;

    DocumentResourcesImpl(String docRootPath, String resourcePath, String publicResourcePath) {
        this.docRootPath = docRootPath;
        this.resourcePath = resourcePath;
        this.publicResourcePath = publicResourcePath;
    }

    /**
     * Returns the first BaseLoc attribute of the current element, or an empty string when there is
     * none.
     */
    private String readBaseLoc(XMLStreamReader2 xml) {
        String baseLoc = "";
        int size = xml.getAttributeCount();
        if (size > 0) {
            int i = 0;
            while (true) {
                if (i >= size) {
                    break;
                } else if ("BaseLoc".equals(xml.getAttributeName(i).getLocalPart())) {
                    baseLoc = xml.getAttributeValue(i);
                    break;
                } else {
                    i++;
                }
            }
        }
        return baseLoc;
    }

    @Override
    public void addFontObject(OfdFontObject font) {
        if (this.fonts == null) {
            this.fonts = new OfdFontObject[1];
            this.fonts[0] = font;
            return;
        }
        // Each add copies the array into one a slot longer, keeping insertion order; findFont and
        // getFont(int) return the first match for an ID.
        OfdFontObject[] _fonts = new OfdFontObject[(this.fonts.length + 1)];
        System.arraycopy(this.fonts, 0, _fonts, 0, this.fonts.length);
        _fonts[this.fonts.length] = font;
        this.fonts = _fonts;
    }

    @Override
    public void addMultiMedia(OfdMultiMedia mm) {
        if (this.multiMedias == null) {
            this.multiMedias = new OfdMultiMedia[1];
            this.multiMedias[0] = mm;
            return;
        }
        OfdMultiMedia[] _mms2 = new OfdMultiMedia[(this.multiMedias.length + 1)];
        System.arraycopy(this.multiMedias, 0, _mms2, 0, this.multiMedias.length);
        _mms2[this.multiMedias.length] = mm;
        this.multiMedias = _mms2;
    }

    @Override
    public void clean() {
        if (!this.fontFiles.isEmpty()) {
            for (File f : this.fontFiles.values()) {
                IOUtils.delete(f);
            }
            this.fontFiles.clear();
            this.multiMedias = null;
            this.fonts = null;
            if (this.archiveRef != null) {
                this.archiveRef.clear();
                this.archiveRef = null;
            }
        }
    }

    @Override
    public OfdFontObject findFont(int id) {
        if (this.fonts != null && this.fonts.length > 0) {
            for (OfdFontObject font : this.fonts) {
                if (font.getId() == id) {
                    return font;
                }
            }
        }
        return null;
    }

    @Override
    public OfdMultiMedia findMultiMedia(int id) {
        if (this.multiMedias != null && this.multiMedias.length > 0) {
            for (OfdMultiMedia mm : this.multiMedias) {
                if (mm.getId() == id) {
                    return mm;
                }
            }
        }
        return null;
    }

    @Override
    public File getFont(OfdFontObject font) {
        if (font != null) {
            // A cached file is reused only while it is still a regular file; one deleted from disk
            // is unpacked and written again under a new temp name.
            File fontFile = this.fontFiles.get(font.getId());
            if (fontFile != null && fontFile.isFile()) {
                return fontFile;
            }
            byte[] data = loadFont(font);
            if (data != null) {
                // The temp file suffix comes from the resource's local file name, with the second
                // argument passed to IOUtils as the default.
                File diskFile = IOUtils.safeCreateTempFile("." + IOUtils.getExtension(font.getLocalFile(), ".ttf"));
                if (diskFile != null) {
                    try {
                        IOUtils.copy(data, diskFile);
                        this.fontFiles.put(font.getId(), diskFile);
                        return diskFile;
                    } catch (IOException e) {
                        // A failed write returns null and leaves the cache unchanged, so the next
                        // call tries again.
                        return null;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public OfdFontObject[] getFonts() {
        return this.fonts;
    }

    @Override
    public File getMultiMedia(OfdMultiMedia media) {
        // Unlike fonts, nothing is cached: each call unpacks and writes a new temp file, which is
        // not recorded in fontFiles and so is not removed by clean.
        byte[] data = loadMultiMedia(media);
        if (data != null) {
            File diskFile = IOUtils.safeCreateTempFile("." + IOUtils.getExtension(media.getLocalFile(), ".tmp"));
            if (diskFile != null) {
                try {
                    IOUtils.copy(data, diskFile);
                    return diskFile;
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public OfdMultiMedia[] getMultiMedias() {
        return this.multiMedias;
    }

    @Override
    public void loadDocument(OfdArchive zip) throws OfdIOException {
        // The archive reference must be set before the public resources are parsed, because
        // parseFont extracts each font through it.
        this.archiveRef = new WeakReference<>(zip);
        loadDocumentResources(zip);
        loadPublicResources(zip);
        zip.setDocumentResources(this);
    }

    @Override
    public byte[] loadFont(OfdFontObject font) {
        return unpackResource(font);
    }

    @Override
    public byte[] loadMultiMedia(OfdMultiMedia media) {
        return unpackResource(media);
    }

    private void loadDocumentResources(OfdArchive zip) throws OfdIOException {
        this.archiveRef = new WeakReference<>(zip);
        if (this.resourcePath != null) {
            XMLStreamReader2 xml = null;
            try {
                // The loop stops at the first Res end tag; the BaseLoc read from the Res start tag
                // is passed to every MultiMedia after it.
                xml = zip.loadEntry(this.resourcePath);
                String baseLoc = "";
                while (true) {
                    if (!xml.hasNext()) {
                        break;
                    }
                    int type = xml.next();
                    if (OfdXmlUtils.isStartElement(xml, type, "Res")) {
                        baseLoc = readBaseLoc(xml);
                    } else if (OfdXmlUtils.isStartElement(xml, type, "MultiMedia")) {
                        addMultiMedia(parseMultiMedia(xml, baseLoc));
                    } else if (OfdXmlUtils.isEndElement(xml, type, "Res")) {
                        break;
                    }
                }
            } catch (Exception e2) {
                // Any failure, including a malformed attribute value, is wrapped as
                // OfdIOException; the finally block closes the reader and its input source either
                // way.
                throw new OfdIOException(e2);
            } finally {
                if (xml != null) {
                    try {
                        xml.closeCompletely();
                    } catch (XMLStreamException e3) {
                    }
                }
            }
        }
    }

    private void loadPublicResources(OfdArchive zip) throws OfdIOException {
        this.archiveRef = new WeakReference<>(zip);
        if (this.publicResourcePath != null) {
            XMLStreamReader2 xml = null;
            try {
                xml = zip.loadEntry(this.publicResourcePath);
                String baseLoc = "";
                while (true) {
                    if (!xml.hasNext()) {
                        break;
                    }
                    int type = xml.next();
                    if (OfdXmlUtils.isStartElement(xml, type, "Res")) {
                        baseLoc = readBaseLoc(xml);
                    } else if (OfdXmlUtils.isStartElement(xml, type, "Font")) {
                        // Each Font is parsed and at once written to disk, so loading the public
                        // resources already fills fontFiles.
                        addFontObject(parseFont(xml, baseLoc));
                    } else if (OfdXmlUtils.isEndElement(xml, type, "Res")) {
                        break;
                    }
                }
            } catch (Exception e2) {
                throw new OfdIOException(e2);
            } finally {
                if (xml != null) {
                    try {
                        xml.closeCompletely();
                    } catch (XMLStreamException e3) {
                    }
                }
            }
        }
    }

    @Override
    public OfdFontObject getFont(int fontId) {
        if (this.fonts != null && this.fonts.length > 0) {
            for (OfdFontObject f : this.fonts) {
                if (f.getId() == fontId) {
                    return f;
                }
            }
        }
        return null;
    }

    private OfdMultiMedia parseMultiMedia(XMLStreamReader2 xml, String baseLoc) throws XMLStreamException {
        int id = 0;
        OfdMultiMedia.MediaType type = null;
        OfdMultiMedia.MediaFormat format = null;
        // ID defaults to 0 and Type and Format to null when their attributes are absent; unknown
        // attribute names are ignored.
        int i = xml.getAttributeCount();
        for (int j = 0; j < i; j++) {
            String name = xml.getAttributeName(j).getLocalPart();
            switch (name) {
                case "ID":
                    id = xml.getAttributeAsInt(j);
                    break;
                case "Type":
                    type = OfdMultiMedia.MediaType.format(xml.getAttributeValue(j));
                    break;
                case "Format":
                    format = OfdMultiMedia.MediaFormat.format(xml.getAttributeValue(j));
                    break;
                default:
                    break;
            }
        }
        String mediaFile = null;
        while (xml.hasNext()) {
            int type2 = xml.next();
            if (OfdXmlUtils.isStartElement(xml, type2, "MediaFile")) {
                // The media path is built from the document folder and a fixed Res/ folder, e.g.
                // "Doc_0/" and "image_1.png" give "Doc_0/Res/image_1.png"; baseLoc is stored
                // separately and is not part of this path.
                mediaFile = this.docRootPath + "Res/" + xml.getElementText();
            } else if (OfdXmlUtils.isEndElement(xml, type2, "MultiMedia")) {
                break;
            }
        }
        return new MultiMediaObject(id, baseLoc, mediaFile, type, format);
    }

    /**
     * Returns null when no archive was set, when it has been collected, or when unpacking throws
     * OfdIOException; the resource's local file is the name passed to unpack.
     */
    private byte[] unpackResource(OfdResource resource) {
        if (this.archiveRef != null) {
            OfdArchive zip = this.archiveRef.get();
            if (zip != null) {
                try {
                    return zip.unpack(resource.getLocalFile());
                } catch (OfdIOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private OfdFontObject parseFont(XMLStreamReader2 xml, String baseLoc) throws XMLStreamException {
        int id = 0;
        boolean serif = false;
        boolean bold = false;
        boolean italic = false;
        boolean fixedWidth = false;
        String fontName = null;
        String familyName = null;
        String charset = null;
        // Boolean flags default to false and text fields to null when absent;
        // getAttributeAsBoolean throws on a value it cannot read, which the caller wraps as
        // OfdIOException.
        int i = xml.getAttributeCount();
        for (int j = 0; j < i; j++) {
            String name = xml.getAttributeName(j).getLocalPart();
            switch (name) {
                case "Italic":
                    italic = xml.getAttributeAsBoolean(j);
                    break;
                case "Charset":
                    charset = xml.getAttributeValue(j);
                    break;
                case "FamilyName":
                    familyName = xml.getAttributeValue(j);
                    break;
                case "FixedWidth":
                    fixedWidth = xml.getAttributeAsBoolean(j);
                    break;
                case "ID":
                    id = xml.getAttributeAsInt(j);
                    break;
                case "Bold":
                    bold = xml.getAttributeAsBoolean(j);
                    break;
                case "Serif":
                    serif = xml.getAttributeAsBoolean(j);
                    break;
                case "FontName":
                    fontName = xml.getAttributeValue(j);
                    break;
                default:
                    break;
            }
        }
        String fontFile = null;
        while (xml.hasNext()) {
            int type = xml.next();
            if (OfdXmlUtils.isStartElement(xml, type, "FontFile")) {
                // Same path rule as for media: document folder, then Res/, then the element text.
                fontFile = this.docRootPath + "Res/" + xml.getElementText();
            } else if (OfdXmlUtils.isEndElement(xml, type, "Font")) {
                break;
            }
        }
        EmbeddedFont font = new EmbeddedFont(id, baseLoc, fontFile, fontName, familyName, charset, serif, bold, italic, fixedWidth);
        // Extracts the font right away; this relies on archiveRef being set, and when extraction
        // fails the disk file is null.
        font.setDiskFile(getFont(font));
        return font;
    }
}
