/*
 * Gathers consecutive text lines of one page into a block whose bound is the union of the line
 * bounds. It finds the line under a point, or the lines covered by a selection rectangle. For the
 * rectangle, lines lying fully inside it are taken whole. The first partly covered line is trimmed
 * from the character under the start point, and later ones are cut at the rectangle's right edge.
 */
package com.evtania.app.pdf.viewer.page.text;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.evtania.app.base.model.IBound;
import com.evtania.app.utils.RectUtils;

import java.util.ArrayList;
import java.util.List;

public class PdfTextDialog implements IBound {

    private int page;

    private List<PdfInlineText> textLines;

    /**
     * Union of the line bounds; stays an empty RectF when there are no lines.
     */
    private RectF mRect;

    PdfTextDialog(int page, List<PdfInlineText> textLines) {
        this.page = page;
        this.textLines = textLines;

        mRect = new RectF();
        if (textLines != null && !textLines.isEmpty()) {
            for (int i = 0; i < textLines.size(); i++) {
                PdfInlineText inlineText = textLines.get(i);
                RectF bound = inlineText.getBound();
                if (i == 0) {
                    mRect = new RectF(bound);
                } else {
                    mRect.union(bound);
                }
            }
        }
        RectUtils.normalize(mRect);
    }

    /**
     * 在当前对话区查找落在指定区域内的文本
     *
     * @param p    查找点
     * @param rect 由两个横转坐标点构成的矩形区域
     * @param up   向上还是向下
     */
    public List<PdfInlineText> enclose(final @Nullable PointF[] p,
                                       final RectF rect, boolean up) {
        List<PdfInlineText> ilts = new ArrayList<>();
        RectF rr = new RectF(rect);
        boolean found = false;
        boolean added = false;

        PdfTextRect fp = null;
        // p must hold at least two points: up reads p[0], otherwise p[1].
        PointF pt = up ? p[0] : p[1];
        PdfInlineTextResult findResult = findTextLineBy(pt);
        if (findResult != null && findResult.hasValue()) {
            PdfInlineText textLine = findResult.getValue();
            PdfTextRectResult filtResult = textLine.findTextCharacterBy(pt);
            if (filtResult != null && filtResult.hasValue()) {
                PdfTextRect ch = filtResult.getValue();
                if (ch != null) {
                    int idx = ch.getCharacterIndex();
                    // Index 0 is excluded, so a hit on a line's first character leaves fp null and
                    // the trim falls back to the rectangle's left edge.
                    if (idx > 0 && idx < textLine.size()) {
                        fp = textLine.getCharacter(idx);
                    }
                }
            }
        }

        for (PdfInlineText ilt : textLines) {
            RectF rt = ilt.getBound();
            RectF lrt = new RectF(rt);

            if (RectF.intersects(rr, lrt)) {

                // A line strictly between the rectangle's top and bottom is taken whole, e.g. rect
                // 100 to 200 keeps a line spanning 120 to 180.
                if (ilt.top() > rect.top && ilt.bottom() < rect.bottom) {
                    ilts.add(ilt);
                    added = true;
                    continue;
                }

                // Only a partial line with no earlier partial or whole line is cut rightwards from
                // the start; every later partial line is cut at the rectangle's right edge.
                if (!found && !added) {
                    if (fp != null) {
                        ilt = ilt.subsetRight(fp.getBound().left);
                    } else {
                        ilt = ilt.subsetRight(rr.left);
                    }

                    found = true;
                } else {
                    ilt = ilt.subsetLeft(rr.right);
                }

                if (ilt != null) {
                    ilts.add(ilt);
                }
            }
        }
        return ilts;
    }//end enclose()

    /**
     * 在当前对话区查找指点下的文本行
     *
     * @param p 查找点
     */
    public PdfInlineTextResult findTextLineBy(final PointF p) {
        // A single pass in order returns the first line that contains the point, or that spans its
        // y with the point left or right of it (marked false). An earlier side match can therefore
        // win over a later exact hit. Returns null when no line matches.
        for (PdfInlineText ilt : textLines) {
            RectF rt = ilt.getBound();
            if (rt.contains(p.x, p.y)) {
                return new PdfInlineTextResult(ilt, true);
            }

            if (rt.left > p.x || rt.right < p.x) {
                RectF rrt = rt;
                if (p.y >= rrt.top && p.y <= rrt.bottom) {
                    return new PdfInlineTextResult(ilt, false);
                }
            }
        }
        return null;
    }

    @Override
    public RectF getBound() {
        return mRect;
    }

    public int getPage() {
        return page;
    }

    public List<PdfInlineText> getTextLines() {
        return textLines;
    }

    public boolean isEmpty() {
        return textLines == null || textLines.isEmpty();
    }
}
