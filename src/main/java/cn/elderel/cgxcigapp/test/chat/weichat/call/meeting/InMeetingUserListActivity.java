/*
 * Shows the people in one meeting across swipeable tabs, and lets the user share an invite or
 * search the lists. onCreate reads the meeting, host and room ids and the meeting type from the
 * launch intent, which start() fills. It then builds the title bar and the tab pages, and only
 * after that registers on the event bus. Each edit in the search box is broadcast as an
 * EventMeetingSearchRefresh, which the invite tabs use to filter their lists. Meeting messages
 * arriving as EventMeetingRefresh can close the screen or change the stored host id, but only when
 * their object id equals this meeting's id.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageCallingEvent;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingSearchRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.db.MessageUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.smarttab.KxMeetingTabProvider;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.smarttab.SmartTabLayout;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class InMeetingUserListActivity extends BaseActivity {
    private SmartTabLayout stlInMeeting;
    private TextView tvTitle;

    /**
     * Tab titles and their fragments are kept as parallel lists. initView adds to both together,
     * and PageAdapter reads both at the same index, so they must stay the same length.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> data = new ArrayList<>();

    private String meetingId;
    private String hostId;
    private String roomId;
    /**
     * Meeting type handed to the invite tabs as their meetType, where it picks the invite text and
     * message type.
     */
    private int type;

    /**
     * onCreate reads the extras back under the same keys, and a missing type falls back to 0.
     */
    public static void start(Context ctx, String meetingId, String hostId, String roomId, int type) {
        Intent intent = new Intent(ctx, InMeetingUserListActivity.class);
        intent.putExtra("meetingId", meetingId);
        intent.putExtra("hostId", hostId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("type", type);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_activity_in_meeting_user_list);
        meetingId = getIntent().getStringExtra("meetingId");
        hostId = getIntent().getStringExtra("hostId");
        roomId = getIntent().getStringExtra("roomId");
        type = getIntent().getIntExtra("type", 0);
        initActionBar();
        initView();

        // Lets the two helloEventBus subscribers below receive meeting and calling events.
        EventBusHelper.register(this);
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.team_meeting_in_meeting));
        ImageView ivRight = (ImageView) findViewById(R.id.iv_title_right);
        ivRight.setImageResource(R.mipmap.im_team_meeting_share);
        // Builds an invite message from the current user's id, the type, the room id and the
        // meeting id, then opens the message screen with it. An empty result is generated once
        // more, and if it is still empty the click does nothing.
        ivRight.setOnClickListener(v -> {
            String meetingInvite = MessageUtil.generateInviteJoinMeetingMessage(coreManager.getSelf().getUserId(), type, roomId, meetingId);
            if (meetingInvite == null || meetingInvite.length() == 0) {
                meetingInvite = MessageUtil.generateInviteJoinMeetingMessage(coreManager.getSelf().getUserId(), type, roomId, meetingId);
            }

            if (!TextUtils.isEmpty(meetingInvite)) {
                InstantMessageActivity.start(mContext, "10010", meetingInvite, true);
            }
        });
    }

    private void initView() {
        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box and trims it, so input of only spaces is sent as an empty key,
                // which the invite tabs treat as no filter.
                String searchKey = etSearch.getText().toString().trim();
                EventBus.getDefault().post(new EventMeetingSearchRefresh(searchKey));
            }
        });
        // The first tab always lists the people already in the meeting. The group member tab is
        // added only when roomId is set and the local database holds that room for the current
        // user, so there are two or three tabs.
        titles.add(getString(R.string.all));
        data.add(InMeetingUserListFragment.newInstance(meetingId, hostId, type));
        if (!TextUtils.isEmpty(roomId) && FriendDao.getInstance().getMucFriendByRoomId(coreManager.getSelf().getUserId(), roomId) != null) {
            titles.add(getString(R.string.team_meeting_group_member));
            // newInstance takes (meetingId, list source, meetType, roomId). Source 1 loads room
            // members from the server and 2 lists local friends, while this activity's type
            // becomes the fragment's meetType.
            data.add(InviteUserListFragment.newInstance(meetingId, 1, type, roomId));
        }
        titles.add(getString(R.string.search_result_contacts));
        data.add(InviteUserListFragment.newInstance(meetingId, 2, type, roomId));
        stlInMeeting = (SmartTabLayout) findViewById(R.id.stlInMeeting);
        stlInMeeting.setCustomTabView(new KxMeetingTabProvider(mContext));
        ViewPager viewPager = (ViewPager) findViewById(R.id.vpInMeeting);
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        stlInMeeting.setViewPager(viewPager);
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                KxMeetingTabProvider.onPageSelected(stlInMeeting, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        stlInMeeting.setOnPageChangeListener(onPageChangeListener);
        // ViewPager does not report the page it starts on, so the first tab's selected style is
        // applied by hand. Posting runs it after this setup returns.
        stlInMeeting.post(() -> onPageChangeListener.onPageSelected(0));
    }

    /**
     * Passes count as the format argument of the same string used for the plain title in
     * initActionBar, e.g. count 5 fills its placeholder with 5.
     */
    public void refreshTitle(int count) {
        tvTitle.setText(getString(R.string.team_meeting_in_meeting, count));
    }

    /**
     * Serves the fragments already built in data, so getItem never creates new ones.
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

    /**
     * Messages for other meetings are dropped by comparing their object id with meetingId. Then
     * 181 closes the screen only when it is addressed to the current user, 182 closes it for
     * anyone, 183 stores the content as the new host id, and 196 closes it when its JSON content
     * parses to a MeetingRecord for this meeting.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingRefresh meetingRefresh) {
        ChatMessage message = meetingRefresh.getChatMessage();
        if (!TextUtils.equals(meetingId, message.getObjectId())) {
            return;
        }
        if (message.getType() == 181) {
            if (!TextUtils.isEmpty(message.getToUserId()) && TextUtils.equals(coreManager.getSelf().getUserId(), message.getToUserId())) {
                finish();
            }
        } else if (message.getType() == 182) {
            finish();
        } else if (message.getType() == 183) {
            hostId = message.getContent();
        } else if (message.getType() == 196) {
            // Content that fails to parse is ignored and the screen stays open.
            try {
                MeetingRecord meetingRecord = JSON.parseObject(message.getContent(), MeetingRecord.class);
                if (meetingRecord != null && TextUtils.equals(meetingRecord.getMeetId(), meetingId)) {
                    finish();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only calling messages of type 124 matter here; they show a toast naming the sender.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageCallingEvent event) {
        if (event.chatMessage.getType() == 124) {
            ToastUtil.showToast(mContext, getString(R.string.tip_opposite_busy_call2, event.chatMessage.getFromUserName()));
        }
    }
}
