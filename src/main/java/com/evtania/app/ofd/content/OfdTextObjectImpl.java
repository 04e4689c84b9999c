/*
 * Holds one text object read from an OFD content XML stream. parse first copies the element's
 * attributes into fields, then walks the child elements up to the TextObject end tag, building the
 * transform, colors, clips and text code as they appear. The text code is built from values
 * gathered earlier, so the Boundary, the CTM and any CGTransform that comes before it go into it.
 * The color getters put in a default black when the XML gave none, and toString and toCharArray
 * expose the text of the last TextCode.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdCGTransform;
import com.evtania.app.ofd.api.OfdClips;
import com.evtania.app.ofd.api.OfdColorObject;
import com.evtania.app.ofd.api.OfdTextCode;
import com.evtania.app.ofd.api.OfdTextObject;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.MatrixMultiplier;
import com.evtania.app.utils.TransformUtils;
import javax.xml.stream.XMLStreamException;

public class OfdTextObjectImpl implements OfdTextObject {

    private int id;
    private int font;
    private double textSize ;
    private int weight;
    private double horizontalScale;
    private float miterLimit;
    private float lineWidth;
    private int readDirection;
    private int charDirection;
    private boolean stroke;
    private boolean fill;
    private boolean italic;
    private boolean bold;
    private OfdColorObject strokeColor;
    private OfdColorObject fillColor;
    private OfdBox boundary;
    private double[][] contentMatrix;
    private OfdTextCode textCode;
    private OfdCGTransform transform;
    private OfdClips clips;

    @Override
    public OfdBox getBoundary() {
        return boundary;
    }

    @Override
    public int getCharDirection() {
        return charDirection;
    }

    @Override
    public OfdClips getClips() {
        return clips;
    }

    @Override
    public double[][] getContentMatrix() {
        return contentMatrix;
    }

    /**
     * On the first call with no color set, creates the default (0, 0, 0, 255) and keeps it, so
     * later calls return the same object; a FillColor element read by parse replaces it.
     */
    @Override
    public OfdColorObject getFillColor() {
        if (null == fillColor) {
            fillColor = new OfdColorObjectImpl(0, 0, 0, 255); // 没有指定的情况，默认黑色
        }
        return fillColor;
    }

    @Override
    public int getFont() {
        return font;
    }

    @Override
    public double getHorizontalScale() {
        return horizontalScale;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * The primitive float is boxed here, so an absent LineWidth attribute yields 0 rather than
     * null; getMiterLimit below works the same way.
     */
    @Override
    public Float getLineWidth() {
        return lineWidth;
    }

    @Override
    public Float getMiterLimit() {
        return miterLimit;
    }

    @Override
    public int getReadDirection() {
        return readDirection;
    }

    /**
     * Same lazy default as getFillColor, applied to the stroke color.
     */
    @Override
    public OfdColorObject getStrokeColor() {
        if (null == strokeColor) {
            strokeColor = new OfdColorObjectImpl(0, 0, 0, 255); // 默认黑色
        }
        return strokeColor;
    }

    @Override
    public OfdTextCode getTextCode() {
        return textCode;
    }

    @Override
    public double getTextSize() {
        return textSize;
    }

    @Override
    public OfdCGTransform getTransform() {
        return transform;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public boolean isBold() {
        return bold;
    }

    @Override
    public boolean isFill() {
        return fill;
    }

    @Override
    public boolean isItalic() {
        return italic;
    }

    @Override
    public boolean isStroke() {
        return stroke;
    }

    /**
     * The reader must sit on the TextObject start element, because attributes are read from the
     * current event before the first advance. Unknown attributes are skipped, and fields are not
     * reset first, so a second call keeps values the new element leaves unset.
     */
    @Override
    public void parse(XMLStreamReader2 sr) throws XMLStreamException {
        int attributeCount = sr.getAttributeCount();
        for (int i=0; i<attributeCount; i++) {
            String prefix = sr.getAttributeName(i).getLocalPart();
            switch (prefix) {
                case "ID":
                    id = sr.getAttributeAsInt(i);
                    break;
                case "Font":
                    font = sr.getAttributeAsInt(i);
                    break;
                case "Size":
                    textSize = sr.getAttributeAsDouble(i);
                    break;
                case "Weight":
                    weight = sr.getAttributeAsInt(i);
                    break;
                case "HorizontalScale":
                    horizontalScale = sr.getAttributeAsDouble(i);
                    break;
                case "MiterLimit":
                    miterLimit = sr.getAttributeAsFloat(i);
                    break;
                case "LineWidth":
                    lineWidth = sr.getAttributeAsFloat(i);
                    break;
                case "ReadDirection":
                    readDirection = sr.getAttributeAsInt(i);
                    break;
                case "CharDirection":
                    charDirection = sr.getAttributeAsInt(i);
                    break;
                case "Stroke":
                    stroke = sr.getAttributeAsBoolean(i);
                    break;
                case "Fill":
                    fill = sr.getAttributeAsBoolean(i);
                    break;
                case "Italic":
                    italic = sr.getAttributeAsBoolean(i);
                    break;
                case "Bold":
                    bold = sr.getAttributeAsBoolean(i);
                    break;
                case "Boundary":
                    // The attribute string is turned into a box by OfdBoxImpl.parseBox.
                    boundary = OfdBoxImpl.parseBox(sr.getAttributeValue(i));
                    break;
                case "CTM":
                    contentMatrix = TransformUtils.parseMatrix(sr.getAttributeValue(i));
                    break;
                default:
                    break;
            }
        }
        // Stops only at the TextObject end tag, or when events run out; end tags of child elements
        // don't break the loop.
        int event;
        while (sr.hasNext()) {
            event = sr.next();
            // A CGTransform only reaches a text code if it comes before that TextCode, since the
            // text code is built at once with the current field; a later one changes only the
            // field.
            if (OfdXmlUtils.isStartElement(sr, event, "CGTransform")) {
                transform = new OfdCGTransformImpl();
                transform.parse(sr);
            } else if (OfdXmlUtils.isStartElement(sr, event, "TextCode")) {
                int ac = sr.getAttributeCount();
                // X and Y stay 0 and the delta vectors stay null when those attributes are
                // missing.
                double x = 0, y = 0;
                double[] dx = null, dy = null;
                for (int i=0; i<ac; i++) {
                    String localPart = sr.getAttributeName(i).getLocalPart();
                    switch (localPart) {
                        case "X":
                            x = sr.getAttributeAsDouble(i);
                            break;
                        case "Y":
                            y = sr.getAttributeAsDouble(i);
                            break;
                        case "DeltaX":
                            dx = MatrixMultiplier.parseVector(sr.getAttributeValue(i));
                            break;
                        case "DeltaY":
                            dy = MatrixMultiplier.parseVector(sr.getAttributeValue(i));
                            break;
                        default:
                            break;
                    }
                }
                // getElementText reads the element's text and leaves the reader on the TextCode
                // end tag, so the loop carries on after it. Each further TextCode replaces both
                // text and textCode, so only the last one is kept.
                this.text = sr.getElementText();
                // Built from boundary, which is still null if the element had no Boundary
                // attribute.
                OfdBoxImpl b = new OfdBoxImpl(boundary);
                textCode = new TextCodeImpl(x, y, dx, dy, this.text, b, transform, contentMatrix);
            } else if (OfdXmlUtils.isStartElement(sr, event, "StrokeColor")) {
                // An element with no attributes leaves the color unset, so the getter's black
                // default applies.
                if (sr.getAttributeCount() > 0) {
                    final String val = sr.getAttributeValue(null, "Value");
                    strokeColor = new OfdColorObjectImpl(val);
                }
            } else if (OfdXmlUtils.isStartElement(sr, event, "FillColor")) {
                if (sr.getAttributeCount() > 0) {
                    final String val = sr.getAttributeValue(null, "Value");
                    fillColor = new OfdColorObjectImpl(val);
                }
            } else if (OfdXmlUtils.isStartElement(sr, event, "Clips")) {
                // The clip element's contents are parsed by OfdClipsImpl with the same reader.
                clips = new OfdClipsImpl();
                clips.parse(sr);
            } else if (OfdXmlUtils.isEndElement(sr, event, "TextObject")) {
                break;
            }
        }
    }

    /**
     * Set only from the last TextCode's text during parse and null until then, which toString
     * returns as is.
     */
    private String text; // 文本内容，给外部使用的

    /**
     * Reads the text code's content, not the text field; returns null when no TextCode was parsed
     * or its content is null.
     */
    @Override
    public char[] toCharArray() {
        if (null != textCode) {
            String content = textCode.getContent();
            if (null != content) {
                return content.toCharArray();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return text;
    }
}
