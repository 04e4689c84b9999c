/*
 * Scrolls a list so that the item at a given adapter position sits at the top of the view. The
 * position is shifted by the list's header count, because the list counts its own header views
 * ahead of the adapter items. Pull-to-refresh wrappers, AbsListView and RecyclerView are
 * supported.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * ListView、RecyclerView 辅助类
 */

public class ListViewHelper {

    /**
     * 滚动列表置顶
     * @param listView
     * @param position
     */
    public static void scrollToPositionTop(PullToRefreshAdapterViewBase<?> listView, final int position) {
        // Unwraps the inner list and casts it to AbsListView before handling it like a plain list.
        scrollToPositionTop((AbsListView)listView.getRefreshableView(), position);
    }

    /**
     * 滚动列表置顶
     * @param listView
     * @param position
     */
    public static void scrollToPositionTop(AbsListView listView, final int position) {
        int headerViewsCount = 0;
        if (listView instanceof ListView) {
            headerViewsCount = ((ListView) listView).getHeaderViewsCount();
        }
        // Only a ListView reports headers here. Example: position 3 with 2 header views calls
        // setSelection(5).
        listView.setSelection(position + headerViewsCount);
    }

    /**
     * 滚动列表置顶
     * @param recyclerView
     * @param position
     */
    public static void scrollToPositionTop(RecyclerView recyclerView, final int position) {
        int headerCount = 0;
        // Only a SwipeRecyclerView adds a header count; any other RecyclerView uses the position
        // as given.
        if (recyclerView instanceof SwipeRecyclerView) {
            headerCount = ((SwipeRecyclerView) recyclerView).getHeaderCount();
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLayoutManager = ((LinearLayoutManager) layoutManager);
            // An offset of 0 puts the item flush with the top. The scrollToPosition fallback only
            // scrolls until the item is visible, so it may end up somewhere other than the top.
            mLayoutManager.scrollToPositionWithOffset(position + headerCount, 0);
        } else {
            recyclerView.scrollToPosition(position + headerCount);
        }
    }
}
