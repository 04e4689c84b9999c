package com.evtania.app.pdf.viewer.page;

/**
 * Lets the thumbnail list hand the chosen page back to the reader.
 */
public interface RhPDFThumbnailsCallback {

    /**
     * 缩略图被点击选中事件通知
     * @param pageNumber 缩略图对应页页码
     */
    void onThumbnailsSelected(int pageNumber);
}
