/*
 * Supplies tab views inflated from meet_item_tab, each showing its page title. A static helper
 * restyles every tab on page selection: the chosen tab gets the skin's accent colour and fake
 * bold, the rest plain grey.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.smarttab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;

/** Tabs of the voice-room list: the page title, the selected one bold in the accent colour. */
public class ChatroomTabProvider implements SmartTabLayout.TabProvider {
    private final Context ctx;

    public ChatroomTabProvider(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        TextView tv = (TextView) LayoutInflater.from(ctx).inflate(R.layout.meet_item_tab, container, false);
        tv.setText(adapter.getPageTitle(position));
        return tv;
    }

    public static void onPageSelected(SmartTabLayout tabLayout, int position) {
        // Walks tabs until getTabAt returns null, so it covers exactly the strip's children; each
        // must be a TextView or the cast fails.
        for (int i = 0; tabLayout.getTabAt(i) != null; i++) {
            TextView tv = (TextView) tabLayout.getTabAt(i);
            boolean selected = i == position;
            // Unselected tabs get a fixed opaque grey, 0xFF666666, regardless of skin.
            tv.setTextColor(selected ? SkinUtils.getSkin(tv.getContext()).getAccentColor() : 0xFF666666);
            tv.getPaint().setFakeBoldText(selected);
            // Fake bold changes the paint, not the text, so a redraw is requested.
            tv.invalidate();
        }
    }
}
