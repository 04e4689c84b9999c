/*
 * Reads one path element from a StAX stream. The element's attributes set the id, boundary,
 * matrix, line and fill settings, and its child elements then supply path data, colours, actions
 * and clips. parse must start with the reader on the path's start element, because it reads that
 * event's attributes before advancing, and it stops at the closing PathObject or Path tag. Path
 * data tokens are grouped into one sequence per operator, and point coordinates are mapped through
 * the content matrix and shifted by the boundary origin as they arrive.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdAction;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdClips;
import com.evtania.app.ofd.api.OfdColorObject;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.io.OfdXmlUtils;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.TransformUtils;
import javax.xml.stream.XMLStreamException;

import java.util.Arrays;

public class PathObjectImpl implements OfdPathObject {

    private OfdBox boundary;
    private int objectId;
    private boolean stroke, fill;
    private float lineWidth;
    private float miterLimit;
    /**
     * Join and cap stay ROUND unless a Join or Cap attribute is present.
     */
    private LineJoinStyle joinStyle = LineJoinStyle.ROUND;
    private LineCapStyle capStyle = LineCapStyle.ROUND;
    private FillRule fillRule;
    /**
     * Set from the CTM attribute and null when it is absent; transformPoint passes it to
     * TransformUtils.
     */
    private double[][] contentMatrix; // 内容坐标系转换矩阵
    private OfdColorObject strokeColor;
    private OfdColorObject fillColor;
    private OfdAction[] actions;
    private OfdClips clips;
    private AbbreviatedSequence[] abbreviatedSequences;

    @Override
    public void addAbbreviatedSequence(AbbreviatedSequence abbreviatedSequence) {

        if (abbreviatedSequences == null) {
            abbreviatedSequences = new AbbreviatedSequence[1];
            abbreviatedSequences[0] = abbreviatedSequence;
        } else {
            AbbreviatedSequence[] temp = new AbbreviatedSequence[abbreviatedSequences.length + 1];

            System.arraycopy(abbreviatedSequences, 0, temp, 0, abbreviatedSequences.length);
            temp[abbreviatedSequences.length] = abbreviatedSequence;

            abbreviatedSequences = temp;
        }
    }

    @Override
    public AbbreviatedSequence[] getAbbreviatedSequence() {
        // Null, not an empty array, when there was no AbbreviatedData or it held no operator
        // token.
        return abbreviatedSequences;
    }

    @Override
    public OfdAction[] getActions() {
        return actions;
    }

    @Override
    public OfdBox getBoundary() {
        return boundary;
    }

    private void addAction(OfdAction action) {
        if (actions == null) {
            actions = new OfdAction[1];
            actions[0] = action;
        } else {
            OfdAction[] temp = new OfdAction[actions.length + 1];

            System.arraycopy(actions, 0, temp, 0, actions.length);
            temp[actions.length] = action;

            actions = temp;
        }
    }

    @Override
    public LineCapStyle getCapStyle() {
        return capStyle;
    }

    @Override
    public OfdClips getClips() {
        return clips;
    }

    @Override
    public double[][] getContentMatrix() {
        return contentMatrix;
    }

    @Override
    public OfdColorObject getFillColor() {
        // Without a parsed FillColor, a default with all four constructor values at 255 is built
        // once and cached, so later calls return that same instance.
        if (fillColor == null) {
            fillColor = new OfdColorObjectImpl(255, 255, 255, 255);
        }

        return fillColor;
    }

    @Override
    public FillRule getFillRule() {
        return fillRule;
    }

    @Override
    public double getHeight() {
        return null != boundary ? boundary.getHeight() : 0;
    }

    @Override
    public int getId() {
        return objectId;
    }

    @Override
    public LineJoinStyle getJoinStyle() {
        return joinStyle;
    }

    @Override
    public Float getLineWidth() {
        // The float field is boxed on return, so this is never null; it is 0 when LineWidth was
        // absent.
        return lineWidth;
    }

    @Override
    public Float getMiterLimit() {
        return miterLimit;
    }

    @Override
    public OfdColorObject getStrokeColor() {
        if (strokeColor == null) {
            // The default uses the values 0, 0, 0, 255 and, like the fill colour, is cached after
            // the first call.
            strokeColor = new OfdColorObjectImpl(0, 0, 0, 255);
        }

        return strokeColor;
    }

    @Override
    public double getWidth() {
        return null != boundary ? boundary.getWidth() : 0;
    }

    @Override
    public boolean isFill() {
        return fill;
    }

    @Override
    public boolean isStroke() {
        return stroke;
    }

    @Override
    public void applyMatrix(double[][] matrixE) {
    }

    @Override
    public void parse(XMLStreamReader2 sr) throws XMLStreamException {

        // Attributes come before any child, so Boundary and CTM are already set when
        // AbbreviatedData is read in the loop below. Attribute names not in the switch are
        // ignored.
        for (int i = 0, len = sr.getAttributeCount(); i < len; i++) {
            String attrName = sr.getAttributeName(i).getLocalPart();

            switch (attrName) {
                case "ID":
                    objectId = sr.getAttributeAsInt(i);
                    break;

                case "Boundary":
                    boundary = OfdBoxImpl.parseBox(sr.getAttributeValue(i));
                    break;

                case "CTM":
                    contentMatrix = TransformUtils.parseMatrix(sr.getAttributeValue(i));
                    break;

                case "LineWidth":
                    lineWidth = sr.getAttributeAsFloat(i);
                    break;

                case "Join":
                    joinStyle = LineJoinStyle.fromJoinName(sr.getAttributeValue(i));
                    break;

                case "Cap":
                    capStyle = LineCapStyle.fromCapName(sr.getAttributeValue(i));
                    break;

                case "Rule":
                    fillRule = FillRule.getRule(sr.getAttributeValue(i));
                    break;

                case "MiterLimit":
                    miterLimit = sr.getAttributeAsFloat(i);
                    break;
                case "Fill":
                    fill = sr.getAttributeAsBoolean(i);
                    break;
                case "Stroke":
                    stroke = sr.getAttributeAsBoolean(i);
                    break;
            }
        }

        // Advances one event at a time; elements that are not matched, and their text, are
        // skipped. The loop also ends if the stream runs out.
        while (sr.hasNext()) {
            int event = sr.next();

            if (OfdXmlUtils.isStartElement(sr, event, "AbbreviatedData")) {
                // getElementText reads up to the element's end tag. Splitting on runs of
                // whitespace gives one token per operator or number.
                parseAbbreviatedData(sr.getElementText().trim().split("\\s+"));
            } else if (OfdXmlUtils.isStartElement(sr, event, "StrokeColor")) {
                // An element without attributes is ignored, so the default from getStrokeColor
                // stays in effect.
                if (sr.getAttributeCount() > 0) {
                    String v = sr.getAttributeValue(null, "Value");
                    strokeColor = new OfdColorObjectImpl(v);
                }
            } else if (OfdXmlUtils.isStartElement(sr, event, "FillColor")) {
                if (sr.getAttributeCount() > 0) {
                    String v = sr.getAttributeValue(null, "Value");
                    fillColor = new OfdColorObjectImpl(v);
                }
            } else if (OfdXmlUtils.isStartElement(sr, event, "Actions")) {
                // Consumes events up to the closing Actions tag, handing each Action start element
                // to OfdActionImpl.parse with the reader on it.
                while (sr.hasNext()) {
                    int subEvent = sr.next();
                    if (OfdXmlUtils.isStartElement(sr, subEvent, "Action")) {
                        OfdActionImpl action = new OfdActionImpl();
                        action.parse(sr);
                        addAction(action);
                    } else if (OfdXmlUtils.isEndElement(sr, subEvent, "Actions")) {
                        break;
                    }
                }
            } else if (OfdXmlUtils.isStartElement(sr, event, "Clips")) {
                // OfdClipsImpl.parse reads from the same reader, so it decides how far the stream
                // has moved before the outer loop continues.
                clips = new OfdClipsImpl();
                clips.parse(sr);
            } else if (OfdXmlUtils.isEndElement(sr, event, "PathObject")
                    || OfdXmlUtils.isEndElement(sr, event, "Path")) {
                break;
            }
        }
    }

    /**
     * A token that is not a number starts a new sequence for that operator. Number tokens are
     * appended to the current sequence. Numbers that come before the first operator are dropped.
     */
    private void parseAbbreviatedData(String[] segmentArr) {
        SequenceImpl seq = null;

        for (String it : segmentArr) {
            if (isNumber(it)) {
                if (seq != null) {
                    // Every token that isNumber accepts is also valid input to Double.valueOf.
                    seq.push(Double.valueOf(it));

                    // 处理坐标偏移
                    final Op op = seq.getOp();
                    // The mapping runs only on the push that makes the length exactly the
                    // operator's count, so each point is mapped once and any extra numbers stay as
                    // read. Example: for "M 3 4" with the boundary at (10, 20), nothing happens
                    // after 3; after 4 the pair goes through transformPoint, and if that returns
                    // (3, 4) the stored values become 13 and 24.
                    final double[] offset = seq.getOffset();

                    if (offset != null && offset.length > 1) {
                        if (Op.M.equals(op) || Op.S.equals(op) || Op.L.equals(op)) {
                            if (offset.length == 2) {
                                double[] temp = transformPoint(offset[0], offset[1]);
                                offset[0] = temp[0] + boundary.getX();
                                offset[1] = temp[1] + boundary.getY();
                            }
                        } else if (Op.Q.equals(op)) {
                            // Both pairs, control point and end point, are mapped once the fourth
                            // number arrives.
                            if (offset.length == 4) {
                                // 控制点 1
                                double[] temp = transformPoint(offset[0], offset[1]);
                                offset[0] = temp[0] + boundary.getX();
                                offset[1] = temp[1] + boundary.getY();

                                // 终点
                                temp = transformPoint(offset[2], offset[3]);
                                offset[2] = temp[0] + boundary.getX();
                                offset[3] = temp[1] + boundary.getY();
                            }
                        } else if (Op.B.equals(op)) {
                            if (offset.length == 6) {
                                // 控制点 1
                                double[] temp = transformPoint(offset[0], offset[1]);
                                offset[0] = temp[0] + boundary.getX();
                                offset[1] = temp[1] + boundary.getY();

                                // 控制点 2
                                temp = transformPoint(offset[2], offset[3]);
                                offset[2] = temp[0] + boundary.getX();
                                offset[3] = temp[1] + boundary.getY();

                                // 终点
                                temp = transformPoint(offset[4], offset[5]);
                                offset[4] = temp[0] + boundary.getX();
                                offset[5] = temp[1] + boundary.getY();
                            }

                        } else if (Op.A.equals(op)) {
                            // Of the seven numbers, only the last pair is mapped; the first five
                            // are stored unchanged.
                            if (offset.length == 7) {
                                double[] temp = transformPoint(offset[5], offset[6]);
                                offset[5] = temp[0] + boundary.getX();
                                offset[6] = temp[1] + boundary.getY();
                            }

                        }
                    }
                }
            } else if (!it.isEmpty()) {
                // A non-number, non-empty token is given to Op.valueOf as an operator name. The
                // empty check covers the single empty token that split yields for blank text.
                final Op op = Op.valueOf(it);
                seq = new SequenceImpl(op);
                addAbbreviatedSequence(seq);
            }
        }
    }

    private double[] transformPoint(double x, double y) {
        return TransformUtils.transformPoint(new double[] { x, y }, contentMatrix);
    }

    /**
     * Whether the token is a decimal number, optionally signed and with an exponent.
     */
    private static boolean isNumber(String s) {
        // Matches "12", "-0.5", ".5", "3." and "1e-3"; "1,5", "e3" and "-" do not match and so
        // reach the operator branch.
        return s.matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?");
    }

    static class SequenceImpl implements AbbreviatedSequence {

        private Op op;
        private double[] offset;

        SequenceImpl(Op op) {
            this.op = op;
        }

        @Override
        public double[] getOffset() {
            return offset;
        }

        @Override
        public Op getOp() {
            return op;
        }

        @Override
        public void push(double val) {
            // Offset stays null until the first push and then has exactly one entry per value
            // pushed.
            if (offset == null || offset.length == 0) {
                offset = new double[1];
            } else {
                double[] temp = new double[offset.length + 1];
                System.arraycopy(offset, 0, temp, 0, offset.length);
                offset = temp;
            }

            offset[offset.length - 1] = val;
        }

        @Override
        public String toString() {
            return "AbbreviatedSequence{" + "Op=" + op + ", offset=" + Arrays.toString(offset) + '}';
        }
    }

}
