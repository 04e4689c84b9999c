/*
 * Builds a full-size panel holding a RecyclerView of outline entries, adds it to the reader's
 * controllers container and keeps it hidden until show. createInternal must run before show, hide
 * or isVisible do anything, and after destroy they do nothing again. The listener can be set
 * before or after creation, since both paths pass it to the adapter.
 */
package com.evtania.app.pdf.viewer.component;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.fragments.outline.OnOutlineActionListener;
import com.evtania.app.pdf.viewer.fragments.outline.OutlineAdapter;
import com.evtania.app.pdf.viewer.listener.ConsumeTouchListener;

/**
 * 目录面板：列出文档书签，点击跳到对应页面
 */
public class OutlinesView extends SubView {

    private FrameLayout rootView;
    private OutlineAdapter adapter;
    /**
     * Kept so that a listener set before createInternal reaches the adapter built later.
     */
    private OnOutlineActionListener callback;

    public OutlinesView(RhPDFReaderApi reader) {
        super(reader);
    }

    public void setCallback(OnOutlineActionListener callback) {
        this.callback = callback;
        if (adapter != null) {
            adapter.setOutlineActionListener(callback);
        }
    }

    @Override
    protected void createInternal() {
        ViewGroup controllers = reader.findViewById(R.id.viewer_activity_controllers);
        rootView = new FrameLayout(getContext());
        rootView.setOnTouchListener(new ConsumeTouchListener());
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Night mode is read once here, so the colours do not follow later changes until the panel
        // is recreated.
        list.setBackgroundColor(reader.isNightModeEnabled() ? Color.DKGRAY : Color.WHITE);
        adapter = new OutlineAdapter(getContext(), this);
        adapter.setNightMode(reader.isNightModeEnabled());
        adapter.setOutlineActionListener(callback);
        list.setAdapter(adapter);
        rootView.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts hidden; show makes it visible.
        rootView.setVisibility(View.GONE);
        controllers.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.OUTLINES_LIST;
    }

    @Override
    public boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        if (rootView != null) {
            // Entries are refreshed on every show, and the panel is raised above sibling
            // controllers before it is animated in.
            adapter.notifyDataSetChanged();
            rootView.bringToFront();
            visibilityShow(rootView);
        }
    }

    @Override
    public void hide() {
        // Only a visible panel is animated out.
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
