/*
 * Hides a search bar at the top of a screen until the user pulls down. For a whole screen, the
 * outer refresh layout starts with pull-down disabled, and the first refresh of the inner layout
 * turns it back on. For a list, the first adapter item is scrolled out of view once it has been
 * laid out, by its measured height plus its vertical margins. Both routes use one-shot listeners
 * that remove themselves after doing their work.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 收起/隐藏搜索栏
 * 任务要求：
 * 1、头部最后一个控件是搜索框
 * 2、所有控件都不超过一屏幕，所以不用考虑滚动多少
 * 3、Adapter的第一个Item就是搜索框的列表
 */
public class HideSearchHelper {
    /**
     * Looks up both refresh layouts in the activity by fixed ids. The outer one may be missing,
     * but the inner one must be present, because the private overload calls it without a null
     * check.
     */
    public static void hideSearchHeader(Activity activity) {
        hideSearchHeader((RefreshLayout) activity.findViewById(R.id.refreshLayout),
                (RefreshLayout) activity.findViewById(R.id.innerRefresh));
    }

    /**
     * Same lookup as the activity version, done through the fragment's views.
     */
    public static void hideSearchHeader(EasyFragment fragment) {
        hideSearchHeader((RefreshLayout) fragment.findViewById(R.id.refreshLayout),
                (RefreshLayout) fragment.findViewById(R.id.innerRefresh));
    }

    /**
     * 使用smartRefreshLayout实现下拉收起头部效果
     *
     * @param refreshLayout      外层RefreshLayout，整个界面的控件放在此RefreshLayout内，包括Header、搜索栏、InnerRefreshLayout
     * @param innerRefreshLayout 内部RefreshLayout，内部控件放在此RefreshLayout内
     */
    private static void hideSearchHeader(RefreshLayout refreshLayout, RefreshLayout innerRefreshLayout) {
        // With the outer layout disabled, only the inner layout responds to the first pull, so the
        // header and search bar stay hidden.
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(false);// 禁用RefreshLayout的下拉状态
        }

        // The first refresh of the inner layout makes the outer layout pullable again, so later
        // pulls can reveal the header and search bar.
        innerRefreshLayout.setOnRefreshListener(refreshLayout1 -> {
            if (refreshLayout != null) {
                refreshLayout.setEnableRefresh(true);// 启用RefreshLayout的下拉状态
            }
            // refreshLayout1 is the inner layout that fired; clearing its listener means the outer
            // layout is re-enabled only once.
            refreshLayout1.setOnRefreshListener(null);// 移除此监听
        });
    }

    /**
     * 下拉适配器中第一个搜索框效果
     *
     * @param recyclerView
     * @param targetView   需要收起的View，也是RecyclerView.Adapter的第一个Item
     */
    public static void hideSearch(final RecyclerView recyclerView, final View targetView) {
        // The item's height is unknown until it has been laid out, so the scroll distance is
        // worked out inside a layout-change callback.
        targetView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int height = bottom - top;
                // A zero height means the item has not been measured yet; the listener stays
                // attached and waits for a later layout pass.
                if (height == 0) {
                    return;
                }
                // Removing the listener here means the list scrolls once, not on every later
                // relayout of the item.
                v.removeOnLayoutChangeListener(this);

                // 加上隐藏View的上下Margin
                int marginTop = 0;
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    // Example: an item 48px high with 8px top and 8px bottom margins gives a
                    // scroll of 48 + 16 = 64px.
                    marginTop = params.topMargin + params.bottomMargin;
                }
                final int finalMarginTop = marginTop;
                // Posting runs the scroll after the current layout callback returns, not inside
                // it.
                recyclerView.post(() -> {
                    // Only the vertical distance is non-zero, so the list moves up by exactly the
                    // item's height plus its margins.
                    recyclerView.smoothScrollBy(0, height + finalMarginTop, null, 0);
                });
            }
        });
    }

    /**
     * 下拉适配器中第一个搜索框效果
     *
     * @param listView
     * @param targetView 需要收起的View，也是ListView.Adapter的第一个Item
     */
    public static void hideSearch(final ListView listView, final View targetView) {
        targetView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int height = bottom - top;
                if (height == 0) {
                    return;
                }
                v.removeOnLayoutChangeListener(this);

                // 加上隐藏View的上下Margin
                int marginTop = 0;
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginTop = params.topMargin + params.bottomMargin;
                }
                final int finalMarginTop = marginTop;
                listView.post(() -> {
                    // ListView.smoothScrollBy takes the distance first and the duration second.
                    listView.smoothScrollBy(height + finalMarginTop, 0);
                });
            }
        });
    }

}
