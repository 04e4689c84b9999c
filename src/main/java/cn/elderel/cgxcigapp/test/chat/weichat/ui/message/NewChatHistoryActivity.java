/*
 * Displays a forwarded chat-history bundle in a read-only chat list, taking its input from the
 * static historyMessage that a caller sets before start(). If nothing was set, onCreate shows a
 * toast and closes. Otherwise the title shows the message's object id, and loadData parses its
 * content into ChatMessage entries for the content view. onDestroy clears the static reference.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.MessageUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ChatContentView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class NewChatHistoryActivity extends BaseActivity {
    /**
     * Must be assigned before start(); onCreate reads it and onDestroy resets it to null.
     */
    public static ChatMessage historyMessage;

    private ChatContentView mChatContentView;

    private List<ChatMessage> data = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewChatHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history_new);
        // This check also guards initActionBar and loadData, because both dereference
        // historyMessage.
        if (historyMessage == null) {
            ToastUtil.showToast(mContext, getString(R.string.unknown));
            finish();
            return;
        }
        initActionBar();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        historyMessage = null;
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(historyMessage.getObjectId());
    }

    private void initView() {
        mChatContentView = findViewById(R.id.chat_content_view);
        mChatContentView.setChatListType(ChatContentView.ChatListType.CHAT_HISTORY);
        mChatContentView.setNeedRefresh(false);
    }

    private void loadData() {
        String json = historyMessage.getContent();
        try {
            // The content is a JSON array of strings, each a serialized message passed to the
            // ChatMessage constructor. Each one is marked uploaded, read and state 1, so the list
            // shows it as sent.
            List<String> temList = JSON.parseArray(json, String.class);
            for (int i = 0; i < temList.size(); i++) {
                String content = temList.get(i);
                ChatMessage chatMessage = new ChatMessage(content);
                chatMessage.setUpload(true);
                chatMessage.setSendRead(true);
                chatMessage.setMessageState(1);
                data.add(chatMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each message goes through MessageUtil.messageFilter before the view receives the list.
        filter();
        mChatContentView.setData(data);
    }

    private void filter() {
        for (int i = 0; i < data.size(); i++) {
            MessageUtil.messageFilter(data.get(i));
        }
    }

}
