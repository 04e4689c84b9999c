/*
 * Annotations for one page id, loaded from an OfdArchive and returned as an array.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

/**
 * 一个页面的注释集合。
 */
public interface OfdPageAnnotations {

    int getPageId();

    OfdAnnotation[] getAnnotations();

    void loadDocument(OfdArchive archive) throws OfdIOException;
}
