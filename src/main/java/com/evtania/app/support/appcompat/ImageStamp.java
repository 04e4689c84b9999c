/*
 * Pairs a title with a Bitmap to form a stamp image, built from a bitmap directly or from a
 * drawable resource through BitmapUtils, and passes through a Parcel with the bitmap written
 * before the title. isValid requires a title that is not blank and a bitmap that is present and
 * not recycled. finalize recycles the bitmap when the stamp is collected, so a bitmap shared with
 * other code becomes unusable there once this stamp is gone.
 */
package com.evtania.app.support.appcompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.utils.BitmapUtils;

public class ImageStamp implements Parcelable {
    /**
     * 批阅标题
     */
    private String title;
    /**
     * 批阅内容（图片位图）
     */
    private Bitmap bitmap;

    /**
     * 批阅内容是否可用：标题非空且位图未回收
     */
    public boolean isValid() {
        // A title of only spaces, such as "  ", fails because it is trimmed before the length
        // check.
        return this.title != null
                && this.title.trim().length() > 0
                && this.bitmap != null
                && !this.bitmap.isRecycled();
    }

    @Override
    protected void finalize() throws Throwable {
        if (null != this.bitmap && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        super.finalize();
    }

    public String getTitle() {
        return title;
    }

    public ImageStamp(String mTitle, Bitmap mImage) {
        this.title = mTitle;
        this.bitmap = mImage;
    }

    public static ImageStamp fromResource(String mTitle, Context context, int drawableResId) {
        return fromBitmap(mTitle, BitmapUtils.drawableToBitmap(context, drawableResId));
    }

    public static ImageStamp fromBitmap(String mTitle, Bitmap mImage) {
        return new ImageStamp(mTitle, mImage);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null bitmap is written as null and comes back null from readParcelable, so the
        // restored stamp's isValid reports false.
        dest.writeParcelable(this.bitmap, flags);
        dest.writeString(this.title);
    }

    protected ImageStamp(Parcel in) {
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.title = in.readString();
    }

    public static final Creator<ImageStamp> CREATOR = new Creator<ImageStamp>() {
        @Override
        public ImageStamp createFromParcel(Parcel source) {
            return new ImageStamp(source);
        }

        @Override
        public ImageStamp[] newArray(int size) {
            return new ImageStamp[size];
        }
    };
}
