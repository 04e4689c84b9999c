/*
 * Gives a saved annotation's RawSignature list, tells whether it is a stamp, a text note or an
 * image note, and offers recycle.
 */
package com.evtania.app.utils;

import com.evtania.app.pdf.viewer.page.model.RawSignature;

import java.util.List;

/**
 * 一次保存的批注：若干页面图像，以及它们是印章、文字批注还是图片批注
 */
public interface InkSignature {

    List<RawSignature> getRawSignatures();

    boolean isStampSignature();

    boolean isTextNoteSignature();

    boolean isImageNoteSignature();

    void recycle();
}
