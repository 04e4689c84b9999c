/*
 * Pages can be read as an array, added one at a time, or looked up by id, and an index can be
 * mapped to an id. Other accessors return common data and attachments.
 */
package com.evtania.app.ofd.api;

/**
 * OFD 文档：页面、公共数据、大纲、书签、附件和权限。
 */
public interface OfdDocument {

    OfdPage[] getPages();

    int getPageCount();

    int getPagesSize();

    void addPage(OfdPage page);

    OfdPage findPageById(int pageId);

    int getPageId(int pageIndex);

    OfdCommonData getCommonData();

    OfdOutlines[] getOutlines();

    OfdBookmark[] getBookmarks();

    OfdResource[] getAttachments();

    OfdFilePermission getPermissions();
}
