/*
 * Funnels whole-data changes, insertions and removals into one onItemCountChanged call; range
 * changes and moves keep the base class's empty handlers and trigger nothing.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onItemCountChanged whenever the adapter's items change in any way.
 */
public abstract class OnItemCountChangedObserver extends RecyclerView.AdapterDataObserver {
    protected abstract void onItemCountChanged();

    @Override
    public void onChanged() {
        onItemCountChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onItemCountChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onItemCountChanged();
    }
}
