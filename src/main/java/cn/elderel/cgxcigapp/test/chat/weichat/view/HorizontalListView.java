/*
 * Turns every item of a ListAdapter into a child view at once, with no recycling or scrolling, and
 * lays the children in one row from the left. setAdapter moves the data observer to the new
 * adapter and rebuilds. Any later change or invalidation of the data rebuilds again through fill.
 * Each child's click goes to performItemClick with its position and item id, so the AdapterView
 * item click listener receives it.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right: every item of the adapter is a child; a tap on one reports it
 * to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is detached from the old adapter first, so changes to that adapter no
        // longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView gets null as the convert view on every call, so each rebuild asks the
            // adapter for all new views.
            View child = adapter.getView(i, null, this);
            int position = i;
            child.setOnClickListener(v -> performItemClick(v, position, adapter.getItemId(position)));
            LayoutParams lp = child.getLayoutParams();
            // The InLayout variants avoid a layout request per child; the single requestLayout
            // after the loop covers them. Children without params get wrap-content width and the
            // full height.
            addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            // Widths are unbounded, so each child takes its own width; heights are capped at this
            // view's measured height.
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            // Children are placed edge to edge from x 0, ignoring padding; widths 40 and 60 give
            // spans 0 to 40 and 40 to 100.
            c.layout(x, 0, x + c.getMeasuredWidth(), c.getMeasuredHeight());
            x += c.getMeasuredWidth();
        }
    }
}
