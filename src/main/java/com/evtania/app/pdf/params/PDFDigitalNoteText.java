/*
 * Text annotation model carrying text, size, colour, a timestamp, two drawing flags and an
 * optional rendered appearance bitmap. toByteArray and read define a positional binary format that
 * is also the Parcel payload, so the two must change together. The bitmap travels only as PNG
 * inside that format and is left out of toJson. Parcel round trips tolerate failures by writing a
 * null array and by returning a note that is left empty or partly filled.
 */
package com.evtania.app.pdf.params;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.utils.IOUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 文字批注：文字、字号、颜色、时间戳与外观图像
 */
public class PDFDigitalNoteText implements Parcelable {

    private String text;
    private float textSize;
    private int textColor;
    private String timestamp;
    private boolean drawnBorder;
    private boolean drawnTimestamp;
    /**
     * Kept out of Java serialization. Its only persistence is the PNG block written by toByteArray
     * and decoded again by read.
     */
    private transient Bitmap appearance;

    public PDFDigitalNoteText() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDrawnBorder() {
        return drawnBorder;
    }

    public void setDrawnBorder(boolean drawnBorder) {
        this.drawnBorder = drawnBorder;
    }

    public boolean isDrawnTimestamp() {
        return drawnTimestamp;
    }

    public void setDrawnTimestamp(boolean drawnTimestamp) {
        this.drawnTimestamp = drawnTimestamp;
    }

    public Bitmap getAppearance() {
        return appearance;
    }

    public void setAppearance(Bitmap appearance) {
        this.appearance = appearance;
    }

    /**
     * 字节格式：文字、字号、颜色、时间戳、两个开关、外观 PNG（长度前缀）
     */
    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        IOUtils.writeUTF(dos, text);
        dos.writeFloat(textSize);
        dos.writeInt(textColor);
        IOUtils.writeUTF(dos, timestamp);
        dos.writeBoolean(drawnBorder);
        dos.writeBoolean(drawnTimestamp);
        byte[] png = null;
        // A missing or recycled bitmap is written as a null block, so read restores a null
        // appearance.
        if (appearance != null && !appearance.isRecycled()) {
            ByteArrayOutputStream img = new ByteArrayOutputStream();
            appearance.compress(Bitmap.CompressFormat.PNG, 100, img);
            png = img.toByteArray();
        }
        IOUtils.writeBytes(dos, png);
        dos.flush();
        return bos.toByteArray();
    }

    /**
     * Fields are assigned one by one as they are read, so a failure partway through leaves the
     * earlier fields set and the later ones unchanged.
     */
    public void read(byte[] buffer) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));
        text = dis.readUTF();
        textSize = dis.readFloat();
        textColor = dis.readInt();
        timestamp = dis.readUTF();
        drawnBorder = dis.readBoolean();
        drawnTimestamp = dis.readBoolean();
        byte[] png = IOUtils.readBytes(dis);
        // Rebuilds the bitmap from the stored PNG; a null block leaves no appearance.
        appearance = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /**
     * Holds only the text and display settings; the appearance bitmap is not included.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("text", text);
            json.put("textSize", textSize);
            json.put("textColor", textColor);
            json.put("timestamp", timestamp);
            json.put("drawnBorder", drawnBorder);
            json.put("drawnTimestamp", drawnTimestamp);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeByteArray(toByteArray());
        } catch (IOException e) {
            // A failed encoding is sent as a null array, which createFromParcel turns into an
            // empty note.
            dest.writeByteArray(null);
        }
    }

    public static final Creator<PDFDigitalNoteText> CREATOR = new Creator<PDFDigitalNoteText>() {
        @Override
        public PDFDigitalNoteText createFromParcel(Parcel source) {
            PDFDigitalNoteText noteText = new PDFDigitalNoteText();
            byte[] bytes = source.createByteArray();
            if (bytes != null) {
                // Read errors are swallowed, so the receiver may get a note with only some fields
                // filled.
                try {
                    noteText.read(bytes);
                } catch (IOException ignored) {
                }
            }
            return noteText;
        }

        @Override
        public PDFDigitalNoteText[] newArray(int size) {
            return new PDFDigitalNoteText[size];
        }
    };
}
