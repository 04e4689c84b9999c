/*
 * Extends OfdArchive with the parsed body, the type, namespace and version strings, and the source
 * File.
 */
package com.evtania.app.ofd.api;

import java.io.File;

/**
 * 一个 OFD 文件：OFD.xml 的内容和它所在的包。
 */
public interface OfdFile extends OfdArchive {

    OfdFileBody getDocBody();

    String getDocType();

    String getNamespace();

    String getVersion();

    File getSource();
}
