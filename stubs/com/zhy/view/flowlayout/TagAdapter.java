// Stands in for zhy's flowlayout library (TagAdapter; not served): the tags' data and views.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/** Stands in for zhy's flowlayout library (not served): the tags' data and views. */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    private Runnable onChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** The list changed: the layout showing this adapter makes its tags again. */
    public void notifyDataChanged() {
        if (onChanged != null) {
            onChanged.run();
        }
    }

    void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }
}
