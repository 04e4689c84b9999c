/*
 * Builds a horizontal bar at the bottom of the reader's controllers with one round swatch per
 * palette colour, four width buttons and an eraser button. A colour or width choice is saved as an
 * int preference. applyStyle then reads the preferences back and passes width and colour to the
 * reader view's setStylusStyle. A colour is stored as a palette index, or as a raw value under a
 * separate key that uses Integer.MIN_VALUE as unset when it is not in the palette. show and hide
 * act only after createInternal has built the bar.
 */
package com.evtania.app.pdf.viewer.component;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.ConsumeTouchListener;
import com.evtania.app.pdf.viewer.page.PDFReader;

/**
 * 手写画笔设置条：颜色、粗细与橡皮擦。选择保存在界面偏好中并交给手写层
 */
public class PenConfigurationView extends SubView {

    /**
     * Stroke widths offered as buttons and labelled with a px suffix.
     */
    private static final int[] WIDTHS = {2, 4, 6, 10};

    private HorizontalScrollView rootView;
    /**
     * Flipped by the eraser button and cleared by resetPenEraserMode.
     */
    private boolean eraserMode;

    public PenConfigurationView(RhPDFReaderApi reader) {
        super(reader);
    }

    @Override
    protected void createInternal() {
        ViewGroup controllers = reader.findViewById(R.id.viewer_activity_controllers);
        rootView = new HorizontalScrollView(getContext());
        rootView.setOnTouchListener(new ConsumeTouchListener());
        // The background is chosen once from night mode, at creation.
        rootView.setBackgroundColor(reader.isNightModeEnabled() ? 0xFF2C2C2C : 0xFFF7F7F7);
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Swatch size is 32 dp; e.g. density 2 gives 64 px swatches with a 16 px margin on each
        // side.
        int size = Math.round(32 * getContext().getResources().getDisplayMetrics().density);
        // Swatches come from a snapshot of the palette, so colours added later appear only when
        // the bar is recreated.
        for (final int color : PenColorViewAdapter.getColors()) {
            View swatch = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            swatch.setBackground(dot);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPenColor(color);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 4, size / 4, size / 4, size / 4);
            bar.addView(swatch, lp);
        }
        for (final int width : WIDTHS) {
            TextView widthButton = new TextView(getContext());
            widthButton.setText(width + "px");
            widthButton.setPadding(size / 4, 0, size / 4, 0);
            widthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPenWidth(width);
                }
            });
            bar.addView(widthButton);
        }
        TextView eraser = new TextView(getContext());
        eraser.setText("橡皮擦");
        eraser.setPadding(size / 4, 0, size / 4, 0);
        eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eraserMode = !eraserMode;
                // Without a reader view, only the flag changes.
                PDFReader pdfReader = reader.getReaderView();
                if (pdfReader != null) {
                    pdfReader.setStylusViewTool(2);
                }
            }
        });
        bar.addView(eraser);
        rootView.addView(bar);
        rootView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom of the controllers container and as tall as its content.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        controllers.addView(rootView, lp);
    }

    private int currentColor() {
        // A raw colour, when set, takes precedence over the palette index.
        int ext = reader.getIntPreference("MOSDKUIConfigs.FreeDrawPenColorExt", Integer.MIN_VALUE);
        if (ext != Integer.MIN_VALUE) {
            return ext;
        }
        // Palette index 0 when nothing is saved; an out-of-range saved index also yields the first
        // colour.
        return PenColorViewAdapter.getColor(reader.getIntPreference("MOSDKUIConfigs.FreeDrawPenColor", 0));
    }

    private void applyStyle() {
        PDFReader pdfReader = reader.getReaderView();
        if (pdfReader != null) {
            // Width defaults to 6 when never saved; nothing is applied without a reader view.
            pdfReader.setStylusStyle(reader.getIntPreference("MOSDKUIConfigs.FreeDrawPenWidth", 6), currentColor());
        }
    }

    public void setPenColor(int color) {
        // Example: Color.RED is at index 1, so the raw key is reset and 1 is saved; a colour not
        // in the palette is saved raw and the stored index is left as it was.
        int index = PenColorViewAdapter.getIndexByColor(color);
        if (index < 0) {
            reader.saveIntPreference("MOSDKUIConfigs.FreeDrawPenColorExt", color);
        } else {
            reader.saveIntPreference("MOSDKUIConfigs.FreeDrawPenColorExt", Integer.MIN_VALUE);
            reader.saveIntPreference("MOSDKUIConfigs.FreeDrawPenColor", index);
        }
        applyStyle();
    }

    public void setPenWidth(int width) {
        reader.saveIntPreference("MOSDKUIConfigs.FreeDrawPenWidth", width);
        applyStyle();
    }

    /**
     * 回到画笔（离开橡皮擦）
     */
    public void resetPenEraserMode() {
        // Only talks to the reader view when the eraser was on, but the pen style is reapplied in
        // either case.
        if (eraserMode) {
            eraserMode = false;
            PDFReader pdfReader = reader.getReaderView();
            if (pdfReader != null) {
                pdfReader.setStylusViewTool(2);
            }
        }
        applyStyle();
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.DRAW_CONTROLLER;
    }

    @Override
    public boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        if (rootView != null) {
            rootView.bringToFront();
            visibilityShow(rootView);
        }
    }

    @Override
    public void hide() {
        if (isVisible()) {
            visibilityGone(rootView);
        }
    }

    @Override
    public void destroy() {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // After this, show and hide do nothing until createInternal runs again.
        rootView = null;
    }
}
