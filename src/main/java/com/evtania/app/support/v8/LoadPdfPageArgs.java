/*
 * Collects page numbers to load through a native document API, plus a flag that marks whether this
 * is the initial load.
 */
package com.evtania.app.support.v8;

import com.evtania.app.jni.DocsignAndroidApi;

import java.util.ArrayList;
import java.util.List;

public class LoadPdfPageArgs {
    private final DocsignAndroidApi natives;
    private final boolean initial;

    public LoadPdfPageArgs(DocsignAndroidApi natives, boolean initial) {
        this.natives = natives;
        this.initial = initial;
    }

    /**
     * Pages are recorded only when a native API is present, and negative numbers such as -1 are
     * skipped.
     */
    public void add(int pageToOpen) {
        if (this.natives == null) {
            return;
        }
        if (pageToOpen > -1) {
            pages.add(pageToOpen);
        }
    }

    private List<Integer> pages = new ArrayList<>();

    public DocsignAndroidApi getNatives() {
        return natives;
    }

    public List<Integer> getPages() {
        return pages;
    }

    public boolean isEmpty() {
        return pages == null || pages.isEmpty();
    }

    public boolean isInitial() {
        return initial;
    }

    /**
     * The page list comes from the field initializer, so a copy starts with no pages.
     */
    public LoadPdfPageArgs(LoadPdfPageArgs other) {
        this.natives = other.natives;
        this.initial = other.initial;
    }
}
