/*
 * Holds a bookmark name and the text that replaces it, and carries the pair in two forms: through
 * a Parcel with writeToParcel and the Parcel constructor, and through a binary stream with write
 * and the static read. Both forms put the name before the replacement, so each reader must use the
 * same order as its writer.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BookmarkReplacement implements Parcelable {
    private String bookmarkName;
    private String replacement;

    public BookmarkReplacement() {
    }

    public BookmarkReplacement(final String bookmarkName, final String replacement) {
        this.bookmarkName = bookmarkName;
        this.replacement = replacement;
    }

    /**
     * Reads two modified-UTF-8 strings in the order write produces them; if the stream ends early,
     * an EOFException propagates and no object is returned.
     */
    public static BookmarkReplacement read(final DataInputStream dataInputStream) throws IOException {
        final BookmarkReplacement replacement = new BookmarkReplacement();
        replacement.bookmarkName = dataInputStream.readUTF();
        replacement.replacement = dataInputStream.readUTF();
        return replacement;
    }

    public String getBookmarkName() {
        return bookmarkName;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setBookmarkName(final String bookmarkName) {
        this.bookmarkName = bookmarkName;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    @Override
    public String toString() {
        return "BookmarkReplacement{" +
                "bookmarkName='" + bookmarkName + '\'' +
                ", replacement='" + replacement + '\'' +
                '}';
    }

    /**
     * writeUTF throws NullPointerException on a null field and UTFDataFormatException when a
     * string's encoded form exceeds 65535 bytes, so both fields must be set and within that size
     * before calling.
     */
    public void write(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(bookmarkName);
        dataOutputStream.writeUTF(replacement);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookmarkName);
        dest.writeString(this.replacement);
    }

    protected BookmarkReplacement(Parcel in) {
        this.bookmarkName = in.readString();
        this.replacement = in.readString();
    }

    public static final Creator<BookmarkReplacement> CREATOR = new Creator<BookmarkReplacement>() {
        @Override
        public BookmarkReplacement createFromParcel(Parcel source) {
            return new BookmarkReplacement(source);
        }

        @Override
        public BookmarkReplacement[] newArray(int size) {
            return new BookmarkReplacement[size];
        }
    };
}
