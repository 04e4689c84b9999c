/*
 * Reads a CGTransform element, which maps a run of character codes to glyphs. Three integer
 * attributes give the start position and the code and glyph counts, and a Glyphs child supplies
 * the glyph index list. Parsing starts on the CGTransform start tag and ends at its end tag.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdCGTransform;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.StringUtils;
import javax.xml.stream.XMLStreamException;

public class OfdCGTransformImpl implements OfdCGTransform {
    private int codePosition;
    private int codeCount;
    private int glyphCount;
    private int[] glyphs;

    OfdCGTransformImpl() {
    }

    @Override
    public int getCodeCount() {
        return this.codeCount;
    }

    @Override
    public int getCodePosition() {
        return this.codePosition;
    }

    @Override
    public int getGlyphCount() {
        return this.glyphCount;
    }

    @Override
    public int[] getGlyphs() {
        return this.glyphs;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        // Missing attributes leave the counts at zero. GlyphCount is stored as read and is not
        // compared to the number of glyphs actually parsed.
        int attributeCount = reader.getAttributeCount();
        for (int i = 0; i < attributeCount; ++i) {
            String localPart = reader.getAttributeName(i).getLocalPart();
            switch (localPart) {
                case "CodePosition":
                    this.codePosition = reader.getAttributeAsInt(i);
                    break;
                case "CodeCount":
                    this.codeCount = reader.getAttributeAsInt(i);
                    break;
                case "GlyphCount":
                    this.glyphCount = reader.getAttributeAsInt(i);
                    break;
                default:
                    break;
            }
        }
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlUtils.isStartElement(reader, eventType, "Glyphs")) {
                // getElementText reads the text and leaves the reader on the Glyphs end tag, so
                // the loop continues past it without seeing nested events.
                String text = reader.getElementText();
                if (text != null) {
                    int[] values = StringUtils.toInteger(text);
                    // An empty number list leaves glyphs null rather than storing a zero-length
                    // array.
                    if (values.length > 0) {
                        this.glyphs = values;
                    }
                }
                continue;
            }
            if (OfdXmlUtils.isEndElement(reader, eventType, "CGTransform")) {
                break;
            }
        }
    }
}
