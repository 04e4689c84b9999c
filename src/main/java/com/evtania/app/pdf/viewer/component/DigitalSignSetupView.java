/*
 * Drives the sliding tool strip shown while an ink signature is being placed. createInternal finds
 * the strip in the reader's layout and routes its three buttons to the reader: open the stamp
 * dialog, cancel with an alert, or save the ink signature. It then hides the strip. show applies
 * the theme colour and animates the strip into place, and hide moves it back off and clears the
 * entities on the reader view. createInternal must run before show, hide or isVisible, because
 * those methods use toolsView without a null check.
 */
package com.evtania.app.pdf.viewer.component;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.PDFReader;

public class DigitalSignSetupView extends SubView {

    private HorizontalScrollView toolsView;

    public DigitalSignSetupView(RhPDFReaderApi mPdfViewer) {
        super(mPdfViewer);
    }

    /**
     * Gives the strip the primary control colour, or the canvas colour in night mode. Nothing
     * happens when the strip is not yet bound or the reader has no settings.
     */
    private void applyRootViewTheme() {
        if (toolsView != null) {
            final PDFSettings settings = reader.getSettings();
            if (null != settings) {
                // The value is a colour resource ID, not a colour, because it is resolved through
                // ContextCompat.getColor below.
                int primaryControlColor = getPrimaryControlColor();
                if (settings.isNightMode()) {
                    primaryControlColor = R.color.mosdk_canvas;
                }
                int nightMultiColor = ContextCompat.getColor(getContext(), primaryControlColor);
                toolsView.setBackgroundColor(nightMultiColor);
            }
        }
    }

    @Override
    protected void createInternal() {
        // The buttons are looked up inside the strip, so the strip layout must contain all three
        // IDs.
        toolsView = reader.findViewById(R.id.digital_sign_tools_container);
        AppCompatImageButton signImageSelectButton = toolsView.findViewById(R.id.sign_image_select_button);
        AppCompatImageButton signCloseButton = toolsView.findViewById(R.id.sign_close_button);
        AppCompatTextView mSignDoneButton = toolsView.findViewById(R.id.mosdk_sign_done_button);

        signImageSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reader.showStampDialog();
            }
        });
        signCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reader.cancelSaveInkSignatureWithAlert();
            }
        });
        mSignDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reader.saveInkSignature();
            }
        });

        // Hiding at the end of setup means the strip starts gone, at its slid-away offset and
        // faded alpha, ready for the show animation.
        hide();
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.DIGITAL_SIGN_TOOLS;
    }

    @Override
    public void hide() {
        // Moves the strip up by its own height so show can animate translationY back to 0. Before
        // the first layout getHeight is 0, so there is no offset and only the fade plays.
        toolsView.setTranslationY(-toolsView.getHeight());
        toolsView.setAlpha(0.2f);
        visibilityGone(toolsView);

        // Every hide clears the reader view's entities, including the first hide made during
        // createInternal.
        final PDFReader readerView = reader.getReaderView();
        if (readerView != null) {
            readerView.clearEntities();
        }
    }

    @Override
    public boolean isVisible() {
        return toolsView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        applyRootViewTheme();

        visibilityShow(toolsView);

        // Over 300 ms with deceleration, the strip moves from -height to 0 and its alpha goes from
        // the 0.2 that hide set to fully opaque.
        toolsView.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(300L)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    public void destroy() {
    }
}
