/*
 * A font resource with naming, charset and style flags, a settable disk file, and records of used
 * chars and glyphs that callers add to one at a time.
 */
package com.evtania.app.ofd.api;

import java.io.File;

/**
 * OFD 字体资源
 */
public interface OfdFontObject extends OfdResource {

    String getFontName();

    String getNormalizedFontName();

    String getFontFamily();

    String getCharset();

    boolean isBold();

    boolean isItalic();

    boolean isSerif();

    boolean isSymbol();

    boolean isFixedWidth();

    File getDiskFile();

    void setDiskFile(File file);

    char[] getUsedChars();

    Integer[] getUsedGlyphs();

    void addUsedChar(char charCode);

    void addUsedGlyph(Integer glyph);
}
