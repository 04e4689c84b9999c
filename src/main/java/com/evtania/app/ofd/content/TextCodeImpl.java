/*
 * Lays out one text run in its constructor: from a start point, optional per-character advances
 * and the content, it builds per-character positions and one node per character. Each node carries
 * a box shifted by the boundary origin and one relative to it. An optional glyph transform
 * supplies glyph numbers, and an optional matrix maps the start point and advances before the
 * boxes are derived. The getters then only read these prepared arrays.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdCGTransform;
import com.evtania.app.ofd.api.OfdTextCode;
import com.evtania.app.utils.TransformUtils;

import java.util.Arrays;

public class TextCodeImpl implements OfdTextCode {

    private final double x;
    private final double y;
    private final double[] deltaX;
    private final double[] deltaY;
    private final String content;
    private final TextNode[] textNodes;
    /**
     * Row 0 holds x followed by the x advances; row 1 holds y followed by the y advances.
     */
    private final double[][] positions = new double[2][];

    TextCodeImpl(double x, double y, double[] deltaX, double[] deltaY, String content, OfdBox boundary,
            OfdCGTransform cgTran, double[][] mCTMatrix) {
        this.x = x;
        this.y = y;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.content = content;

        // 处理坐标偏移
        final double boundaryX = boundary.getX();
        final double boundaryY = boundary.getY();

        double[] tempX;

        // Example: x=10, deltaX {5, 5}, y=20 and deltaY null give tempX {10, 5, 5} and tempY {20,
        // 0, 0}.
        if (deltaX != null) {
            tempX = new double[deltaX.length + 1];
            System.arraycopy(deltaX, 0, tempX, 1, deltaX.length);
            tempX[0] = x;
        } else {
            tempX = new double[] { x };
        }

        double[] tempY;

        if (deltaY != null) {
            tempY = new double[deltaY.length + 1];
            System.arraycopy(deltaY, 0, tempY, 1, deltaY.length);
            tempY[0] = y;
        } else {
            tempY = new double[tempX.length];
            tempY[0] = y;

            for (int i = 1; i < tempX.length; i++) {
                tempY[i] = 0;
            }
        }

        // Each (x, y) pair is passed through the matrix; delta entries leave out its translation.
        if (mCTMatrix != null) {
            // Subtracting the mapped origin removes whatever the matrix adds to (0, 0), so only
            // the start point keeps that shift and the advances do not.
            final double[] origin = TransformUtils.transformPoint(new double[] { 0, 0 }, mCTMatrix);
            for (int i = 0, n = Math.min(tempX.length, tempY.length); i < n; i++) {
                double[] val = new double[] { tempX[i], tempY[i] };
                val = TransformUtils.transformPoint(val, mCTMatrix);
                tempX[i] = i == 0 ? val[0] : val[0] - origin[0];
                tempY[i] = i == 0 ? val[1] : val[1] - origin[1];
            }
        }

        positions[0] = tempX;
        positions[1] = tempY;

        final char[] arr = content.toCharArray();

        final int[] glyphs;

        // With no glyph transform, or a negative code count, every character gets glyph -1.
        if (cgTran == null || cgTran.getCodeCount() < 0) {
            glyphs = new int[arr.length];
            for (int i = 0; i < arr.length; i++) {
                glyphs[i] = -1;
            }
        } else {
            glyphs = cgTran.getGlyphs();
        }

        // +++ 构造一个字一个 box 的分组结构
        final double height = boundary.getHeight();
        double offsetX, offsetY, width;

        // Extra characters or advances are dropped: content "abcd" with tempX {10, 5, 5} yields
        // three nodes.
        final int count = Math.min(Math.min(glyphs.length, arr.length),
                Math.min(positions[0].length, positions[1].length));

        textNodes = new TextNode[count];

        for (int pos = 0; pos < count; pos++) {

            // Running sums from index 0 to pos: with tempX {10, 5, 5} the x offsets are 10, 15 and
            // 20.
            offsetX = 0d;
            for (int posX = 0; posX < (pos + 1); posX++) {
                offsetX += positions[0][posX];
            }

            offsetY = 0d;
            for (int posY = 0; posY < (pos + 1); posY++) {
                offsetY += positions[1][posY];
            }

            // Example: with boundary width 40 and tempX {10, 5, 5}, the first two widths are 5,
            // and the last is 40 - 20 - 10 = 10, because the first position is subtracted again.
            if (pos < count - 1) {
                width = positions[0][pos + 1];
            } else {
                double s = 0d;
                for (double w : positions[0]) {
                    s += w;
                }

                // 剩余空间
                width = boundary.getWidth() - s - positions[0][0];
            }

            OfdBox fixedRect = new OfdBoxImpl((float) (boundaryX + offsetX), (float) (boundaryY + offsetY),
                    (float) width, (float) height);
            OfdBox relativeRect = new OfdBoxImpl((float) offsetX, (float) offsetY, (float) width, (float) height);

            final char unicode = arr[pos];

            // Every node gets the same value: the second x position, or the boundary width when
            // there is only one position.
            double lastW = positions[0].length == 1 ? boundary.getWidth() : positions[0][1];

            textNodes[pos] = new TextNodeImpl(glyphs[pos], unicode, fixedRect, relativeRect, positions[0][pos],
                    positions[1][pos], lastW);
        }
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public double[] getDeltaX() {
        return deltaX;
    }

    private double valueOrDefault(int pos, int at, double defaultValue) {
        // getFixedDeltaX(0) returns the possibly mapped start x, while an index past the end falls
        // back to the unmapped x field.
        return positions[pos] != null && positions[pos].length > at ? positions[pos][at] : defaultValue;
    }

    @Override
    public double[] getDeltaY() {
        return deltaY;
    }

    @Override
    public double getFixedDeltaX(int at) {
        return valueOrDefault(0, at, x);
    }

    @Override
    public double getFixedDeltaY(int at) {
        return valueOrDefault(1, at, y);
    }

    @Override
    public TextNode getTextNode(int position) {
        // Returns null for an index at or past the node count.
        if (null != textNodes && position < textNodes.length) {
            return textNodes[position];
        }

        return null;
    }

    @Override
    public int getTextNodeCount() {
        return null != textNodes ? textNodes.length : 0;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        return "{" + Arrays.toString(textNodes) + "}";
    }

    static class TextNodeImpl implements TextNode {

        final char unicode;

        final String fixedChar;

        final double deltaX, deltaY;

        final OfdBox fixedBoundary;

        final OfdBox relativeBoundary;

        final int glyph;

        final double baseWidth;

        TextNodeImpl(int glyph, char unicode, OfdBox fixedBoundary, OfdBox relativeBoundary, double deltaX,
                double deltaY, double lastW) {
            this.glyph = glyph;

            this.unicode = unicode;

            this.fixedChar = String.valueOf(unicode);

            this.fixedBoundary = fixedBoundary;

            this.relativeBoundary = relativeBoundary;

            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.baseWidth = lastW;
        }

        @Override
        public double getBaseWidth() {
            return baseWidth;
        }

        @Override
        public double getDeltaX() {
            return deltaX;
        }

        @Override
        public double getDeltaY() {
            return deltaY;
        }

        @Override
        public OfdBox getFixedBoundary() {
            return fixedBoundary;
        }

        @Override
        public String getFixedChar() {
            return fixedChar;
        }

        @Override
        public int getGlyph() {
            return glyph;
        }

        @Override
        public OfdBox getRelativeBoundary() {
            return relativeBoundary;
        }

        @Override
        public char getUnicode() {
            return unicode;
        }

    }

}
