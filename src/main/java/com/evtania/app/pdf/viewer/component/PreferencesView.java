/*
 * Shows a settings screen over the PDF reader, fills its controls from the last stored viewer
 * preference, and writes each change straight back through the preference database. Every listener
 * reads reader.getLastPreference(), edits one field, then saves it; several also push the value
 * into the current PDFSettings or PageViewState so the open page reflects it. Changes to scroll
 * direction or page fit set mPendingReload, and hide() then forces one document reload. show()
 * hides the controller and content views and swaps in the settings title, keeping the document
 * title for hide() to restore.
 */
package com.evtania.app.pdf.viewer.component;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.ObjectsCompat;

import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFPageFit;
import com.evtania.app.pdf.params.PDFPageLayout;
import com.evtania.app.pdf.params.PDFPageOrientation;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.RhPDFViewDirection;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.PreferencesApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.PageViewState;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.PdfViewerPreference;

public class PreferencesView extends SubView implements PreferencesApi {

    /**
     * Set by the scroll-direction and page-fit listeners; hide() consumes it to force one reload,
     * so several changes in one visit still cost a single reload.
     */
    private boolean mPendingReload = false;

    /** The title that show replaced with the settings title, put back by hide. */
    private String mDocumentTitle;

    private ScrollView mPreferencesView;
    private RadioGroup pageScrollGroup;
    private RadioGroup pageFitGroup;
    private CheckBox pageScaleManual;
    private AppCompatCheckBox immersiveOnClick;
    private TextView immersiveInstruction;
    private RadioGroup immersiveActionMode;
    private AppCompatCheckBox signatureHighlight;
    private AppCompatCheckBox signatureValidate;
    private AppCompatCheckBox signatureGrayscale;
    private SwitchCompat gpsAllowed;
    private AppCompatCheckBox debugChecked;

    /**
     * Copies the stored preference into the controls. RadioGroup.check() and setChecked() notify
     * the listeners registered in createInternal when the state actually changes, so filling a
     * control can itself save the preference and set mPendingReload.
     */
    private void populatePreferences() {
        PdfViewerPreference preference = reader.getLastPreference();
        // Any stored value other than "HORIZONTAL", including null, selects vertical scrolling.
        if ("HORIZONTAL".equals(preference.getPageScrollDirection())) {
            pageScrollGroup.check(R.id.preference_page_scroll_horizontal);
        } else {
            pageScrollGroup.check(R.id.preference_page_scroll_vertical);
        }
        // Stored type 2 ticks manual scaling and any other value, such as 1, leaves it unticked,
        // matching the 2 or 1 that the checkbox listener writes.
        pageScaleManual.setChecked(preference.getPageScaleType() == 2);

        immersiveOnClick.setChecked(preference.isImmersiveViewOnclick());

        int immersiveMode = preference.getImmersiveActionType();
        // Type 1 selects the on-touch button; any other value, including 2, selects long-press.
        if (1 == immersiveMode) {
            immersiveActionMode.check(R.id.preference_fullscreen_mode_on_touch);
        } else {
            immersiveActionMode.check(R.id.preference_fullscreen_mode_on_long_press);
        }

        signatureHighlight.setChecked(preference.isHighlightSignature());
        signatureValidate.setChecked(preference.isVerifyDigitalSignatureCert());
        signatureGrayscale.setChecked(preference.isGrayscaleSignatureWhenValidationFailed());
        gpsAllowed.setChecked(preference.isGpsRequestAllowed());
        debugChecked.setChecked(preference.isDeveloperDebugOutput());

        // Any fit value other than the three handled cases reaches default and leaves the group's
        // current selection unchanged.
        PDFPageFit pageFit = PDFPageFit.fromName(preference.getPageFitType());
        switch (pageFit) {
            case SCREEN_WIDTH:
                pageFitGroup.check(R.id.mosdk_viewer_preference_page_fit_sw);
                break;
            case SCREEN_HEIGHT:
                pageFitGroup.check(R.id.mosdk_viewer_preference_page_fit_sh);
                break;
            case AUTO:
                pageFitGroup.check(R.id.mosdk_viewer_preference_page_fit_auto);
                break;
            default:
                break;
        }
    }

    public PreferencesView(RhPDFReaderApi reader) {
        super(reader);
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void createInternal() {

        // Looks up every control from the reader's layout; createInternal must run before show(),
        // populatePreferences or isVisible, which all use these fields.
        mPreferencesView = reader.findViewById(R.id.viewer_activity_preferences);

        pageScrollGroup = this.reader.findViewById(R.id.preference_page_scroll_group);
        pageFitGroup = this.reader.findViewById(R.id.preference_page_fit_group);
        pageScaleManual = this.reader.findViewById(R.id.preference_page_scale_manual);
        immersiveOnClick = this.reader.findViewById(R.id.preference_page_click_immersive);
        immersiveActionMode = this.reader.findViewById(R.id.preference_page_fullscreen_mode);
        immersiveInstruction = this.reader.findViewById(R.id.preference_page_immersive_instruction);

        signatureHighlight = this.reader.findViewById(R.id.preference_sig_stamp_highlighted);
        signatureValidate = this.reader.findViewById(R.id.preference_signature_verification);
        signatureGrayscale = this.reader.findViewById(R.id.preference_signature_grayscale);
        gpsAllowed = this.reader.findViewById(R.id.preference_gps_request);
        debugChecked = this.reader.findViewById(R.id.preference_debug_checked);

        // Persists the scroll direction and rewrites the live settings: vertical pairs with
        // SINGLE_PAGE layout and horizontal with MULTI_PAGES, so a direction change also switches
        // the page layout.
        pageScrollGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String orientation = null;
                if (checkedId == R.id.preference_page_scroll_horizontal) {
                    orientation = "HORIZONTAL";
                } else if (checkedId == R.id.preference_page_scroll_vertical) {
                    orientation = "VERTICAL";
                }

                // Stays null for any other id, for example -1 when the group is cleared, so
                // nothing is saved or changed.
                if (orientation != null) {
                    PdfViewerPreference preference = reader.getLastPreference();
                    preference.setPageScrollDirection(orientation);
                    reader.getPreferenceDb().save(preference);

                    PDFSettings vs = reader.getSettings();
                    PDFPageOrientation previousOrientation = vs.getOrientation();
                    // The string here is only "HORIZONTAL" or "VERTICAL", so the else branch
                    // always means horizontal.
                    RhPDFViewDirection viewDirection = RhPDFViewDirection.fromName(orientation);
                    if (RhPDFViewDirection.VERTICAL.equals(viewDirection)) {
                        vs.setOrientation(PDFPageOrientation.VERTICAL);
                        vs.setPageLayout(PDFPageLayout.SINGLE_PAGE);
                    } else {
                        vs.setOrientation(PDFPageOrientation.HORIZONTAL);
                        vs.setPageLayout(PDFPageLayout.MULTI_PAGES);
                    }

                    // Compares against the orientation the settings held before this change:
                    // previous VERTICAL with new "HORIZONTAL" logs a warning, while a null
                    // previous orientation logs nothing.
                    if (previousOrientation != null && !orientation.equals(previousOrientation.name())) {
                        RhLogger.w("已覆盖第三方应用的调用设定");
                    }

                    // The new layout and orientation wait for the forced reload that hide()
                    // performs.
                    mPendingReload = true;
                }
            }
        });

        // Updates the page fit in three places: the live settings, the stored preference (as the
        // enum name, read back via PDFPageFit.fromName), and the current page state when one
        // exists.
        pageFitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PDFPageFit pageFit;
                // Any id other than the height and width buttons, including -1 from a cleared
                // group, falls back to AUTO.
                if (checkedId == R.id.mosdk_viewer_preference_page_fit_sh) {
                    pageFit = PDFPageFit.SCREEN_HEIGHT;
                } else if (checkedId == R.id.mosdk_viewer_preference_page_fit_sw) {
                    pageFit = PDFPageFit.SCREEN_WIDTH;
                } else {
                    pageFit = PDFPageFit.AUTO;
                }

                // 更新页面设定
                reader.getSettings().setPageFit(pageFit);

                // 更新视图持久化设定
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setPageFitType(pageFit.name());
                reader.getPreferenceDb().save(preference);

                PageViewState pageState = reader.getPageContext();
                if (pageState != null) {
                    pageState.setPageFit(pageFit);
                }


                mPendingReload = true;
            }
        });

        // Writes scale type 2 when ticked and 1 when unticked; only the stored preference changes,
        // so no reload is flagged.
        pageScaleManual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                final PdfViewerPreference preference = reader.getLastPreference();
                if (isChecked) {
                    preference.setPageScaleType(2);
                } else {
                    preference.setPageScaleType(1);
                }
                reader.getPreferenceDb().save(preference);
            }
        });

        // 点击说明文字时切换手动缩放选项
        reader.findViewById(R.id.preference_page_scale_fit_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // performClick toggles the checkbox, so the same checked-change listener runs as
                // for a direct tap.
                pageScaleManual.performClick();
            }
        });

        immersiveOnClick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final PdfViewerPreference preference = reader.getLastPreference();
                preference.setImmersiveViewOnclick(isChecked);
                reader.getPreferenceDb().save(preference);

                // The action-mode choice only matters with immersive-on-click enabled, so it is
                // hidden otherwise, and the instruction's bottom margin switches from 0 to 32 when
                // the group is gone.
                immersiveActionMode.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ((LinearLayout.LayoutParams) immersiveInstruction.getLayoutParams()).bottomMargin = isChecked ? 0 : 32;
            }
        });

        immersiveActionMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                PdfViewerPreference preference = reader.getLastPreference();
                // Long-press writes 2 and touch writes 1; an unknown id keeps the old type but the
                // preference is still saved.
                if (checkedId == R.id.preference_fullscreen_mode_on_long_press) {
                    preference.setImmersiveActionType(2);
                } else if (checkedId == R.id.preference_fullscreen_mode_on_touch) {
                    preference.setImmersiveActionType(1);
                }
                reader.getPreferenceDb().save(preference);
            }
        });

        signatureHighlight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setHighlightSignature(isChecked);
                reader.getPreferenceDb().save(preference);

                // Warns when the new value differs from the highlight flag in the reader settings;
                // those settings are not changed here, only the stored preference and the page
                // state.
                if (!ObjectsCompat.equals(isChecked, reader.getSettings().isHighlightSignatures())) {
                    RhLogger.w("已覆盖第三方应用的调用设定");
                }

                PageViewState pageState = reader.getPageContext();
                if (pageState != null) {
                    pageState.setHighlightSignatures(isChecked);
                }
            }
        });

        signatureValidate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 更新视图持久化设定
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setVerifyDigitalSignatureCert(isChecked);
                reader.getPreferenceDb().save(preference);

                // The grayscale option and its description are shown only while certificate
                // verification is on.
                View tv = reader.findViewById(R.id.preference_signature_grayscale_desc);
                if (isChecked) {
                    reader.visibilityShow(signatureGrayscale, tv);
                } else {
                    reader.visibilityGone(signatureGrayscale, tv);
                }
                PageViewState pageState = reader.getPageContext();
                if (pageState != null) {
                    pageState.setVerifyDigitalSignatureCert(isChecked);
                }
            }
        });

        // Persists the grayscale flag and applies it to the current page state when one exists;
        // the visibility of this box is driven by the verification listener above.
        signatureGrayscale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setGrayscaleSignatureWhenValidationFailed(isChecked);
                reader.getPreferenceDb().save(preference);

                PageViewState pageState = reader.getPageContext();
                if (pageState != null) {
                    pageState.setGrayscaleOnValidationFailure(isChecked);
                }
            }
        });

        // The GPS and debug flags are only stored; nothing else in this view reads them.
        gpsAllowed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setGpsRequestAllowed(isChecked);
                reader.getPreferenceDb().save(preference);
            }
        });

        debugChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PdfViewerPreference preference = reader.getLastPreference();
                preference.setDeveloperDebugOutput(isChecked);
                reader.getPreferenceDb().save(preference);
            }
        });

        // Fills the controls after the listeners are attached and then clears mPendingReload,
        // since filling can fire the scroll and fit listeners and would otherwise force a reload
        // on the first hide.
        populatePreferences();
        mPendingReload = false;

    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.PREFERENCES;
    }

    @Override
    public void hide() {
        // 恢复控制条UI和主页面UI。
        reader.showControllersView();
        reader.showContentView();

        reader.visibilityGone(mPreferencesView);
        // Falls back to the current title when show() never stored one; the stored title is then
        // cleared so a later hide cannot restore an old value.
        String title = null != mDocumentTitle ? mDocumentTitle : reader.getCurrentTitle();
        mDocumentTitle = null;
        reader.setTitle(title, false);

        // Cleared before reloading, so only changes made after this point trigger the next reload.
        if (mPendingReload) {
            mPendingReload = false;
            reader.reloadDocument(RhPDFReaderApi.ReloadType.FORCE);
        }
    }

    @Override
    public boolean isVisible() {
        return mPreferencesView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        // Refreshes the controls from the stored preference each time the screen opens.
        populatePreferences();

        // 隐藏控制条UI和主页面UI。
        reader.hideControllersView();
        reader.hideContentView();

        reader.visibilityShow(mPreferencesView);
        String title = reader.getActivity().getString(R.string.mosdk_app_settings_toolbar_title);
        // The document title must be read before setTitle replaces it with the settings title;
        // swapping these two lines would make hide() restore the settings title.
        mDocumentTitle = reader.getCurrentTitle();
        reader.setTitle(title, true);
    }
}
