/*
 * Shows a side panel with the details of one digital signature on a page, sliding it in from the
 * right and out again. show(page, identifier) first checks its inputs. As the slide-in starts, it
 * looks up the signature on the page context by identifier and fills the header text, badge
 * watermark, signer line and a RecyclerView of details. Asking for another signature while the
 * panel is up slides the panel out first and then calls show again. The selected signature is the
 * shared state: it is set on lookup and cleared when the slide-out ends, which lets the same
 * signature be opened again.
 */
package com.evtania.app.pdf.viewer.component.sign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.TapHideListener;
import com.evtania.app.base.view.compat.WatermarkedLinearLayout;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.DigitalSignatureInfoApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.PageViewState;
import com.evtania.app.pdf.viewer.signaturedetails.DetailsAdapter;
import com.evtania.app.utils.BitmapUtils;

/**
 * 签名证书控制面板。
 */
public class DigitalSignatureInfoView extends SubView
        implements DigitalSignatureInfoApi {
    /**
     * Root panel; its visibility decides which branch show and hide take.
     */
    private LinearLayout mDigitalSignatureInfoView;
    /**
     * Signature currently displayed. It is assigned in the slide-in start action, cleared when the
     * slide-out ends, and used by show to skip a repeat request for the same identifier.
     */
    private NativeSignatureEntry mSelectedDigitalSignatureRef;
    private RecyclerView mDigitalSignatureDetails;
    private WatermarkedLinearLayout mDigitalSignatureInfoHeader;
    private FrameLayout mDigitalSignatureInfoHeaderDivider;
    private AppCompatTextView mDigitalSignatureCertification;
    private AppCompatTextView mDigitalSignatureCertificationTime;
    /**
     * A new adapter is created for each shown signature, so this stays null until the first one;
     * applyNightMode checks for that.
     */
    private DetailsAdapter mDigitalSignatureDetailsAdapter;

    public DigitalSignatureInfoView(RhPDFReaderApi viewer) {
        super(viewer);
    }

    private void applyNightMode() {
        // Picks night or day backgrounds for the panel and header divider, and passes the flag on
        // to the details adapter if one exists.
        boolean nightModeEnabled = reader.isNightModeEnabled();
        if (nightModeEnabled) {
            mDigitalSignatureInfoView
                    .setBackgroundResource(R.drawable.mosdk_digital_signature_info_night_bg);
            mDigitalSignatureInfoHeaderDivider
                    .setBackgroundResource(R.color.mosdk_pdf_viewer_night_mode_controller);
        } else {
            mDigitalSignatureInfoView
                    .setBackgroundResource(R.drawable.mosdk_digital_signature_info_bg);
            mDigitalSignatureInfoHeaderDivider.setBackgroundResource(R.color.mosdk_signature_divider);
        }

        if (mDigitalSignatureDetailsAdapter != null) {
            mDigitalSignatureDetailsAdapter.setNightMode(nightModeEnabled);
        }
    }

    @Override
    protected void createInternal() {
        mDigitalSignatureInfoView = (LinearLayout) reader.findViewById(R.id.digital_signature_info);
        // A tap detected on the panel hides it.
        mDigitalSignatureInfoView.setOnTouchListener(new TapHideListener(reader.getActivity()) {
            @Override
            public boolean onTap() {
                DigitalSignatureInfoView.this.hide();
                return true;
            }
        });
        // This runs before the children are looked up. It animates only when the panel is VISIBLE;
        // otherwise it does nothing, since no runnable is passed.
        hide();
        mDigitalSignatureDetails = mDigitalSignatureInfoView.findViewById(R.id.digital_signature_details);
        mDigitalSignatureInfoHeader = mDigitalSignatureInfoView.findViewById(R.id.mosdk_signature_info_header);
        mDigitalSignatureInfoHeaderDivider = mDigitalSignatureInfoView.findViewById(R.id.mosdk_signature_info_header_divider);
        mDigitalSignatureCertification = mDigitalSignatureInfoView.findViewById(R.id.mosdk_signature_certification_title);
        mDigitalSignatureCertificationTime = mDigitalSignatureInfoView.findViewById(R.id.mosdk_signature_certification_time);
        applyNightMode();
    }

    @Override
    public void destroy() {

    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.DIGITAL_SIGNATURE_INFO;
    }

    @Override
    public void hide() {
        hide(null);
    }

    @Override
    public void hide(final Runnable runnable) {
        // When visible, slides the panel 1000 px right while fading it out over 300 ms, then hides
        // it, clears the selection and runs the callback. When not visible, it runs the callback
        // straight away, so callers can chain on it either way.
        if (mDigitalSignatureInfoView.getVisibility() == View.VISIBLE) {
            mDigitalSignatureInfoView.animate()
                    .translationX(1000).setDuration(300).alpha(0)
                    .setInterpolator(new LinearOutSlowInInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            reader.visibilityGone(mDigitalSignatureInfoView);
                            // Clearing the selection here lets a later show with the same
                            // identifier pass the repeat check.
                            if (mSelectedDigitalSignatureRef != null) {
                                mSelectedDigitalSignatureRef = null;
                            }
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }).start();
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    @Override
    public boolean isVisible() {
        return mDigitalSignatureInfoView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show(final int selectedPageIndex, final String signatureIdentifier) {
        // A request for the identifier already shown returns at once. The selection is set only in
        // the start action, so this check takes effect once the slide-in has started.
        if (mSelectedDigitalSignatureRef != null
                && mSelectedDigitalSignatureRef.getIdentifier().equals(signatureIdentifier)) {
            // 已显示
            return;
        }
        // Night mode is applied before the checks below, so even a rejected call updates the
        // colors.
        applyNightMode();
        final PageViewState pageState = reader.getPageContext();
        if (pageState == null || !pageState.isPageInRange(selectedPageIndex)) {
            return;
        }
        if (TextUtils.isEmpty(signatureIdentifier)) {
            return;
        }
        // Slide-in happens only from GONE: the panel is placed 1000 px right, the same offset hide
        // uses, made visible and animated to offset 0 and full opacity.
        if (View.GONE == mDigitalSignatureInfoView.getVisibility()) {
            mDigitalSignatureInfoView.setTranslationX(1000);
            reader.visibilityShow(mDigitalSignatureInfoView);
            mDigitalSignatureInfoView.animate()
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            // The lookup runs in the start action, so the panel is already visible
                            // while its fields are filled. If no signature matches, the header and
                            // details keep whatever they showed last.
                            mSelectedDigitalSignatureRef =
                                    pageState.findSignature(selectedPageIndex, new NativeSignatureEntry.Filter() {
                                        @Override
                                        public boolean accept(NativeSignatureEntry item) {
                                            return item.getIdentifier().equals(signatureIdentifier);
                                        }
                                    });
                            if (mSelectedDigitalSignatureRef != null) {
                                Context context = mDigitalSignatureInfoHeader.getContext();
                                boolean contentModifiedAfterSigned =
                                        mSelectedDigitalSignatureRef.isContentModifiedAfterSigned();
                                // Only a certificated signature whose content is unmodified gets
                                // the certificated text and badge. Certificated but modified shows
                                // the tampered text with the not-certificated badge, and not
                                // certificated shows that text and badge.
                                int iconId = R.drawable.mosdk_not_certificated_badge;
                                if (mSelectedDigitalSignatureRef.isCertificated()) {
                                    // 证书已验证
                                    if (contentModifiedAfterSigned) {
                                        // 签署后文档被篡改
                                        mDigitalSignatureCertification.setText(R.string.mosdk_signature_tampered);
                                    } else {
                                        // 未被篡改
                                        mDigitalSignatureCertification.setText(R.string.mosdk_signature_certificated);
                                        iconId = R.drawable.mosdk_certificated_badge;
                                    }
                                } else {
                                    // 证书未验证
                                    mDigitalSignatureCertification.setText(R.string.mosdk_signature_not_certificated);
                                }

                                Bitmap bitmap = BitmapUtils.drawableToBitmap(context, iconId);
                                mDigitalSignatureInfoHeader.setWatermark(bitmap);
                                // The signer line joins the signer, a fixed label and the short
                                // sign date; for example, signer A and date D give "A 签名于 D".
                                String signatureTime = mSelectedDigitalSignatureRef.getSigner()
                                        + " 签名于 " + mSelectedDigitalSignatureRef.getSignDateTimeShort();
                                mDigitalSignatureCertificationTime.setText(signatureTime);
                                inflateDigitalSignatureDetails(mSelectedDigitalSignatureRef);
                            }
                        }
                    }).setInterpolator(new LinearOutSlowInInterpolator())
                    .translationX(0).alpha(1).start();
        } else {
            // Any other state, such as showing a different signature, slides the panel out first
            // and then reruns show, which takes the slide-in branch once the panel is gone.
            hide(new Runnable() {
                @Override
                public void run() {
                    show(selectedPageIndex, signatureIdentifier);
                }
            });
        }
    }

    /**
     * 添加签名详细信息
     * @param mSelectedSignatureRef 签名对象引用
     */
    private void inflateDigitalSignatureDetails(NativeSignatureEntry mSelectedSignatureRef) {
        // Sets a fresh linear layout manager and a new adapter built from this view and the entry
        // with the current night mode, replacing any previous adapter.
        Activity activity = reader.getActivity();
        mDigitalSignatureDetails.setLayoutManager(new LinearLayoutManager(activity));
        mDigitalSignatureDetailsAdapter = new DetailsAdapter(this, mSelectedSignatureRef);
        mDigitalSignatureDetailsAdapter.setNightMode(reader.isNightModeEnabled());
        mDigitalSignatureDetails.setAdapter(mDigitalSignatureDetailsAdapter);
    }

    /**
     * Does nothing; the panel opens only through show with a page index and a signature
     * identifier.
     */
    @Override
    public void show() {
        // 将在签名信息点击时，以参数形式指定
    }
}
