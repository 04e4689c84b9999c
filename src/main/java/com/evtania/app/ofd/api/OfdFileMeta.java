/*
 * Parses from XML and exposes string metadata (title, author, subject, abstract, dates, creator
 * app and version, document id), a usage value, a cover image, keywords and custom entries.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * OFD 文档元数据
 */
public interface OfdFileMeta extends OfdFileXmlParser {

    /**
     * 用户自定义元数据
     */
    interface OfdCustomMetaData {
    }

    String getTitle();

    String getAuthor();

    String getSubject();

    String getAbstract();

    String getCreationDate();

    String getModDate();

    OfdFileUsage getDocUsage();

    OfdImageObject getCover();

    String[] getKeyWords();

    String getCreatorApp();

    String getCreatorAppVersion();

    String getDocumentId();

    OfdCustomMetaData[] getCustomData();
}
