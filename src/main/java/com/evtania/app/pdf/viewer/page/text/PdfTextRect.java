/*
 * Holds one character of a PDF page: its text, its index within the line, its bounding RectF and
 * the PdfInlineText line that owns it. The box is exposed through IBound for hit testing, and the
 * object can be parcelled. Only the index, box and text go into the parcel, so the line link must
 * be restored with setInlineText after unparcelling.
 */
package com.evtania.app.pdf.viewer.page.text;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.IBound;

/**
 * PDF页面中，单个文字的矩形位置等信息
 */
public class PdfTextRect implements IBound, Parcelable {

    private String text;

    private int characterIndex;

    private RectF rect;

    private PdfInlineText inlineText;

    public PdfTextRect(final PdfInlineText textLine,
                       final RectF rect,
                       final int index,
                       final String text) {

        // Copies the caller's RectF so that later changes to that rectangle do not move this
        // character's box.
        this.rect = new RectF(rect);
        this.text = text;
        this.inlineText = textLine;
        this.characterIndex = index;
    }

    /**
     * Returns the internal rectangle itself, not a copy, so a caller that changes it moves this
     * character's box.
     */
    @Override
    public RectF getBound() {
        return rect;
    }

    public int getCharacterIndex() {
        return characterIndex;
    }

    public PdfInlineText getInlineText() {
        return inlineText;
    }

    public String getText() {
        return text;
    }

    public void setInlineText(PdfInlineText inlineText) {
        this.inlineText = inlineText;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the index, then the box, then the text; inlineText is not written, which avoids
     * serialising the whole line with every character.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.characterIndex);
        dest.writeParcelable(this.rect, flags);
        dest.writeString(this.text);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; inlineText stays null until
     * setInlineText is called.
     */
    protected PdfTextRect(Parcel in) {
        this.characterIndex = in.readInt();
        this.rect = in.readParcelable(RectF.class.getClassLoader());
        this.text = in.readString();
    }

    public static final Parcelable.Creator<PdfTextRect> CREATOR = new Parcelable.Creator<PdfTextRect>() {
        @Override
        public PdfTextRect createFromParcel(Parcel source) {
            return new PdfTextRect(source);
        }

        @Override
        public PdfTextRect[] newArray(int size) {
            return new PdfTextRect[size];
        }
    };
}
