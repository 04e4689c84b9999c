/*
 * Holds the outcome of a stamping operation: a result code, an optional output file and the
 * stamped page ranges, all fixed at construction. The failed factories leave the file null, so
 * toFileBytes on such results returns null. toFileBytes reads the output file once and then
 * deletes it, so a second call finds no file and also returns null. Instances are passed around as
 * Parcelable, and the parcel constructor reads the fields in the same order that writeToParcel
 * writes them.
 */
package com.evtania.app.docsign.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 加盖印章操作结果数据结构，
 * 是文档加盖印章操作的只读结果数据。
 */
@SuppressWarnings("all")
public class NativeStampOpResult implements Parcelable {
    private final int code;
    private final File filePath;

    /**
     * 盖章页码范围
     */
    private final int[] pageRanges;

    public int getCode() {
        return code;
    }

    public File getFilePath() {
        return filePath;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show through this object.
     */
    public int[] getPageRanges() {
        return pageRanges;
    }

    /**
     * 加盖印章操作结果数据初始化函数。
     *
     * @param code           加盖印章操作结果代码
     * @param newDestination 经加盖印章操作后生成的新文件，
     *                       读取字节数据后将被删除。
     * @param pageRanges     盖章页码范围
     */
    public NativeStampOpResult(int code, File newDestination,
                               int[] pageRanges) {
        this.code = code;
        this.filePath = newDestination;
        this.pageRanges = pageRanges;
    }

    /**
     * 生成一个失败的结果数据。
     *
     * @param code 失败结果代码
     * @return 相应的失败结果数据
     */
    public static NativeStampOpResult failed(int code) {
        return new NativeStampOpResult(code, null, null);
    }

    /**
     * 生成一个带页码范围的失败结果数据。
     *
     * @param code       失败结果代码
     * @param pageRanges 页码范围
     * @return 相应的失败结果数据
     */
    public static NativeStampOpResult failed(int code, int[] pageRanges) {
        return new NativeStampOpResult(code, null, pageRanges);
    }

    /**
     * 读取生成结果文件的字节数据，读取后删除该文件。
     *
     * @return 文件的字节数据，失败时为 null
     */
    public byte[] toFileBytes() {
        byte[] result = null;
        if (null != filePath && filePath.isFile()) {
            FileInputStream fis;
            try {
                fis = new FileInputStream(filePath);
                result = IOUtils.readFully(fis, -1, true);
            } catch (IOException ignore) {
            } finally {
                // Runs in finally, so the file is removed even when opening or reading throws; in
                // that case the caught IOException leaves result null.
                filePath.delete();
            }
        }
        return result;
    }

    protected NativeStampOpResult(Parcel in) {
        // Must read the code, then the file, then the page ranges, which is the exact order used
        // by writeToParcel; any mismatch misreads the parcel.
        code = in.readInt();
        filePath = (File) in.readSerializable();
        pageRanges = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeSerializable(filePath);
        dest.writeIntArray(pageRanges);
    }

    public static final Creator<NativeStampOpResult> CREATOR = new Creator<NativeStampOpResult>() {
        @Override
        public NativeStampOpResult createFromParcel(Parcel in) {
            return new NativeStampOpResult(in);
        }

        @Override
        public NativeStampOpResult[] newArray(int size) {
            return new NativeStampOpResult[size];
        }
    };
}
