/*
 * Builds a horizontally scrolling row of equal-width tabs for a ViewPager and keeps their selected
 * state in step with it. setCustomTabView must come before setViewPager, since the provider is
 * used only while tabs are built. The outer listener is read on each page change, so it may be set
 * later. setViewPager creates one tab per adapter page and makes each tap call setCurrentItem. It
 * registers a page listener that marks the chosen tab selected and forwards onPageSelected.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.smarttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager: one tab per page (the page title, or the provider's view); a
 * tap selects its page, the selected tab follows the pager.
 */
public class SmartTabLayout extends HorizontalScrollView {
    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    /**
     * Holds the tab views in page order; getTabAt indexes it directly.
     */
    private final LinearLayout strip;
    private TabProvider provider;
    private ViewPager viewPager;
    /**
     * Optional; receives only onPageSelected, after the tabs' selected flags are updated.
     */
    private ViewPager.OnPageChangeListener listener;
    private int indicatorColor;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the strip to the scroll view's width so the weighted tabs fill it.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCustomTabView(TabProvider provider) {
        this.provider = provider;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is kept; a call with no arguments stores 0.
        indicatorColor = colors.length > 0 ? colors[0] : 0;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public View getTabAt(int position) {
        return strip.getChildAt(position);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Drops tabs from any earlier call before rebuilding from the current adapter.
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (provider != null) {
                tab = provider.createTabView(strip, i, adapter);
            } else {
                TextView tv = new TextView(getContext());
                tv.setText(adapter.getPageTitle(i));
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(24, 16, 24, 16);
                tab = tv;
            }
            // Copy of i so the lambda captures an effectively final value.
            int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Width 0 with weight 1 gives each tab an equal share; for example, three tabs each
            // take a third.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < strip.getChildCount(); i++) {
                    strip.getChildAt(i).setSelected(i == position);
                }
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
        // Marks the current page's tab at once, since the listener fires only on later changes.
        if (strip.getChildCount() > 0) {
            strip.getChildAt(pager.getCurrentItem()).setSelected(true);
        }
    }
}
