/*
 * Manages the options menu overlay: a list of built-in items, and a list of custom items separated
 * from it by a divider. createInternal binds the views, hides them, makes a backdrop touch dismiss
 * the menu and attaches the adapter for the built-in items. show and hide make their view changes
 * through the reader's runOnUiThread. show re-applies the theme and decides again, from the
 * current settings, whether the custom section and divider appear. setCallback needs
 * createInternal to have run first, because that is where the adapter is created.
 */
package com.evtania.app.pdf.viewer.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.OptionsMenuApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.ConsumeTouchListener;
import com.evtania.app.pdf.viewer.options.BuildInOptionsMenuAdapter;

import java.util.Map;

public class OptionsMenu extends SubView implements OptionsMenuApi {

    private RecyclerView mCustomOptionsMenuView;
    private RecyclerView mBuildInOptionsMenuView;
    private FrameLayout mOptionsMenuRootView;
    private FrameLayout mOptionsMenuDividerView;
    private LinearLayout mOptionsMenuContainer;
    private BuildInOptionsMenuAdapter mBuildInMenusAdapter;

    public OptionsMenu(RhPDFReaderApi mPdfViewer) {
        super(mPdfViewer);
    }

    /**
     * Does nothing until the container is bound or when there are no settings. Night mode uses the
     * dark container background and a translucent canvas divider; day mode uses a shadowed
     * background and the menu background colour for the divider.
     */
    private void applyNightMode() {
        if (mOptionsMenuContainer == null) {
            return;
        }
        PDFSettings settings = reader.getSettings();
        if (null != settings) {
            if (settings.isNightMode()) {
                mOptionsMenuContainer.setBackgroundResource(R.drawable.mosdk_view_dark_bg);
                mOptionsMenuDividerView.setBackgroundResource(R.color.mosdk_canvas_alpha100);
            } else {
                mOptionsMenuContainer.setBackgroundResource(R.drawable.mosdk_options_bg_shadow);
                mOptionsMenuDividerView.setBackgroundResource(R.color.mosdk_menus_root_view_background);
            }
        }
    }

    private void setupBuildInOptionsMenuItems() {
        reader.visibilityShow(this.mBuildInOptionsMenuView);
    }

    /**
     * The custom list and the divider are always shown or hidden together. A null or empty custom
     * menu map hides both. The settings are assumed non-null here.
     */
    private void setupCustomOptionsMenuItems() {

        final Map<?, ?> customMenus = reader.getSettings().getCustomMenus();
        if (null != customMenus && !customMenus.isEmpty()) {
            reader.visibilityShow(mCustomOptionsMenuView, mOptionsMenuDividerView);
        } else {
            reader.visibilityGone(mCustomOptionsMenuView, mOptionsMenuDividerView);
        }
    }

    @Override
    protected void createInternal() {
        this.mOptionsMenuRootView = this.reader.findViewById(R.id.options_menu_root_view);
        this.mOptionsMenuDividerView = this.reader.findViewById(R.id.options_menu_divider);
        this.mCustomOptionsMenuView = this.reader.findViewById(R.id.options_custom_menu_items);
        this.mBuildInOptionsMenuView = this.reader.findViewById(R.id.options_buildin_menu_items);
        this.mOptionsMenuContainer = this.reader.findViewById(R.id.menus_container);

        // The divider is not in this list. Its visibility is set by show and by hide(Runnable).
        this.reader.visibilityGone(this.mOptionsMenuRootView, this.mCustomOptionsMenuView, this.mBuildInOptionsMenuView);
        this.mOptionsMenuRootView.setOnTouchListener(new ConsumeTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Any running animation is cleared before the menu is hidden by a backdrop touch.
                v.clearAnimation();
                hide();
                return super.onTouch(v, event);
            }
        });
        this.mOptionsMenuContainer.setOnTouchListener(new ConsumeTouchListener());

        this.mBuildInMenusAdapter = new BuildInOptionsMenuAdapter(reader);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.reader.getActivity(), LinearLayoutManager.VERTICAL, false);
        mBuildInOptionsMenuView.setLayoutManager(layoutManager);
        mBuildInOptionsMenuView.setAdapter(this.mBuildInMenusAdapter);
        this.applyNightMode();
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.OPTIONS_MENU;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void hide() {
        this.hide(null);
    }

    @Override
    public boolean isVisible() {
        // 是否显示菜单
        return this.mOptionsMenuRootView.getVisibility() == View.VISIBLE;
    }

    public void setCallback(BuildInOptionsMenuAdapter.BuildInOptionsClickListener callback) {
        // The adapter is null until createInternal runs, so calling this earlier throws.
        this.mBuildInMenusAdapter.setClickListener(callback);
    }

    @Override
    public void show() {
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Theme and the custom section are re-evaluated on every show, so changes to the
                // settings take effect the next time the menu opens.
                applyNightMode();
                setupCustomOptionsMenuItems();
                setupBuildInOptionsMenuItems();

                reader.visibilityShow(mOptionsMenuRootView);
            }
        });
    }

    @Override
    public void toggle() {
        // Only GONE counts as hidden; any other visibility state leads to hide.
        if (View.GONE == this.mOptionsMenuRootView.getVisibility()) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Hide the options menu panel on the UI thread and run the given callback when
     * hidden.
     */
    @Override
    public void hide(final Runnable onHidden) {
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All four menu views are hidden together. The callback runs after this, in the
                // same posted runnable.
                reader.visibilityGone(mOptionsMenuRootView, mCustomOptionsMenuView, mOptionsMenuDividerView, mBuildInOptionsMenuView);
                mOptionsMenuRootView.clearAnimation();
                if (null != onHidden) {
                    onHidden.run();
                }
            }
        });
    }
}
