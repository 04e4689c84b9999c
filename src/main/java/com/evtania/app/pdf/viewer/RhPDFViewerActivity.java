/*
 * Hosts an RhPDFReader inside a full-size frame and drives a toolbar of mode buttons around it.
 * onCreateView inflates the layout, makes the toolbar the action bar, binds the buttons (which
 * start hidden), then builds the reader, passes it the launching Intent and registers this
 * activity for view-type change, document ready, saved, closed and title callbacks. Those
 * callbacks set which buttons show: VIEW shows the mode buttons, HAND_SIGNATURE replaces them with
 * a single save button, and other types hide them all. A tap on a mode button switches the
 * reader's page view type and highlights that button. Home and back first close any open reader
 * panel.
 */
package com.evtania.app.pdf.viewer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evtania.app.R;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.listener.OnDocumentClosedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentReadyListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentSavedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentTitleSetListener;
import com.evtania.app.pdf.viewer.listener.RhPDFToolbarApi;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewTypeChanged;

public class RhPDFViewerActivity extends UICompatActivity implements RhPDFToolbarApi, RhPDFPageViewTypeChanged, OnDocumentReadyListener, OnDocumentSavedListener, OnDocumentClosedListener, OnDocumentTitleSetListener {

    /**
     * Created in initReaderView, which runs after bindViews.
     */
    private RhPDFReader readerView;
    private LinearLayout annotationView;
    private LinearLayout stampView;
    private LinearLayout noteView;
    private AppCompatImageButton moreActionButton;
    /**
     * A single text button that presentActionButton reuses for whatever action it is given.
     */
    private AppCompatTextView saveActionButton;

    private Toolbar toolbar;
    private View rootView;

    /**
     * Must run after setContentView, because it looks up views in the inflated layout. Each mode
     * button sets one reader page view type and highlights its own frame: annotation sets
     * HAND_SIGNATURE, stamp sets STAMPING, and note sets TEXT_NOTE.
     */
    private void bindViews() {
        moreActionButton = findViewById(R.id.mosdk_more_action_view);
        annotationView = findViewById(R.id.mosdk_annotation_view);
        stampView = findViewById(R.id.mosdk_stamp_view);
        noteView = findViewById(R.id.mosdk_note_view);
        final AppCompatImageButton annotationButton = findViewById(R.id.mosdk_annotation_action_view);
        final AppCompatImageButton stampButton = findViewById(R.id.mosdk_stamp_action_view);
        final AppCompatImageButton noteButton = findViewById(R.id.mosdk_note_action_view);
        saveActionButton = findViewById(R.id.mosdk_save_action_view);
        annotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != readerView) {
                    readerView.setPageViewType(RhPDFPageViewType.HAND_SIGNATURE);
                    highlightAnnotationButton();
                }
            }
        });
        stampButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerView.setPageViewType(RhPDFPageViewType.STAMPING);
                highlightStampButton();
            }
        });
        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerView.setPageViewType(RhPDFPageViewType.TEXT_NOTE);
                highlightNoteButton();
            }
        });

        moreActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerView.toggleOptionsMenu();
            }
        });
        // Every button stays hidden until onDocumentReady or a view-type change decides what to
        // show.
        hideToolbarButtons();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public View getToolbarMoreButton() {
        return moreActionButton;
    }

    @Override
    public void hideToolbarButtons() {
        // Hides all five toolbar views, including the save button.
        View[] views = new View[]{annotationView, stampView, noteView, moreActionButton, saveActionButton};
        visibilityGone(views);
    }

    @Override
    public void onBackPressed() {
        // The reader gets the back press first. A true result means it consumed the press.
        if (readerView.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreateView(final Bundle savedInstanceState) {
        // The layout must be inflated before any lookup. bindViews runs before initReaderView
        // because the reader callbacks registered there use the button fields.
        setContentView(R.layout.mosdk_pdf_reader_viewer);
        rootView = findViewById(R.id.pdf_reader_root_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        bindViews();
        initReaderView();
    }

    private void initReaderView() {
        FrameLayout docLayout = findViewById(R.id.mosdk_doc_view);
        // Empties the frame so it holds only the new reader.
        docLayout.removeAllViews();
        readerView = new RhPDFReader(this);
        docLayout.addView(readerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        readerView.handleIntent(getIntent());
        readerView.setPageViewTypeChangeCallback(this);
        readerView.setOnDocumentReadyListener(this);
        readerView.setOnDocumentSavedListener(this);
        readerView.setOnDocumentClosedListener(this);
        readerView.setOnDocumentTitleSetListener(this);
    }

    /**
     * No phone-specific layout change.
     */
    @Override
    protected void setupDeviceAsPhone(Configuration newConfig) {
    }

    /**
     * No tablet-specific layout change.
     */
    @Override
    protected void setupDeviceAsTablet(Configuration newConfig) {
    }

    @Override
    public void onDocumentClosed() {
        // Closing the document ends the activity.
        finish();
    }

    @Override
    public void onDocumentReady() {
        // READ_ONLY hides every button. Any other type shows the mode buttons, and
        // showToolbarButtons then decides note and stamp from the settings.
        if (readerView.getPageViewType() == RhPDFPageViewType.READ_ONLY) {
            hideToolbarButtons();
        } else {
            showToolbarButtons();
        }
    }

    /**
     * Saving needs no toolbar change.
     */
    @Override
    public void onDocumentSaved(String savedFile) {

    }

    @Override
    public void onDocumentTitleSet(String title, boolean asHomeIcon) {
        // asHomeIcon is not consulted here: the home-as-up arrow is always enabled once a title is
        // set.
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes only the first open item, checked in this order: signature info, thumbnails,
        // outlines, text mode (which returns to VIEW), preferences (which also hides the home
        // arrow), then the attachment. If none is open it acts like back. Home always returns
        // true.
        if (item.getItemId() == android.R.id.home) {
            if (readerView.isSignatureInfoVisible()) {
                readerView.hideSignatureInfo();
            } else if (readerView.isThumbnailsVisible()) {
                readerView.hideThumbnails();
            } else if (readerView.isOutlinesVisible()) {
                readerView.hideOutlines();
            } else if (readerView.isTextMode()) {
                readerView.setPageViewType(RhPDFPageViewType.VIEW);
            } else if (readerView.isPreferencesVisible()) {
                readerView.hidePreferences();
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowHomeEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
            } else if (readerView.isAttachmentInView()) {
                readerView.closeAttachment();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPDFPageViewTypeChanged(RhPDFPageViewType newViewType) {
        // A null type leaves the toolbar as it is.
        if (null != newViewType) {
            if (newViewType == RhPDFPageViewType.HAND_SIGNATURE) {

                hideToolbarButtons();

                // The mode buttons hide and the save button appears with a fixed label. Its action
                // calls saveInkSignature.
                presentActionButton("保存签名", new Runnable() {
                    @Override
                    public void run() {
                        readerView.saveInkSignature();
                    }
                });
            } else if (newViewType == RhPDFPageViewType.VIEW) {
                showToolbarButtons();
            } else {
                hideToolbarButtons();
            }
        }
    }

    @Override
    public void presentActionButton(String title, final Runnable action) {
        saveActionButton.setText(title);
        saveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(action);
            }
        });
        visibilityShow(saveActionButton);
    }

    @Override
    public void showToolbarButtons() {
        // The save button hides, annotation and more show, and highlights clear. Note shows unless
        // text notes are disabled, and stamp shows only when a sign server is set. If the reader
        // or its settings are null, note and stamp keep their earlier visibility.
        View[] hideViews = new View[]{saveActionButton};
        visibilityGone(hideViews);
        View[] showViews = new View[]{annotationView, moreActionButton};
        visibilityShow(showViews);
        clearButtonHighlights();

        if(readerView != null){
            PDFSettings settings = readerView.getSettings();
            if(settings != null){
                if (settings.isDisableTextNote()) {
                    noteView.setVisibility(View.GONE);
                } else {
                    noteView.setVisibility(View.VISIBLE);
                }
                if (settings.getSignServer() == null) {
                    stampView.setVisibility(View.GONE);
                } else {
                    stampView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called on the UI thread, the nested clearButtonHighlights runs at once, so the other
     * highlights clear before this frame takes the primary control color.
     */
    public void highlightNoteButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearButtonHighlights();
                FrameLayout frameLayout = noteView.findViewById(R.id.mosdk_note_highlight_view);
                frameLayout.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    /**
     * Same clear-then-color sequence for the annotation button's highlight frame.
     */
    public void highlightAnnotationButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearButtonHighlights();
                FrameLayout frameLayout = annotationView.findViewById(R.id.mosdk_annotation_highlight_view);
                frameLayout.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }


    /**
     * Same clear-then-color sequence for the stamp button's highlight frame.
     */
    public void highlightStampButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearButtonHighlights();
                FrameLayout frameLayout = stampView.findViewById(R.id.mosdk_stamp_highlight_view);
                frameLayout.setBackgroundColor(getPrimaryControlColorInt());
            }
        });
    }

    /**
     * Removes the background from all three highlight frames.
     */
    public void clearButtonHighlights() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout ah = annotationView.findViewById(R.id.mosdk_annotation_highlight_view);
                ah.setBackground(null);
                FrameLayout sh = stampView.findViewById(R.id.mosdk_stamp_highlight_view);
                sh.setBackground(null);
                FrameLayout nh = noteView.findViewById(R.id.mosdk_note_highlight_view);
                nh.setBackground(null);
            }
        });
    }
}
