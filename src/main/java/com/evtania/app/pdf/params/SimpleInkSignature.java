/*
 * Wraps a list of raw signatures and classifies the whole list once, at construction, by the type
 * of its first element only. The stamp, text-note and image-note flags are final, so changing the
 * list later does not reclassify it. recycle passes through to each element.
 */
package com.evtania.app.pdf.params;

import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.model.PageWidget;
import com.evtania.app.pdf.viewer.page.model.RawSignature;
import com.evtania.app.pdf.viewer.page.widget.entity.ImageNoteAnnotation;
import com.evtania.app.pdf.viewer.page.widget.entity.LayeredEntity;
import com.evtania.app.pdf.viewer.page.widget.entity.TextNoteAnnotation;
import com.evtania.app.utils.InkSignature;

import java.util.List;

public class SimpleInkSignature implements InkSignature {

    private final boolean imageNoteSignature;
    private final boolean textNoteSignature;
    private final boolean stampSignature;
    private final List<RawSignature> rawSignatures;

    /**
     * A null or empty list leaves all three flags false; every branch assigns each final field
     * exactly once, as Java requires.
     */
    public SimpleInkSignature(List<RawSignature> rawSignatures) {
        this.rawSignatures = rawSignatures;

        if (rawSignatures != null && !rawSignatures.isEmpty()) {
            RawSignature rawSignature = rawSignatures.get(0);
            stampSignature = rawSignature instanceof PageWidget;
            // A note annotation is classified by its layered entity: a TextNoteAnnotation sets the
            // text flag, an ImageNoteAnnotation sets the image flag, and anything else sets
            // neither.
            if (rawSignature instanceof PDFReader.NoteAnnotation) {
                final LayeredEntity entity = ((PDFReader.NoteAnnotation) rawSignature).getEntity();
                textNoteSignature = entity instanceof TextNoteAnnotation;
                imageNoteSignature = entity instanceof ImageNoteAnnotation;
            } else {
                textNoteSignature = false;
                imageNoteSignature = false;
            }
        } else {
            stampSignature = false;
            textNoteSignature = false;
            imageNoteSignature = false;
        }
    }

    @Override
    public void recycle() {
        // Nothing to release for a null or empty list.
        if (null != rawSignatures && !rawSignatures.isEmpty()) {
            for (RawSignature signature : rawSignatures) {
                signature.recycle();
            }
        }
    }

    @Override
    public List<RawSignature> getRawSignatures() {
        return rawSignatures;
    }

    @Override
    public boolean isImageNoteSignature() {
        return imageNoteSignature;
    }

    @Override
    public boolean isStampSignature() {
        return stampSignature;
    }

    @Override
    public boolean isTextNoteSignature() {
        return textNoteSignature;
    }
}
