package com.evtania.app.zip.extra;

import java.util.zip.ZipException;

/**
 * 追加的附加字段。可能出现在 ZIP文件中央目录和/或 本地文件数据中。
 */
public interface ZipExtraField {
    /**
     * Extra Field 的Header ID。
     */
    ZipExtraFieldMarker getHeaderId();

    /**
     * 当前Extra Field的本地文件数据长度。
     */
    ZipExtraFieldMarker getLocalFileDataLength();

    /**
     * 当前Extra Field的中心目录数据长度。
     */
    ZipExtraFieldMarker getCentralDirectoryLength();

    /**
     * @return 存储在Extra Field中的本地文件数据。
     */
    byte[] getLocalFileDataData();

    /**
     * @return 存储在Extra Field中的中心目录数据。
     */
    byte[] getCentralDirectoryData();

    /**
     * 根据已读取的本地文件数据解析Extra Field。
     *
     * @param buffer 从 ZipFile 中读取ZIP数据。
     * @param offset 当前偏移字节值。
     * @param length 读取的数据长度。
     * @throws ZipException 如果解析失败。
     */
    void parseFromLocalFileData(byte[] buffer, int offset, int length) throws ZipException;
}
