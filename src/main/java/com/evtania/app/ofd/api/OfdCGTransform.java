/*
 * Parsed from XML, it holds an integer code position, code and glyph counts, and an array of glyph
 * numbers.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * 字符和字形的变换关系
 */
public interface OfdCGTransform extends OfdFileXmlParser {

    int getCodePosition();

    int getCodeCount();

    int getGlyphCount();

    int[] getGlyphs();
}
