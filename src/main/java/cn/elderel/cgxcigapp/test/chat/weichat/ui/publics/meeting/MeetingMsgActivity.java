/*
 * Shows the meeting notices from the id "1101", loaded from the local message store and kept live
 * by a ChatMessageListener registered in onCreate and removed in onDestroy. initView loads up to
 * 100 messages and collects the meet ids of type 196 messages into a cancel list. It hands both
 * lists to MeetingMsgAdapter. Later messages from the same id are appended to that shared list on
 * the UI thread. The adapter calls loadData when a detail link is tapped, and loadData opens
 * MeetingDetailActivity once the server returns the meeting.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.publics.meeting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meeting.MeetingDetailActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.ChatMessageListener;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/*
 * 服务号-视频 会议通知
 * */
public class MeetingMsgActivity extends BaseActivity implements ChatMessageListener {
    /**
     * The adapter keeps this exact list object, so rows are added by changing it; assigning a new
     * list after initView would leave the adapter on the old one.
     */
    private List<ChatMessage> data = new ArrayList<>();
    private RecyclerView rcyMeetingMsg;
    private MeetingMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publics_meeting_msg);
        initActionBar();
        initView();
        // Registered after initView so that rcyMeetingMsg and adapter exist before onNewMessage
        // can touch them.
        ListenerManager.getInstance().addChatMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().removeChatMessageListener(this);
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.friend_meeting));
    }

    private void initView() {
        data = new ArrayList<>();
        // Calls the DAO with the empty data list, the current user id, the id "1101", the current
        // time and a limit of 100.
        List<ChatMessage> messages = ChatMessageDao.getInstance().getSingleChatMessages(
                data,
                coreManager.getSelf().getUserId(),
                "1101",
                TimeUtils.sk_time_current_time(),
                100);

        // 会议提醒 取消会议记录
        List<String> mListCancel = new ArrayList<>();
        // Only type 196 messages add to the cancel list; content that fails to parse or parses to
        // null is skipped, so one bad message cannot stop the screen from loading.
        for (ChatMessage message : messages) {
            if (message.getType() == 196) {
                try {
                    MeetingRecord meetingRecord = JSON.parseObject(message.getContent(), MeetingRecord.class);
                    if (meetingRecord != null) {
                        mListCancel.add(meetingRecord.getMeetId());
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // 会议通知邀请 会议提醒 取消会议 倒叙
        Collections.reverse(messages);
        // After the reverse, the view starts scrolled to the last item, which is the same end
        // where onNewMessage appends.
        this.data.addAll(messages);

        rcyMeetingMsg = findViewById(R.id.rcyMeetingMsg);
        // The cancel list is built only here; onNewMessage adds rows to data but never adds to
        // this list.
        adapter = new MeetingMsgAdapter(mContext, this.data, mListCancel, this);

        rcyMeetingMsg.setAdapter(adapter);
        rcyMeetingMsg.setItemAnimator(new DefaultItemAnimator());
        rcyMeetingMsg.scrollToPosition(adapter.getItemCount() - 1);
        // An empty list hides the view; onNewMessage makes it visible again when the first message
        // arrives.
        rcyMeetingMsg.setVisibility(this.data.size() > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * The meeting record in the response is not read; a successful check only decides whether the
     * detail screen is opened with the same id. Both callbacks close the progress dialog opened
     * here.
     */
    public void loadData(String meetingId) {
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingId);
        HttpUtils.get().url(coreManager.getConfig().TEAM_MEETING_DETAIL)
                .params(params)
                .build()
                .execute(new BaseCallback<MeetingRecord>(MeetingRecord.class) {

                    @Override
                    public void onResponse(ObjectResult<MeetingRecord> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(mContext, result)) {
                            MeetingDetailActivity.start(MeetingMsgActivity.this, meetingId);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }


    @Override
    public boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroupMsg) {
        // fromUserId is dereferenced, so callers must pass a non-null id. Matching messages are
        // appended through post on the view's UI thread, and the method returns true for them and
        // false for every other sender.
        if (fromUserId.equals("1101")) {
            rcyMeetingMsg.post(() -> {
                rcyMeetingMsg.setVisibility(View.VISIBLE);
                data.add(message);
                adapter.notifyItemInserted(data.size() - 1);
                rcyMeetingMsg.scrollToPosition(adapter.getItemCount() - 1);
            });
            return true;
        }
        return false;
    }

    @Override
    public void onMessageSendStateChange(int messageState, String packetId) {
    }

}
