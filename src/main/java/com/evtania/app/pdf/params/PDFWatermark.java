/*
 * Describes one watermark for a PDF, either text with a color and size or an image file with a
 * scale, and passes it around as a Parcelable. The three static factories fill in defaults for the
 * kind that is not used. The text size is clamped to 8..96 both in the setter, which the main
 * constructor goes through, and on every read. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.evtania.app.pdf.params;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class PDFWatermark implements Parcelable {

    public static PDFWatermark createFromImage(File fileImage) {
        // Image watermark at scale 1; the unused text fields get red and size 10.
        return new PDFWatermark(null, Color.RED, 10f, fileImage, 1);
    }

    public static PDFWatermark createFromImage(File fileImage, double scalePercent) {
        return new PDFWatermark(null, Color.RED, 10f, fileImage, scalePercent);
    }

    public static PDFWatermark createFromText(String text, int textColor, float textSize) {
        // Text-only watermark: no image file, and an image scale of 0.1 as the default.
        return new PDFWatermark(text, textColor, textSize, null, 0.1d);
    }

    private String text;
    private int textColor;
    private float textSize;
    private File imageFile;
    private double imageScale;

    protected PDFWatermark(String text, int textColor, float textSize, File imageFile, double imageScale) {
        this.text = text;
        this.textColor = textColor;
        this.imageFile = imageFile;
        this.imageScale = imageScale;
        this.setTextSize(textSize);
    }

    public File getImageFile() {
        return imageFile;
    }

    public double getImageScale() {
        return imageScale;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        // Clamps again on read because the Parcel constructor stores the size unchecked; for
        // example 4 reads as 8, 40 as 40 and 120 as 96.
        return Math.min(Math.max(8f, textSize), 96f);
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setImageScale(double imageScale) {
        this.imageScale = imageScale;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = Math.min(Math.max(8f, textSize), 96f);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order text, color, size, image, scale is mirrored by the Parcel constructor.
        dest.writeString(this.text);
        dest.writeInt(this.textColor);
        dest.writeFloat(this.textSize);
        dest.writeSerializable(this.imageFile);
        dest.writeDouble(this.imageScale);
    }

    protected PDFWatermark(Parcel in) {
        this.text = in.readString();
        this.textColor = in.readInt();
        this.textSize = in.readFloat();
        this.imageFile = (File)in.readSerializable();
        this.imageScale = in.readDouble();
    }

    public static final Creator<PDFWatermark> CREATOR = new Creator<PDFWatermark>() {
        @Override
        public PDFWatermark createFromParcel(Parcel source) {
            return new PDFWatermark(source);
        }

        @Override
        public PDFWatermark[] newArray(int size) {
            return new PDFWatermark[size];
        }
    };
}
