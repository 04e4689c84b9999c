/*
 * Shows an empty-state view while an adapter has no items and hides it (GONE) otherwise,
 * recomputing on each change notification from an observer registered on the adapter. There are
 * two overloads, one for RecyclerView adapters and one for ListAdapter. Neither overload sets
 * visibility when binding, so the view keeps its current state until the first notification.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.view.View;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.chat.weichat.view.OnDataChangedObserver;
import cn.elderel.cgxcigapp.test.chat.weichat.view.OnItemCountChangedObserver;

public class EmptyViewHelper {

    public static void bind(RecyclerView.Adapter<?> adapter, View emptyView) {

        OnItemCountChangedObserver adapterDataObserver = new OnItemCountChangedObserver() {
            @Override
            protected void onItemCountChanged() {
                // The count is read when the notification fires, not captured at bind time.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        };

        adapter.registerAdapterDataObserver(adapterDataObserver);
    }

    public static void bind(ListAdapter adapter, View emptyView) {

        OnDataChangedObserver adapterDataObserver = new OnDataChangedObserver() {
            @Override
            protected void onDataChanged() {
                // ListAdapter version of the same rule, using getCount and a DataSetObserver.
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        };

        adapter.registerDataSetObserver(adapterDataObserver);
    }
}
