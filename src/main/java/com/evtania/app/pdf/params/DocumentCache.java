/*
 * Holds one byte array for the open document in a static field shared by the whole process.
 * setBytes replaces it, clear sets it to null, and both getters return that same reference.
 */
package com.evtania.app.pdf.params;

/**
 * 内存中打开的文档内容（数据流或解密后的文档）
 */
public class DocumentCache {

    private static byte[] bytes;

    public static synchronized byte[] getBytes() {
        return bytes;
    }

    public static synchronized void setBytes(byte[] data) {
        bytes = data;
    }

    public static byte[] getDocumentBytes() {
        return getBytes();
    }

    public static synchronized void clear() {
        bytes = null;
    }
}
