/*
 * Progress message for TIFF decoding that carries one of three results, marked by its type: a page
 * count, one decoded page image, or an error. Fields that do not belong to the type keep their
 * defaults, zero or null.
 */
package com.evtania.app.tiff;

public class TiffDecodeProgress {
    private int pageSize;
    private ProgressType type;
    private DecodedTiffImage image;
    private Throwable error;



    private TiffDecodeProgress() {
    }

    /**
     * Used both for bad requests and for exceptions thrown while decoding.
     */
    public static TiffDecodeProgress ofError(Throwable cause){
        final TiffDecodeProgress progress = new TiffDecodeProgress();
        progress.type = ProgressType.DECODE_ERROR;
        progress.error = cause;
        return progress;
    }

    public int getPageSize() {
        return pageSize;
    }

    public ProgressType getType() {
        return type;
    }

    public Throwable getError() {
        return error;
    }

    public TiffDecodeProgress(DecodedTiffImage image) {
        this.image = image;
        this.type = ProgressType.PAGE_IMAGE_DECODED;
    }

    public enum ProgressType{
        PAGE_SIZE_DECODED,
        PAGE_IMAGE_DECODED,
        DECODE_ERROR
    }

    public DecodedTiffImage getImage() {
        return image;
    }

    public TiffDecodeProgress(int pageSize) {
        this.pageSize = pageSize;
        this.type = ProgressType.PAGE_SIZE_DECODED;
    }
}
