/*
 * Describes one font resource of the document: its identity, style flags and location, plus the
 * characters and glyph indices recorded as text using it is processed. The normalized name is
 * computed once in the constructor, mapping names that mention a standard font family onto a
 * standard face name and otherwise stripping a subset prefix. The used-character and used-glyph
 * lists grow through the add methods, keep first-seen order without duplicates, and are copied to
 * arrays by their getters. Equality and hashing use only the id.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdFontObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class EmbeddedFont implements OfdFontObject {
    private final int id;
    private final String resourceFolder, localFile;
    private final String fontName, fontFamily, charset;
    private final boolean serif, bold, italic, fixedWidth;
    private final String normalizedFontName;

    /**
     * Lists rather than sets: contains is a linear scan, so recording n distinct values costs on
     * the order of n squared comparisons, but insertion order is kept.
     */
    private ArrayList<Character> usedChars = new ArrayList<>();
    private ArrayList<Integer> usedGlyphs = new ArrayList<>();
    /**
     * Null until setDiskFile is called.
     */
    private File diskFile;

    EmbeddedFont(int id, String resourceFolder, String localFile, String fontName, String fontFamily,
                 String charset, boolean serif, boolean bold, boolean italic, boolean fixedWidth) {
        this.id = id;
        this.resourceFolder = resourceFolder;
        this.localFile = localFile;
        this.fontName = fontName;
        this.fontFamily = fontFamily;
        this.charset = charset;
        this.serif = serif;
        this.bold = bold;
        this.italic = italic;
        this.fixedWidth = fixedWidth;
        this.normalizedFontName = normalizeFontName();
    }

    private String normalizeFontName() {
        String curFontName = fontName;
        if (curFontName == null) {
            return "";
        }
        //标准14种字体
        String lowerFontName = curFontName.toLowerCase();
        // Checks run in a fixed order, so "symbol" wins over any family word and "times" over
        // "helvetica" or "courier"; each family only knows its own style word, so
        // "Helvetica-Italic" yields plain "Helvetica". Example: "TimesNewRoman,BoldItalic"
        // lowercases to contain "times", "bold" and "italic", giving "Times-BoldItalic".
        if (lowerFontName.contains("symbol")) {
            return "Symbol";
        } else if (lowerFontName.contains("times")) {
            if (lowerFontName.contains("bold") && lowerFontName.contains("italic")) {
                return "Times-BoldItalic";
            }
            if (lowerFontName.contains("italic")) {
                return "Times-Italic";
            }
            if (lowerFontName.contains("bold")) {
                return "Times-Bold";
            }
            return "Times-Roman";
        } else if (lowerFontName.contains("helvetica")) {
            if (lowerFontName.contains("oblique") && lowerFontName.contains("bold")) {
                return "Helvetica-BoldOblique";
            }
            if (lowerFontName.contains("bold")) {
                return "Helvetica-Bold";
            }
            if (lowerFontName.contains("oblique")) {
                return "Helvetica-Oblique";
            }
            return "Helvetica";
        } else if (lowerFontName.contains("courier")) {
            if (lowerFontName.contains("oblique") && lowerFontName.contains("bold")) {
                return "Courier-BoldOblique";
            }
            if (lowerFontName.contains("bold")) {
                return "Courier-Bold";
            }
            if (lowerFontName.contains("oblique")) {
                return "Courier-Oblique";
            }
            return "Courier";
        }
        // Only names matching no standard family reach here; everything through the first "+" is
        // dropped, so "ABCDEF+SimSun" becomes "SimSun", while a name with no "+" is returned
        // unchanged.
        int pos;
        if ((pos = curFontName.indexOf("+")) > -1) {
            return curFontName.substring(pos + 1);
        }
        return fontName;
    }

    @Override
    public void addUsedChar(final char charCode) {
        // Character code 0 is never recorded, and a repeat of an already listed character is
        // ignored.
        if (charCode > 0) {
            if (!usedChars.contains(charCode)) {
                usedChars.add(charCode);
            }
        }
    }

    @Override
    public void addUsedGlyph(final Integer glyph) {
        // Auto-unboxing means a null glyph throws NullPointerException here; zero and negative
        // indices are ignored, as are repeats.
        if (glyph > 0) {
            if (!usedGlyphs.contains(glyph)) {
                usedGlyphs.add(glyph);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EmbeddedFont that = (EmbeddedFont) o;
        // Only the id is compared, matching hashCode, so two fonts with the same id but different
        // names are equal.
        return id == that.id;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public OfdBox getBoundary() {
        return null;
    }

    @Override
    public File getDiskFile() {
        return diskFile;
    }

    @Override
    public String getFontFamily() {
        return fontFamily != null ? fontFamily : "";
    }

    @Override
    public String getFontName() {
        return fontName != null ? fontName : "";
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getLocalFile() {
        return localFile;
    }

    @Override
    public String getNormalizedFontName() {
        return normalizedFontName != null ? normalizedFontName : "";
    }

    @Override
    public String getResourceFolder() {
        return resourceFolder;
    }

    @Override
    public char[] getUsedChars() {
        // Unboxes into a fresh array in recording order; later additions do not show up in an
        // array already returned.
        char[] usedCharArray = new char[usedChars.size()];
        int size = usedChars.size();
        for (int i=0; i<size; i++) {
            usedCharArray[i] = usedChars.get(i);
        }
        return usedCharArray;
    }

    @Override
    public Integer[] getUsedGlyphs() {
        return usedGlyphs.toArray(new Integer[0]);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    public boolean isFixedWidth() {
        return fixedWidth;
    }

    @Override
    public boolean isItalic() {
        return italic;
    }

    @Override
    public boolean isSerif() {
        return serif;
    }

    @Override
    public boolean isSymbol() {
        return false;
    }

    @Override
    public byte[] toByteArray() {
        return new byte[0];
    }

    @Override
    public String toString() {
        return "{" +
                "FontName='" + fontName + '\'' +
                ", FontFamily='" + fontFamily + '\'' +
                ", Charset='" + charset + '\'' +
                '}';
    }

    public void setDiskFile(final File file) {
        this.diskFile = file;
    }
}
