/*
 * Bottom dialog with two swipeable tabs for managing a meeting: microphone requests and the ban
 * list. show builds the dialog, stores coreManager and meetingRecord, sets the owner activity and
 * then shows it. onCreate sets the content, builds the pager and tabs in initView, and sizes the
 * window in initWindow. The pages need coreManager and meetingRecord when they are created, which
 * is why show stores those fields before calling dialog.show.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomMeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.smarttab.SmartTabLayout;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatroomManageDialog extends ChatroomBottomDialog {

    private CoreManager coreManager;
    private ChatroomMeetingRecord meetingRecord;

    /**
     * Tab titles; index 0 is the microphone page and index 1 is the ban page, matching the
     * positions in PageAdapter.
     */
    private List<String> titles = new ArrayList<>();

    private ChatroomManageDialog(@NonNull Context context) {
        super(context);
    }

    public static ChatroomManageDialog show(Context context, CoreManager coreManager, ChatroomMeetingRecord meetingRecord) {
        ChatroomManageDialog dialog = new ChatroomManageDialog(context);
        dialog.coreManager = coreManager;
        dialog.meetingRecord = meetingRecord;
        // The context must be an Activity, or this cast throws ClassCastException.
        dialog.setOwnerActivity((Activity) context);
        // onCreate runs during the first show, so the fields above must be set before this call.
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatroom_dialog_manage);
        initView();
        initData();
        initWindow();
    }

    private void initView() {
        blur(R.id.ivRoot);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // Titles are added before the adapter is set, because getPageTitle reads them by position.
        titles.add(getContext().getString(R.string.chatroom_title_manage_microphone));
        titles.add(getContext().getString(R.string.chatroom_title_manage_ban));
        viewPager.setAdapter(new PageAdapter());
        SmartTabLayout smartTabLayout = findViewById(R.id.smartTabLayout);
        // Tabs are built from the pager's adapter and titles, so the adapter must be set before
        // this call.
        smartTabLayout.setViewPager(viewPager);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        smartTabLayout.setOnPageChangeListener(listener);
        // The indicator uses the accent color of the current skin.
        smartTabLayout.setSelectedIndicatorColors(SkinUtils.getSkin(getContext()).getAccentColor());
        smartTabLayout.post(() -> listener.onPageSelected(0));
    }

    private void initData() {

    }

    @Override
    protected void initWindow() {
        super.initWindow();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenHeight = ScreenUtil.getScreenHeight(getContext());
        // The height is 70% of the screen, truncated; for example, 2000 px gives 1400.
        int height = (int) (screenHeight * 0.7);
        lp.height = height;
        window.setAttributes(lp);
    }

    class PageAdapter extends PagerAdapter {
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout view;
            // Each call builds a fresh view, and its constructor auto-refreshes, so a page
            // re-instantiated after destroyItem reloads from page 0.
            if (position == 0) {
                view = new ChatroomManageMicrophoneView(getContext(), coreManager, meetingRecord);
            } else {
                view = new ChatroomManageBanView(getContext(), coreManager, meetingRecord);
            }
            // The view is both added to the container and returned as the page key that
            // isViewFromObject compares.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two titles and the two branches in instantiateItem.
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
