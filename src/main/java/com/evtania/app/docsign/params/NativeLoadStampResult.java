/*
 * Wraps the stamps read from a document as a list; a null list is replaced by an empty ArrayList,
 * so callers can iterate without a null check.
 */
package com.evtania.app.docsign.params;

import com.evtania.app.pdf.params.NativeStampEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档中读出的印章
 */
public class NativeLoadStampResult {

    private final List<NativeStampEntry> entryList;

    public NativeLoadStampResult(List<NativeStampEntry> entryList) {
        this.entryList = entryList == null ? new ArrayList<NativeStampEntry>() : entryList;
    }

    public List<NativeStampEntry> getEntryList() {
        return entryList;
    }
}
