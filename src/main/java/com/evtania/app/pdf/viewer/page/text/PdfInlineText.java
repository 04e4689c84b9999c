/*
 * Models one line of PDF text as a bounding rectangle plus the ordered character boxes inside it,
 * and answers hit tests and left or right subsets for selection. Built from existing character
 * objects, it unions their bounds and joins their text. Built from raw rectangles and strings, it
 * wraps each in a new character box and records the mean character width used by the hit margin.
 * Every subset and enclose result is a new line built the first way. The parcel form leaves out
 * bottomTextLine, so a line read back from a parcel has none.
 */
package com.evtania.app.pdf.viewer.page.text;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.evtania.app.base.model.IBound;
import com.evtania.app.utils.RectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PDF文字行信息，由一个Rect和一系列文字构成
 */
public class PdfInlineText implements IBound, Parcelable {

    public static float INLINE_TEXT_PADDING = 2F;
    public static float TEXT_LINE_HEIGHT_TOLERANCE = 12F;

    /**
     * Ordered character boxes; subsetLeft and subsetRight look up a neighbour in this list using a
     * box's character index as the position.
     */
    private List<PdfTextRect> characters = new ArrayList<>();

    private RectF inlineRect;

    private PdfTextLine bottomTextLine;

    private String text;
    /**
     * Mean width of the character boxes, set only by the rectangle constructor. Lines built from
     * character objects keep 0 here and so get the minimum hit margin of 8.
     */
    private float charWidth;

    public PdfInlineText(@Nullable List<PdfTextRect> characters) {
        if (characters != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < characters.size(); i++) {
                PdfTextRect textRect = characters.get(i);
                this.characters.add(textRect);
                sb.append(textRect.getText());

                // The first bound is copied, so the unions below never change the rectangle that
                // character's getBound returned.
                if (i == 0) {
                    inlineRect = new RectF(textRect.getBound());
                } else {
                    inlineRect.union(textRect.getBound());
                }
            }
            this.text = sb.toString();

            // Runs after the loop so the segment spans the full union; an empty list leaves both
            // the bound and this segment null.
            bottomTextLine = createBottomLine();
        }
    }

    public PdfInlineText(@Nullable final List<RectF> characters,
                         @Nullable final RectF inlineRect, @Nullable List<String> subTexts,
                         @Nullable String text) {
        this.inlineRect = RectUtils.normalize(inlineRect);

        bottomTextLine = createBottomLine();

        this.text = text;
        if (characters != null && !characters.isEmpty()) {
            for (int i = 0; i < characters.size(); i++) {
                RectF rc = characters.get(i);
                RectUtils.normalize(rc);
                // subTexts must have at least as many entries as characters; a null entry becomes
                // the empty string.
                String subText = subTexts.get(i);
                if (subText == null) {
                    subText = "";
                }
                this.characters.add(new PdfTextRect(this, rc, i, subText));
                charWidth += rc.width();
            }
            // For example, widths 10, 12 and 14 give charWidth 12.
            charWidth /= characters.size();
        }
    }

    /**
     * Builds a zero-height segment across the line's width at y = top − INLINE_TEXT_PADDING, e.g.
     * top 100 gives y 98. Returns null when the line has no bound.
     */
    private PdfTextLine createBottomLine() {
        PdfTextLine bottomTextLine = null;
        if (inlineRect != null) {
            float l = inlineRect.left,
                    b = inlineRect.top - INLINE_TEXT_PADDING,
                    r = inlineRect.right, t = b;

            bottomTextLine = new PdfTextLine(l, b, r, t);
        }
        return bottomTextLine;
    }

    public final float bottom() {
        return inlineRect != null ? inlineRect.bottom : 0;
    }

    public int countCharacters() {
        return characters.size();
    }

    /**
     * 查找落在指定区域内的文本对象
     */
    public PdfInlineText enclose(final RectF bound) {
        // The copy holds the same character objects, and an empty line returns it unfiltered.
        final PdfInlineText ilt = new PdfInlineText(characters);
        if (size() == 0) {
            return ilt;
        }

        List<PdfTextRect> rects = new ArrayList<>();
        List<PdfTextRect> cts = ilt.getCharacters();
        for (int i = 0; i < cts.size(); i++) {
            PdfTextRect ch = cts.get(i);
            // Any overlap keeps a character, even a partial one; since RectF.intersects is strict,
            // touching edges alone do not count.
            if (RectF.intersects(ch.getBound(), bound)) {
                rects.add(ch);
            }
        }
        return new PdfInlineText(rects);
    }

    /**
     * 在当前的PDF文字行上查找文字
     *
     * @param point 查找点的坐标
     * @return 返回查找到的文字
     */
    @Nullable
    public PdfTextRectResult findTextCharacterBy(final PointF point) {
        // An exact hit returns true. A point within max(8, charWidth/2) of a character returns
        // false. For example, charWidth 20 gives a margin of 10. Exact hits are looked for on all
        // characters first, so a neighbour's margin can't win over the character under the point.
        for (int i = 0; i < characters.size(); i++) {
            PdfTextRect ch = characters.get(i);
            final RectF bound = ch.getBound();
            if (bound.contains(point.x, point.y)) {
                return new PdfTextRectResult(ch, true);
            }
        }
        for (int i = 0; i < characters.size(); i++) {
            PdfTextRect ch = characters.get(i);
            RectF rc = new RectF(ch.getBound());
            RectUtils.expand(rc, Math.max(8.0f, charWidth / 2.0f));
            if (rc.contains(point.x, point.y)) {
                return new PdfTextRectResult(ch, false);
            }
        }
        return null;
    }

    public PdfTextLine getBottomTextLine() {
        return bottomTextLine;
    }

    @Override
    public RectF getBound() {
        return inlineRect;
    }

    /**
     * 返回指定的字符的区域
     */
    public PdfTextRect getCharacter(final int idx) {
        // Out-of-range indices, negatives included, return null rather than throwing.
        if (-1 < idx && idx < size()) {
            return characters.get(idx);
        }
        return null;
    }

    public List<PdfTextRect> getCharacters() {
        return characters;
    }

    public RectF getInlineRect() {
        return inlineRect;
    }

    public String getText() {
        return text;
    }

    public final float height() {
        return inlineRect != null ? inlineRect.height() : 0;
    }

    public final float left() {
        return inlineRect != null ? inlineRect.left : 0;
    }

    public PdfInlineText setInlineRect(RectF inlineRect) {
        this.inlineRect = inlineRect;
        return this;
    }

    public PdfInlineText setText(String text) {
        this.text = text;
        return this;
    }

    public int size() {
        return characters == null ? 0 : characters.size();
    }

    /**
     * 返回当前行边缘指定点左侧的文字
     *
     * @param dx 指定的X坐标
     */
    public PdfInlineText subsetLeft(final float dx) {
        final List<PdfTextRect> cts = new ArrayList<>();
        // Requires at least one character, because the last one is read first. A dx at or past its
        // left edge returns the whole line.
        final PdfTextRect last = characters.get(size() - 1);
        RectF lb = last.getBound();
        if (dx >= lb.left) {
            cts.addAll(characters);
            return new PdfInlineText(cts);
        }
        for (PdfTextRect textChar : characters) {
            final RectF rr = textChar.getBound();
            if (rr.right <= dx) {
                cts.add(textChar);
            }
        }

        // Adds the character after the last kept one, so the box under dx is included. For
        // example, boxes [0,10], [10,20] and [20,30], indexed 0 to 2, with dx 15 keep [0,10] and
        // then add [10,20].
        if (!cts.isEmpty()) {
            final PdfTextRect pdfTextRect = cts.get(cts.size() - 1);
            if (pdfTextRect.getCharacterIndex() < size()) {
                int nxtIdx = pdfTextRect.getCharacterIndex() + 1;
                if (nxtIdx < size()) {
                    cts.add(characters.get(nxtIdx));
                }
            }
        }
        return new PdfInlineText(cts);
    }//end subsetLeft()

    /**
     * 返回当前行边缘指定点右侧的文字
     *
     * @param dx 指定的X坐标
     */
    public PdfInlineText subsetRight(final float dx) {
        List<PdfTextRect> cts = new ArrayList<>();
        PdfTextRect first = characters.get(0);
        RectF fb = first.getBound();
        // Requires at least one character; a dx at or left of the first box's left edge returns
        // the whole line.
        if (dx <= fb.left) {
            cts.addAll(characters);
            return new PdfInlineText(cts);
        }

        List<PdfTextRect> textRects = getCharacters();
        for (final PdfTextRect textRect : textRects) {
            RectF bound = textRect.getBound();
            if (bound.right >= dx) {
                cts.add(textRect);
            }
        }

        // Prepends the character before the first kept one. For example, boxes [0,10], [10,20] and
        // [20,30], indexed 0 to 2, with dx 25 keep [20,30] and then prepend [10,20].
        if (!cts.isEmpty()) {
            PdfTextRect pdfTextRect = cts.get(0);
            int pdi = pdfTextRect.getCharacterIndex() - 1;
            if (pdi > -1) {
                cts.add(0, characters.get(pdi));
            }
        }
        return new PdfInlineText(cts);
    }//end subsetRight

    @Override
    public String toString() {
        return text;
    }

    public final float top() {
        return inlineRect != null ? inlineRect.top : 0;
    }

    public final float width() {
        return inlineRect != null ? inlineRect.width() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the parcel constructor.
        dest.writeTypedList(this.characters);
        dest.writeParcelable(this.inlineRect, flags);
        dest.writeString(this.text);
        dest.writeFloat(this.charWidth);
    }

    protected PdfInlineText(Parcel in) {
        this.characters = in.createTypedArrayList(PdfTextRect.CREATOR);
        this.inlineRect = in.readParcelable(RectF.class.getClassLoader());
        this.text = in.readString();
        this.charWidth = in.readFloat();
    }

    public static final Creator<PdfInlineText> CREATOR = new Creator<PdfInlineText>() {
        @Override
        public PdfInlineText createFromParcel(Parcel source) {
            return new PdfInlineText(source);
        }

        @Override
        public PdfInlineText[] newArray(int size) {
            return new PdfInlineText[size];
        }
    };
}
