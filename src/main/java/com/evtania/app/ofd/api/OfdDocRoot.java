/*
 * Loading takes two separate calls on an OfdArchive, one for the document and one for annotations.
 * Accessors then return the document, its resources, folder and path strings, and annotations by
 * page id.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

/**
 * 文档根节点：一个文档及其资源和注释。
 */
public interface OfdDocRoot {

    void loadDocument(OfdArchive archive) throws OfdIOException;

    void loadAnnotations(OfdArchive archive) throws OfdIOException;

    OfdDocument getDocument();

    OfdDocumentResources getDocumentResources();

    String getDocFolder();

    String getDocPath();

    OfdPageAnnotations[] getPageAnnotations();

    OfdAnnotation[] getAnnotationsByPageId(int pageId);

    void clean();
}
