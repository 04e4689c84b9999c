// Stands in for zhy's flowlayout library (TagFlowLayout; not served): a flow of tags from an
// adapter.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/** Stands in for zhy's flowlayout library (not served): a flow of tags from an adapter. */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnChanged(this::fill);
        fill();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    private void fill() {
        removeAllViews();
        fill(adapter);
    }

    private <T> void fill(TagAdapter<T> a) {
        for (int i = 0; i < a.getCount(); i++) {
            addView(a.getView(this, i, a.getItem(i)));
        }
    }
}
