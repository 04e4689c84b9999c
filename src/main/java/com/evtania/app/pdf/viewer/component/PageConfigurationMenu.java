/*
 * Pops up a three-item menu under an anchor view: single page, continuous pages and night mode,
 * each checkable and pre-checked from the reader's current settings. A click reports the complete
 * resulting configuration through the callback and changes nothing here. A new PopupMenu is built
 * on each show(anchor); the no-argument show does nothing and isVisible is always false.
 */
package com.evtania.app.pdf.viewer.component;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.evtania.app.pdf.params.PDFPageLayout;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;

/**
 * 页面设置菜单：单页、连续页面与夜间模式
 */
public class PageConfigurationMenu extends SubView {

    public interface OnPageConfigurationChangedCallback {
        void onPageConfigurationChanged(PDFPageLayout layout, boolean nightMode);
    }

    /**
     * Item ids, matched again in the click listener.
     */
    private static final int SINGLE_PAGE = 1;
    private static final int MULTI_PAGES = 2;
    private static final int NIGHT_MODE = 3;

    private OnPageConfigurationChangedCallback callback;
    private PopupMenu popupMenu;

    public PageConfigurationMenu(RhPDFReaderApi reader) {
        super(reader);
    }

    public void setCallback(OnPageConfigurationChangedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void createInternal() {
    }

    /**
     * 在给定按钮下弹出菜单
     */
    public void show(View anchor) {
        // Layout and night mode are captured when the menu opens and reused at click time.
        final PDFPageLayout current = reader.getSettings().getPageLayout();
        final boolean night = reader.isNightModeEnabled();
        popupMenu = new PopupMenu(getContext(), anchor);
        popupMenu.getMenu().add(0, SINGLE_PAGE, 0, "单页").setCheckable(true)
                .setChecked(PDFPageLayout.SINGLE_PAGE.equals(current));
        popupMenu.getMenu().add(0, MULTI_PAGES, 1, "连续页面").setCheckable(true)
                .setChecked(PDFPageLayout.MULTI_PAGES.equals(current));
        popupMenu.getMenu().add(0, NIGHT_MODE, 2, "夜间模式").setCheckable(true).setChecked(night);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Without a callback, clicks are left unhandled.
                if (callback == null) {
                    return false;
                }
                switch (item.getItemId()) {
                    case SINGLE_PAGE:
                        // Choosing a layout keeps the captured night-mode value.
                        callback.onPageConfigurationChanged(PDFPageLayout.SINGLE_PAGE, night);
                        return true;
                    case MULTI_PAGES:
                        callback.onPageConfigurationChanged(PDFPageLayout.MULTI_PAGES, night);
                        return true;
                    case NIGHT_MODE:
                        // Toggling night mode keeps the current layout, e.g. SINGLE_PAGE with
                        // night off reports (SINGLE_PAGE, true).
                        callback.onPageConfigurationChanged(current, !night);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.PAGE_LAYOUT;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
        // Dismisses only the most recently shown popup.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    @Override
    public void destroy() {
        // Any open popup is dismissed before the reference is dropped.
        hide();
        popupMenu = null;
    }
}
