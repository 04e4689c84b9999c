/*
 * A page resource that loads from an OfdArchive and groups its content into indexed layers of
 * path, text and image objects. It also returns those objects across all layers, together with its
 * page area and annotations.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

/**
 * OFD 页面接口
 */
public interface OfdPage extends OfdResource {

    /**
     * 页面图层：按图层保存页面中的路径、文字和图片对象。
     */
    interface PageLayer {

        /**
         * This is the layer's own index, separate from the getIndex of the page.
         */
        int getIndex();

        void addPathObject(OfdPathObject pathObject);

        void addTextObject(OfdTextObject textObject);

        void addImageObject(OfdImageObject imageObject);

        OfdPathObject[] getPathObjects();

        OfdTextObject[] getTextObjects();

        OfdImageObject[] getImageObjects();
    }

    void loadDocument(OfdArchive archive) throws OfdIOException;

    boolean isLoaded();

    int getIndex();

    OfdPageArea getPageArea();

    PageLayer[] getLayers();

    void addLayer(PageLayer layer);

    OfdPathObject[] getAllPathObjects();

    OfdTextObject[] getAllTextObjects();

    OfdImageObject[] getAllImageObjects();

    /**
     * The document resources are passed in, so the page needs them to answer this.
     */
    OfdFontObject[] getFonts(OfdDocumentResources resources);

    OfdPageAnnotations getAnnotations();
}
