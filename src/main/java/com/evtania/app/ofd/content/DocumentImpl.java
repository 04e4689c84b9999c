/*
 * Holds the pages of one document and its common data, filled by DocRootImpl while it parses the
 * document XML. Pages live in an array grown by one on each add, in parse order, and every lookup
 * scans it linearly. Attachments, bookmarks and outlines are always empty, and permissions are
 * null.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdBookmark;
import com.evtania.app.ofd.api.OfdCommonData;
import com.evtania.app.ofd.api.OfdDocument;
import com.evtania.app.ofd.api.OfdFilePermission;
import com.evtania.app.ofd.api.OfdOutlines;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdResource;

/**
 * Describe 代表一个 N 页文档的实现类
 *
 */
public class DocumentImpl implements OfdDocument {
    private OfdCommonData commonData;
    /**
     * Null until the first page is added; getPages returns that null as is.
     */
    private OfdPage[] pages;

    DocumentImpl() {
    }

    @Override
    public void addPage(OfdPage p) {
        // Null pages are ignored; pages sharing an ID are all kept, and findPageById returns the
        // first of them.
        if (p != null) {
            if (this.pages == null) {
                this.pages = new OfdPage[1];
                this.pages[0] = p;
                return;
            }
            OfdPage[] _pages2 = new OfdPage[(this.pages.length + 1)];
            System.arraycopy(this.pages, 0, _pages2, 0, this.pages.length);
            _pages2[this.pages.length] = p;
            this.pages = _pages2;
        }
    }

    @Override
    public OfdPage findPageById(int pageId) {
        if (this.pages == null) {
            return null;
        }
        for (OfdPage pi : this.pages) {
            if (pi.getId() == pageId) {
                return pi;
            }
        }
        return null;
    }

    @Override
    public OfdResource[] getAttachments() {
        return new OfdResource[0];
    }

    @Override
    public OfdBookmark[] getBookmarks() {
        return new OfdBookmark[0];
    }

    @Override
    public OfdCommonData getCommonData() {
        return this.commonData;
    }

    @Override
    public OfdOutlines[] getOutlines() {
        return new OfdOutlines[0];
    }

    @Override
    public int getPageCount() {
        if (this.pages == null) {
            return 0;
        }
        return this.pages.length;
    }

    @Override
    public int getPageId(int pageIndex) {
        if (this.pages == null) {
            // Two sentinel results: -101 when no page exists at all, -100 when no page has the
            // given index. Pages added by DocRootImpl always have positive IDs, so a negative
            // result is never a real ID.
            return -101;
        }
        for (OfdPage pi : this.pages) {
            if (pi.getIndex() == pageIndex) {
                return pi.getId();
            }
        }
        return -100;
    }

    @Override
    public OfdPage[] getPages() {
        return this.pages;
    }

    @Override
    public int getPagesSize() {
        return this.pages != null ? this.pages.length : 0;
    }

    @Override
    public OfdFilePermission getPermissions() {
        return null;
    }

    void setCommonData(OfdCommonData cd) {
        this.commonData = cd;
    }
}
