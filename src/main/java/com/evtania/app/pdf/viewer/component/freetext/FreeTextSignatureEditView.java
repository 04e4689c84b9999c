/*
 * Builds a slide-up editor panel. In it the user types a short text, picks a size and colour, and
 * toggles a border and a timestamp, all shown live in a FreeTextSignatureView preview. On Insert,
 * the preview becomes a cropped bitmap that is set as the page context's pending note image.
 * createInternal must run before anything else: it finds every child view under the editor root,
 * attaches the listeners and popup menus, seeds the preview with defaults and hides the panel.
 * showFreeTextEditView and dismissFreeTextEditView then toggle the panel. Every control writes
 * straight into the preview view, which holds the state read back on Insert.
 */
package com.evtania.app.pdf.viewer.component.freetext;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.textfield.TextInputEditText;
import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFDigitalNoteText;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.ConsumeTouchListener;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.support.callback.ResultCallback;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.UIHelper;

public class FreeTextSignatureEditView extends SubView {
    private FrameLayout mFreeTextRoot;
    private TextInputEditText mTextInput;
    private FreeTextSignatureView mTextView;
    private AppCompatCheckBox mDrawBorderCheckBox;
    private AppCompatCheckBox mDrawTimestampCheckBox;
    private AppCompatTextView mTextSizeTrigger;
    private AppCompatTextView mTextColorTrigger;
    /**
     * Both popup menus are anchored to their trigger views and created once in the
     * create*SetupView methods; their items are rebuilt on every tap.
     */
    private PopupMenu mSizesPopupMenu;
    private PopupMenu mColorsPopupMenu;

    public FreeTextSignatureEditView(RhPDFReaderApi viewer) {
        super(viewer);
    }

    /**
     * The click handler maps a chosen item id to a colour. The item list itself is filled by the
     * trigger's click listener, so the ids used here must match the ids added there.
     */
    private void createTextColorSetupView() {
        mColorsPopupMenu = new PopupMenu(reader.getActivity(), mTextColorTrigger);
        mColorsPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item != null) {
                    final int targetColor;
                    final int itemId = item.getItemId();
                    switch (itemId) {
                        // Ids 2 to 6 map to black, blue, yellow, magenta and dark grey. Id 1 (red)
                        // and any unknown id fall to the default, which is red.
                        case 2:
                            targetColor = Color.BLACK;
                            break;
                        case 3:
                            targetColor = Color.BLUE;
                            break;
                        case 4:
                            targetColor = Color.YELLOW;
                            break;
                        case 5:
                            targetColor = Color.MAGENTA;
                            break;
                        case 6:
                            targetColor = Color.DKGRAY;
                            break;
                        default:
                            targetColor = Color.RED;
                            break;
                    }
                    mTextView.setDemoTextColor(targetColor);
                }
                // Returning true marks the click as handled even when item is null.
                return true;
            }
        });
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu menu = mColorsPopupMenu.getMenu();
                // The same PopupMenu object is reused, so clearing first stops every tap from
                // appending another six items.
                menu.clear();
                menu.add(1, 1, 1, getString(R.string.mosdk_color_red));
                menu.add(1, 2, 2, getString(R.string.mosdk_color_black));
                menu.add(1, 3, 3, getString(R.string.mosdk_color_blue));
                menu.add(1, 4, 4, getString(R.string.mosdk_color_yellow));
                menu.add(1, 5, 5, getString(R.string.mosdk_color_purple));
                menu.add(1, 6, 6, getString(R.string.mosdk_color_gray));
                mColorsPopupMenu.show();
            }
        };
        mTextColorTrigger.setOnClickListener(l);
    }

    /**
     * Builds the size popup the same way as the colour popup: the handler here, and the items
     * added on each tap of the size trigger.
     */
    private void createTextSizeSetupView() {
        mSizesPopupMenu = new PopupMenu(reader.getActivity(), mTextSizeTrigger);
        mSizesPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item != null) {
                    final int targetSize;
                    final int gapIndex;
                    final int itemId = item.getItemId();
                    // Each choice pairs a dp size with a gap index that scales the border padding
                    // in the preview. Id 2 gives 24 dp with index 2, id 3 gives 32 dp with index
                    // 3, and id 1 or anything else gives 16 dp with index 1. If the converted px
                    // value falls outside 12 to 200, setDemoTextSize ignores it without notice.
                    switch (itemId) {
                        case 2:
                            targetSize = 24;
                            gapIndex = 2;
                            break;
                        case 3:
                            targetSize = 32;
                            gapIndex = 3;
                            break;
                        default:
                            targetSize = 16;
                            gapIndex = 1;
                            break;
                    }
                    mTextView.setDemoTextSize(UIHelper.convertDpToPx(targetSize), gapIndex);
                }
                return true;
            }
        });
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu menu = mSizesPopupMenu.getMenu();
                // Cleared before re-adding for the same reason as the colour menu, so the list
                // always holds exactly three items.
                menu.clear();
                menu.add(1, 1, 1, getString(R.string.mosdk_text_annotation_match_screen_dpi));
                menu.add(1, 2, 2, getString(R.string.mosdk_text_annotation_size_small));
                menu.add(1, 3, 3, getString(R.string.mosdk_text_annotation_size_max));
                mSizesPopupMenu.show();
            }
        };
        mTextSizeTrigger.setOnClickListener(l);
    }

    private String getString(int resInt) {
        return reader.getString(resInt);
    }

    /**
     * Renders the preview to a bitmap and, once cropping finishes, hands the result to the page
     * context and closes the panel. Nothing here runs until the asynchronous callback fires.
     */
    private void setupNoteText() {
        ResultCallback<Bitmap> callback = new ResultCallback<Bitmap>() {
            @Override
            public void callback(Bitmap result) {
                // Runs from the AsyncTask's onPostExecute, so it is on the main thread after
                // cropping has finished.
                reader.getPageContext().setPendingNoteImage(result);
                Editable txt = mTextInput.getText();
                // Falls back to the placeholder text when the input's Editable is null.
                String r_txt = getString(R.string.mosdk_text_annotation_placeholder);
                if (txt != null) {
                    r_txt = txt.toString();
                }
                PDFDigitalNoteText note = new PDFDigitalNoteText();
                note.setText(r_txt);
                note.setTextColor(mTextView.getDemoTextColor());
                note.setTextSize(mTextView.getDemoTextSize());
                note.setTimestamp(mTextView.getDemoTextTimeStamp());
                note.setDrawnBorder(mTextView.isDrawBorder());
                note.setDrawnTimestamp(mTextView.isDrawTimestamp());
                note.setAppearance(result);

                // Only hides the panel. Unlike dismissFreeTextEditView it leaves translationY at
                // 0, so the next showFreeTextEditView makes the panel appear in place without
                // sliding.
                visibilityGone(mFreeTextRoot);
                reader.toast(R.string.mosdk_annotation_click_to_add);
            }

            @Override
            public void error(Throwable e) {
                // Reached when the crop step produced no result. The panel stays open, so the user
                // can retry.
                reader.toast("生成文字批注失败");
            }
        };
        // The preview is drawn into the bitmap synchronously inside this call, so the preview view
        // must already have a non-zero laid-out size.
        mTextView.getDemoTextBitmap(callback);
    }

    @Override
    protected void createInternal() {
        // Every later lookup is scoped to this root, so the editor layout must already be part of
        // the reader's view hierarchy.
        mFreeTextRoot = (FrameLayout) reader.findViewById(R.id.freetext_editor_layout);
        mTextInput = mFreeTextRoot.findViewById(R.id.mosdk_annotation_text_input);
        mTextView = mFreeTextRoot.findViewById(R.id.mosdk_annotation_text_view);
        mTextSizeTrigger = mFreeTextRoot.findViewById(R.id.mosdk_annotation_size_popup_trigger);
        mTextColorTrigger = mFreeTextRoot.findViewById(R.id.mosdk_annotation_color_popup_trigger);
        mDrawBorderCheckBox = mFreeTextRoot.findViewById(R.id.mosdk_annotation_draw_border_checkbox);
        mDrawTimestampCheckBox = mFreeTextRoot.findViewById(R.id.mosdk_annotation_draw_timestamp_checkbox);
        mFreeTextRoot.setOnTouchListener(new ConsumeTouchListener());

        mFreeTextRoot.findViewById(R.id.mosdk_annotation_action_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns the page to plain viewing mode before the panel closes.
                        reader.setPageViewType(RhPDFPageViewType.VIEW);
                        dismissFreeTextEditView();
                    }
                });
        mFreeTextRoot.findViewById(R.id.mosdk_annotation_action_insert)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupNoteText();
                    }
                });
        // The placeholder is set before the watcher is attached, so this does not fire
        // afterTextChanged. The preview gets its text separately during the default setup below.
        mTextInput.setText(getString(R.string.mosdk_text_annotation_placeholder));
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String demoText = s.toString();
                    // When StringUtils.validString rejects the typed text, the preview shows the
                    // placeholder. The input field keeps what the user typed.
                    if (!StringUtils.validString(demoText)) {
                        demoText = getString(R.string.mosdk_text_annotation_placeholder);
                    }
                    mTextView.setDemoText(demoText);
                }
            }
        });

        mDrawBorderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTextView.setDrawBorder(isChecked);
            }
        });

        mDrawTimestampCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTextView.setDrawTimestamp(isChecked);
            }
        });

        createTextColorSetupView();
        createTextSizeSetupView();
        // The defaults match the size menu's first item (16 dp, gap index 1) and the colour menu's
        // grey item. They override the field defaults declared in the preview view.
        mTextView.setDemoTextSize(UIHelper.convertDpToPx(16), 1);
        mTextView.setDemoText(getString(R.string.mosdk_text_annotation_placeholder));
        mTextView.setDemoTextColor(Color.DKGRAY);
        // The font is loaded from the app's assets on every createInternal call and applied only
        // to the preview's paint.
        Typeface typeface = Typeface.createFromAsset(reader.getAssets(), "fonts/mosdk_simsun_gb2312.ttf");
        mTextView.setDemoTypeface(typeface);

        // The panel starts hidden; showFreeTextEditView is needed to reveal it.
        visibilityGone(mFreeTextRoot);
    }

    @Override
    public void destroy() {

    }

    /**
     * Parks the panel one full height below its resting place and makes it transparent, so the
     * next showFreeTextEditView slides and fades it up from there.
     */
    public void dismissFreeTextEditView() {
        mFreeTextRoot.setTranslationY(mFreeTextRoot.getHeight());
        mFreeTextRoot.setAlpha(0);
        visibilityGone(mFreeTextRoot);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.FREE_TEXT_SIGNATURE_EDITOR;
    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isVisible() {
        // Reflects only the root's visibility, which is changed by the show, dismiss and insert
        // paths in this class. The show and hide overrides are empty.
        return this.mFreeTextRoot.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {

    }

    public void showFreeTextEditView() {
        // A non-zero translation means the panel was dismissed or stopped mid-animation, so it is
        // reset fully off-screen first. On the first show, or after an insert, translationY is
        // already 0 and the panel simply appears.
        if (mFreeTextRoot.getTranslationY() != 0) {
            mFreeTextRoot.setTranslationY(mFreeTextRoot.getHeight());
            mFreeTextRoot.setAlpha(0);
        }

        visibilityShow(mFreeTextRoot);

        mFreeTextRoot.animate()
                .setInterpolator(new DecelerateInterpolator())
                .translationY(0)
                .alpha(1)
                .start();

        // Schedules a redraw 20 ms later. This repaints the preview, including a fresh timestamp,
        // because drawFreeText regenerates the timestamp on each draw.
        mTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTextView.invalidate();
            }
        }, 20);
    }
}
