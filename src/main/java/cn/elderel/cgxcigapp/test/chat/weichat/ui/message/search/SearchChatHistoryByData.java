/*
 * Shows a month calendar for one conversation, puts a dot on each day that holds at least one
 * stored message, and opens that conversation at the tapped day. onCreate reads the conversation
 * id from the intent before initView runs. initView loads all messages between the current user
 * and that id, turns each send time into a date string and collects the strings in points. The
 * painter draws dots from points; a tap on a marked date looks up the Friend for the id and starts
 * the one-to-one or group chat screen at that day.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.message.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.ChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.MucChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

import com.necer.calendar.Miui10Calendar;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.painter.InnerPainter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按日期查询聊天记录
 */
public class SearchChatHistoryByData extends BaseActivity {
    /**
     * Conversation id from the "id" intent extra. It is used both to query the messages and to
     * look up the Friend record when a day is tapped.
     */
    private String id;

    // 用于判断某一天是否有聊天记录,key:yyyy-MM-dd,value:yyyy-MM-dd
    private final Map<String,String> points = new HashMap<>();

    private TextView tvTitle;

    /**
     * Callers pass the conversation id, which onCreate reads back under the same "id" key.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, SearchChatHistoryByData.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history_by_data);
        id = getIntent().getStringExtra("id");
        initActionBar();
        initView();
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.search_chat_history));
    }

    private void initView() {
        Miui10Calendar miui10Calendar = findViewById(R.id.miui10Calendar);
        miui10Calendar.setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED);
        List<ChatMessage> data = ChatMessageDao.getInstance()
                .queryChatMessage(coreManager.getSelf().getUserId(), id);
        // With no messages, points stays empty, no day gets a dot and every tap shows the
        // no-record tip.
        if (data != null && data.size() > 0) {
            for (ChatMessage chatMessage : data) {
                String date = TimeUtils.s_long_2_str(chatMessage.getTimeSend());
                points.put(date, date);
            }
        }
        ArrayList<String> pointsList = new ArrayList<>(points.values());
        InnerPainter innerPainter = (InnerPainter) miui10Calendar.getCalendarPainter();
        innerPainter.addPointList(pointsList);
        miui10Calendar.setOnCalendarChangedListener((view, year, month, localDate, dateChangeBehavior) -> {
            // Runs on every calendar change, so the title follows the shown year and month even
            // while paging.
            tvTitle.setText(getString(R.string.s_date_tip1, year, month));
            // Only taps act. Paging or other date changes just update the title.
            if (localDate != null && dateChangeBehavior == DateChangeBehavior.CLICK) {
                if (points.containsKey(localDate.toString())) {
                    Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), id);
                    if (friend == null) {
                        ToastUtil.showToast(mContext, getString(R.string.unknown));
                        return;
                    }
                    // Takes the selected day's start in milliseconds and converts it with
                    // TimeUtils.millisecondsToSkTime before handing it to the chat screen as the
                    // point to open at.
                    long tempTimestamp = TimeUtils.millisecondsToSkTime(localDate.toDate().getTime());
                    // A roomFlag of 0 marks a one-to-one friend; any other value opens the group
                    // chat screen.
                    if (friend.getRoomFlag() == 0) {
                        ChatActivity.start(mContext, friend, true, tempTimestamp, "");
                    } else {
                        MucChatActivity.start(mContext, friend, true, tempTimestamp, "");
                    }
                } else {
                    ToastUtil.showToast(mContext, getString(R.string.s_date_tip2, localDate.toString()));
                }
            }
        });
    }

}
