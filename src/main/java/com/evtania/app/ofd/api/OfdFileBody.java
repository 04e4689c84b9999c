/*
 * Parsed from XML, it gives the metadata and the array of doc roots, plus accessors for a single
 * valid root and its document and resources.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * OFD.xml 中的 DocBody：文档元数据和文档根节点。
 */
public interface OfdFileBody extends OfdFileXmlParser {

    OfdFileMeta getDocInfo();

    OfdDocRoot[] getDocRoot();

    OfdDocRoot getValidDocRoot();

    OfdDocument getValidDocument();

    OfdDocumentResources getValidDocumentResource();
}
