/*
 * Splits a page's text lines into blocks of nearby lines and answers which block lies under a
 * point. The constructor sorts the caller's list in place by top, descending. It walks the lines,
 * adding each to the current group while the vertical gap and height ratio stay within tolerance.
 * Each group is split again where a top-to-top step exceeds twice its average height. Each piece
 * becomes one PdfTextDialog, and the blocks are sorted by their first line's top, largest first.
 */
package com.evtania.app.pdf.viewer.page.text;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 分析PDF页面上的文字区域
 */
public class PdfTextPage {

    private final List<PdfTextDialog> dialogs = new ArrayList<>();
    private final List<PdfInlineText> formattedText = new ArrayList<>();

    private final int page;

    public PdfTextPage(int page_, final @Nullable List<PdfInlineText> textLines) {
        this.page = page_;

        if (textLines == null || textLines.isEmpty()) {
            return;
        }
        //竖向排列
        Collections.sort(textLines, new Comparator<PdfInlineText>() {
            @Override
            public int compare(final @NonNull PdfInlineText o1, final @NonNull PdfInlineText o2) {
                RectF bp = o1.getBound();
                RectF bpg = o2.getBound();

                if (bp != null && bpg != null) {
                    // Tops whose floors differ by less than 1 compare equal, e.g. 100.2 and 100.9
                    // both floor to 100; otherwise the larger top sorts first.
                    float gtop = (float) Math.abs(Math.floor(bp.top) - Math.floor(bpg.top));
                    if (gtop < 1.0f) {
                        return 0;
                    }

                    return Float.compare(bpg.top, bp.top);
                }
                return 0;
            }
        });

        // A line joins the current group unless diff, the gap between the group's last top and the
        // line's bottom divided by the average height, exceeds 0.85, or the running height over
        // the line's own height exceeds 1.32. For example, gap 10 over average 12 gives 0.83 and
        // joins, while running height 12 over a line height of 8 gives 1.5 and starts a new group.
        final float groupedTextHeightTole = 0.85f;
        final float TOU = 1.32f;

        SparseArrayCompat<List<PdfInlineText>> groupedLines = new SparseArrayCompat<>();
        int size = textLines.size();
        float globalAvgHeight = 0;
        int groupIndex = 0;
        for (int i = 0; i < size; i++) {
            PdfInlineText inlineText = textLines.get(i);
            if (i == 0) {
                List<PdfInlineText> groupedLine = new ArrayList<>();
                groupedLine.add(inlineText);
                globalAvgHeight = inlineText.height();
                groupedLines.put(groupIndex, groupedLine);
                continue;
            }

            List<PdfInlineText> lines = groupedLines.get(groupIndex);
            if (lines == null) {
                break;
            }

            int lineCnt = lines.size();
            float lineHeight = avgHeightFor(lines, inlineText);
            PdfInlineText last = lines.get(lineCnt - 1);
            float diff = Math.abs(last.top() - inlineText.bottom()) / lineHeight;
            float heightTole = globalAvgHeight / inlineText.height();

            if (diff > groupedTextHeightTole || heightTole > TOU) {
                groupIndex++;
                List<PdfInlineText> groupedLine = new ArrayList<>();
                groupedLine.add(inlineText);
                globalAvgHeight = inlineText.height();
                groupedLines.put(groupIndex, groupedLine);
            } else {
                // The running height becomes the mean of the group and the new line, e.g. heights
                // 10 and 12 plus a new 14 give 12.
                globalAvgHeight = avgHeightFor(lines, inlineText);
                lines.add(inlineText);
            }
        }

        List<List<PdfInlineText>> cached = new ArrayList<>();

        for (int i = 0; i < groupedLines.size(); i++) {
            List<PdfInlineText> lines = groupedLines.valueAt(i);
            List<List<PdfInlineText>> xray = new ArrayList<>();
            if (lines.isEmpty()) {
                cached.addAll(xray);
                continue;
            }

            int ll = lines.size();
            int boundCount = 0;
            // 行高总和按整数累加
            int margin = 0;
            for (PdfInlineText lrt : lines) {
                RectF rt = lrt.getBound();
                if (rt != null) {
                    // The compound assignment truncates at every step: heights 10.6 and 10.6 give
                    // 10 and then 20.
                    margin += rt.height();
                    boundCount++;
                }
            }
            if (boundCount == 0) {
                continue;
            }
            // Integer division happens before the conversion to float: margin 25 over 2 bounds
            // gives 12, not 12.5.
            float avgMargin = margin / boundCount;

            // There is one gap per adjacent pair, so a single-line group gets an empty array and
            // is kept whole.
            int size_ = boundCount - 1;
            float[] datas = new float[size_];
            for (int j = 0; j < boundCount; j++) {
                if (j < size_ && j < ll) {
                    PdfInlineText ll1 = lines.get(j);
                    PdfInlineText ll2 = lines.get(j + 1);
                    if (ll1 != null && ll2 != null) {
                        // Previous top minus next top, which is positive because lines were sorted
                        // by descending top.
                        float ji = ll1.top() - ll2.top();
                        datas[j] = ji;
                    }
                }
            }
            List<Integer> fenZhiIdx = new ArrayList<>();
            for (int j = 0; j < size_; j++) {
                // A gap counts as a split when the current line's top exceeds the next one's by
                // more than twice the average height.
                if (datas[j] > avgMargin * 2.0d) {
                    fenZhiIdx.add(j);
                }
            }
            if (fenZhiIdx.isEmpty()) {
                xray.add(lines);
            } else {
                int start = 0;
                for (int fz : fenZhiIdx) {
                    xray.add(lines.subList(start, fz + 1));
                    start = fz + 1;
                }
                xray.add(lines.subList(start, lines.size()));
            }
            cached.addAll(xray);
        }
        List<List<PdfInlineText>> guiNan = cached;
        for (int i = 0; i < guiNan.size(); i++) {
            List<PdfInlineText> group = guiNan.get(i);
            if (group != null && !group.isEmpty()) {
                Collections.sort(group, new Comparator<PdfInlineText>() {
                    @Override
                    public int compare(final @NonNull PdfInlineText o1, final @NonNull PdfInlineText o2) {
                        RectF b1 = o1.getBound();
                        RectF b2 = o2.getBound();
                        if (b1 != null && b2 != null) {
                            // Sorting by ascending top and then reversing gives descending top;
                            // lines with equal tops end up in reverse of their earlier order.
                            return Float.compare(b1.top, b2.top);
                        }
                        return 0;
                    }
                });

                Collections.reverse(group);
                dialogs.add(new PdfTextDialog(page_, group));
            }
        }

        //保证top到bottom
        Collections.sort(dialogs, new Comparator<PdfTextDialog>() {
            @Override
            public int compare(final @NonNull PdfTextDialog o1, final @NonNull PdfTextDialog o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                List<PdfInlineText> lines1 = o1.getTextLines();
                List<PdfInlineText> lines2 = o2.getTextLines();
                if (lines1.isEmpty() || lines2.isEmpty()) {
                    return 0;
                }
                PdfInlineText ilt1 = lines1.get(0);
                PdfInlineText ilt2 = lines2.get(0);
                if (ilt1 == null || ilt2 == null) {
                    return 0;
                }
                RectF b1 = ilt1.getBound();
                RectF b2 = ilt2.getBound();
                if (b1 != null && b2 != null) {
                    // Largest first-line top first; a block with an empty list or a null first
                    // bound compares equal to any other.
                    return Float.compare(b2.top, b1.top);
                }
                return 0;
            }
        });
    }

    /**
     * Divides by the group size plus one, so the extra line is counted, e.g. group heights 9 and
     * 11 with ilt 13 give 33/3 = 11.
     */
    private float avgHeightFor(final @NonNull List<PdfInlineText> groupedLine, PdfInlineText ilt) {
        float bbb = ilt.height();

        for (PdfInlineText lt : groupedLine) {
            bbb += lt.height();
        }
        return bbb / (groupedLine.size() + 1);
    }

    /**
     * 在当前PDF页面查找落在P点上的文字对话区域
     *
     * @param p 当前点击的PDF坐标
     * @return 结果
     */
    public PdfTextDialogResult findTextDialogBy(final @NonNull PointF p) {
        // The whole list is checked for containment before a second pass accepts a point left or
        // right of a block within its vertical span, so an exact hit always wins. Returns null
        // when nothing matches or when there are no blocks.
        if (!dialogs.isEmpty()) {
            for (PdfTextDialog dlg : dialogs) {
                RectF rrt = dlg.getBound();
                if (rrt != null && rrt.contains(p.x, p.y)) {
                    return new PdfTextDialogResult(dlg, true);
                }
            }

            for (PdfTextDialog dlg : dialogs) {
                RectF rrt = dlg.getBound();
                if (rrt != null) {
                    if (rrt.left > p.x || rrt.right < p.x) {
                        if (p.y >= rrt.top && p.y <= rrt.bottom) {
                            return new PdfTextDialogResult(dlg, false);
                        }
                    }
                }
            }
        }
        return null;
    }

    public List<PdfTextDialog> getDialogs() {
        return dialogs;
    }

    public @NonNull List<PdfInlineText> getFormattedText() {
        return Collections.unmodifiableList(formattedText);
    }

    public int getPage() {
        return page;
    }

    @Override
    public String toString() {
        return "PdfTextPage{" +
                "page=" + page +
                '}';
    }
}
