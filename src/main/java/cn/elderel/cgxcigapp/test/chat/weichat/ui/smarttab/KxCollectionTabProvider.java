/*
 * Delegates both tab creation and selection styling to ChatroomTabProvider, so these tabs look and
 * react exactly like those.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.smarttab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/** Tabs of My downloads (all, pictures, video, file): styled like the voice-room tabs. */
public class KxCollectionTabProvider implements SmartTabLayout.TabProvider {
    /**
     * The wrapped provider, built from the same context; createTabView forwards to it unchanged.
     */
    private final ChatroomTabProvider tabs;

    public KxCollectionTabProvider(Context ctx) {
        tabs = new ChatroomTabProvider(ctx);
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        return tabs.createTabView(container, position, adapter);
    }

    /**
     * Static, like the delegate; callers invoke it from their own page listener.
     */
    public static void onPageSelected(SmartTabLayout tabLayout, int position) {
        ChatroomTabProvider.onPageSelected(tabLayout, position);
    }
}
