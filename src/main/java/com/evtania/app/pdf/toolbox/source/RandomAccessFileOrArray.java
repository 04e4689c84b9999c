/*
 * Reads bytes sequentially from either an open file or an in-memory array, chosen by the
 * constructor, so exactly one of file and array is non-null.
 */
package com.evtania.app.pdf.toolbox.source;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件或内存中的字节，顺序读取
 */
public class RandomAccessFileOrArray {

    private final RandomAccessFile file;
    private final byte[] array;
    /**
     * Read cursor for the array case only; file reads use RandomAccessFile's own pointer.
     */
    private int position;

    public RandomAccessFileOrArray(File source) throws IOException {
        this.file = new RandomAccessFile(source, "r");
        this.array = null;
    }

    public RandomAccessFileOrArray(byte[] source) {
        this.file = null;
        this.array = source;
    }

    /**
     * 读到 buffer 中，返回读到的字节数，读完时为 -1
     */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (file != null) {
            return file.read(buffer, offset, length);
        }
        if (position >= array.length) {
            return -1;
        }
        // Returns at most what is left, e.g. 10 bytes left and length 64 gives 10, and the next
        // call returns -1.
        int n = Math.min(length, array.length - position);
        System.arraycopy(array, position, buffer, offset, n);
        position += n;
        return n;
    }

    /**
     * Only the file case holds anything to release.
     */
    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }
}
