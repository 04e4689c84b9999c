package com.evtania.app.tiff;

/**
 * What a TIFF decode job reads: the page count and size, or one page's image.
 */
public enum TifDecodeType {
    PAGE_SIZE,
    PAGE_IMAGE
}
