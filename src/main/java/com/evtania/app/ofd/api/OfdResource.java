/*
 * Adds a local file name, a folder and the raw bytes to an OfdObject.
 */
package com.evtania.app.ofd.api;

/**
 * OFD 包中的资源：保存在包内某个目录下的一个文件。
 */
public interface OfdResource extends OfdObject {

    String getLocalFile();

    String getResourceFolder();

    byte[] toByteArray();
}
