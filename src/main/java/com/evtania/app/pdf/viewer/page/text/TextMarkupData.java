/*
 * Carries one markup request, its TextMarkupType and the text lines it covers, and can be
 * parcelled. The type is stored by ordinal and the lines as a typed array read back with
 * PdfInlineText.CREATOR.
 */
package com.evtania.app.pdf.viewer.page.text;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 批注数据结构：标注类型及对应的文字行
 */
public class TextMarkupData implements Parcelable {

    /*
     * 标注的类型：高亮、波浪线、删除线、下划线
     */
    private TextMarkupType mType;
    /**
     * 文字行数据
     */
    private PdfInlineText[] mLines;

    public TextMarkupData(final TextMarkupType type,
                          final PdfInlineText[] lines) {
        this.mType = type;
        this.mLines = lines;
    }

    public PdfInlineText[] getLines() {
        return mLines;
    }

    public TextMarkupType getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1 and any other type as its ordinal, so reordering the
        // TextMarkupType constants changes how stored parcels decode; for example, HIGHLIGHT is
        // written as 1.
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        // writeTypedArray also records a null array, so a null mLines comes back as null from
        // createTypedArray.
        dest.writeTypedArray(this.mLines, flags);
    }

    protected TextMarkupData(Parcel in) {
        int tmpMType = in.readInt();
        // Maps -1 back to null; any other value indexes values(), so it must match the writer's
        // enum order.
        this.mType = tmpMType == -1 ? null : TextMarkupType.values()[tmpMType];
        this.mLines = in.createTypedArray(PdfInlineText.CREATOR);
    }

    public static final Parcelable.Creator<TextMarkupData> CREATOR = new Parcelable.Creator<TextMarkupData>() {
        @Override
        public TextMarkupData createFromParcel(Parcel source) {
            return new TextMarkupData(source);
        }

        @Override
        public TextMarkupData[] newArray(int size) {
            return new TextMarkupData[size];
        }
    };
}
