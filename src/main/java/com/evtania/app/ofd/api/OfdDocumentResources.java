/*
 * Loads from an OfdArchive and holds fonts and multimedia. Each resource can be added, looked up
 * by integer id, read as a byte array, or mapped to a File on disk.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

import java.io.File;

/**
 * 文档资源：字体和多媒体。
 */
public interface OfdDocumentResources {

    void loadDocument(OfdArchive archive) throws OfdIOException;

    OfdFontObject findFont(int id);

    /**
     * Overloaded by getFont(OfdFontObject), which returns a File rather than a font object.
     */
    OfdFontObject getFont(int fontId);

    OfdMultiMedia findMultiMedia(int id);

    OfdFontObject[] getFonts();

    OfdMultiMedia[] getMultiMedias();

    void addFontObject(OfdFontObject font);

    void addMultiMedia(OfdMultiMedia media);

    byte[] loadFont(OfdFontObject font);

    byte[] loadMultiMedia(OfdMultiMedia media);

    /**
     * 资源在磁盘上的文件
     */
    File getFont(OfdFontObject font);

    File getMultiMedia(OfdMultiMedia media);

    void clean();
}
