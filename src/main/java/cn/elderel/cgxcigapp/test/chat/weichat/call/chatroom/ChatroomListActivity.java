/*
 * Lists chatrooms in swipeable tabs. The first tab is "all", backed by a ChatroomListFragment
 * created with type -1; it is followed by one tab for each entry of the chatroom_type array,
 * created with that entry's index. initView fills the parallel titles and data lists before
 * setting the adapter, and PageAdapter serves both by position. The title bar's back icon finishes
 * the screen, its right icon opens chatroom creation and the icon beside it opens search.
 * SmartTabLayout draws the tabs with ChatroomTabProvider, which is told about every selected page.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.smarttab.ChatroomTabProvider;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.smarttab.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatroomListActivity extends BaseActivity {
    /**
     * titles and data are parallel: getCount uses data's size and getPageTitle indexes titles, so
     * the two lists must be filled together in the same order.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> data = new ArrayList<>();

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, ChatroomListActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatroom_activity_list);
        initActionBar();
        initView();
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.chatroom_title));
        ((ImageView) findViewById(R.id.iv_title_right)).setOnClickListener(v -> ChatroomCreateActivity.start(mContext));
        ImageView ivTitleRightLeft = (ImageView) findViewById(R.id.iv_title_right_left);
        ivTitleRightLeft.setVisibility(View.VISIBLE);
        ivTitleRightLeft.setOnClickListener(v -> ChatroomSearchActivity.start(mContext));
    }

    private void initView() {
        ViewPager viewPager = findViewById(R.id.viewPager);

        // The "all" tab is added first, so page 0 is always the unfiltered list.
        titles.add(getString(R.string.all));
        // -1 表示全部类型
        data.add(ChatroomListFragment.create(-1));
        String[] allType = getResources().getStringArray(R.array.chatroom_type);
        // Tab i passes the array index i, the same index ChatroomHelper.getTypeName resolves back
        // to a name.
        for (int i = 0; i < allType.length; i++) {
            titles.add(allType[i]);
            data.add(ChatroomListFragment.create(i));
        }

        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        // The custom tab view must be set before setViewPager, because the tabs are built from the
        // pager when it is attached.
        SmartTabLayout smartTabLayout = (SmartTabLayout) findViewById(R.id.smartTabLayout);
        smartTabLayout.setCustomTabView(new ChatroomTabProvider(mContext));
        smartTabLayout.setViewPager(viewPager);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ChatroomTabProvider.onPageSelected(smartTabLayout, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        smartTabLayout.setOnPageChangeListener(listener);
        // ViewPager does not report its initial page through onPageSelected, so the first tab is
        // marked selected by hand; posting delays this until the tab views have been created.
        smartTabLayout.post(() -> listener.onPageSelected(0));
    }

    /**
     * Returns the fragments built in initView instead of creating new ones, so each page keeps the
     * type it was created with.
     */
    class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
