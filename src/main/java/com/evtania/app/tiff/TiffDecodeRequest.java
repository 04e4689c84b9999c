/*
 * Describes one TIFF decode job: either counting the pages of a file or decoding one page at a
 * target size. Instances come only from the static factories, which set the type that the decoder
 * task switches on.
 */
package com.evtania.app.tiff;

import com.evtania.app.utils.DensityUtils;

import java.io.File;

public class TiffDecodeRequest {
    private File file;
    private int preferredWidth;
    private int preferredHeight;
    private int pageIndex;
    private TifDecodeType type;

    private TiffDecodeRequest() {
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public TifDecodeType getType() {
        return type;
    }

    public File getFile() {
        return file;
    }

    public int getPreferredHeight() {
        return preferredHeight;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    /**
     * Falls back to the screen width and height from DensityUtils as the size limit.
     */
    public static TiffDecodeRequest forPageImage(File file, int pageIndex) {
        final int widthPixels = DensityUtils.getScreenWidth();
        final int heightPixels = DensityUtils.getScreenHeight();
        return forPageImage(file, pageIndex, widthPixels, heightPixels);
    }



    public static TiffDecodeRequest forPageImage(File file, int pageIndex, int widthPixels, int heightPixels) {
        final TiffDecodeRequest request = new TiffDecodeRequest();
        request.file = file;
        request.pageIndex = pageIndex;
        request.preferredWidth = widthPixels;
        request.preferredHeight = heightPixels;
        request.type = TifDecodeType.PAGE_IMAGE;
        return request;
    }

    /**
     * Index and preferred size stay zero, because only the page count is wanted.
     */
    public static TiffDecodeRequest forPageSize(File file) {
        final TiffDecodeRequest request = new TiffDecodeRequest();
        request.file = file;
        request.type = TifDecodeType.PAGE_SIZE;
        return request;
    }

    /**
     * Checks for null first, so a request built with a null file returns false.
     */
    public boolean fileExists() {
        return this.file != null && this.file.exists();
    }
}
