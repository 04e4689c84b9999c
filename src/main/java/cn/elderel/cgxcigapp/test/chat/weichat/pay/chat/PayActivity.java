/*
 * Lists the text of the stored messages exchanged with the payment account as plain rows, then
 * marks that conversation read for the signed-in user.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.pay.chat;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付通知: the messages of the payment system account (1100) from the local DB, newest first;
 * opening it reads them.
 */
public class PayActivity extends BaseActivity {
    /**
     * The id the payment account's messages are stored under; used both to query them and to mark
     * them read.
     */
    public static final String PAY_USER_ID = "1100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.pay_notice);
        // The screen needs a signed-in user, because getSelf() is dereferenced without a null
        // check.
        String loginUserId = coreManager.getSelf().getUserId();
        List<String> rows = new ArrayList<>();
        // Only each message's content is shown, and rows keep the order the DAO returns.
        for (ChatMessage m : ChatMessageDao.getInstance().getOneGroupChatMessages(new ArrayList<>(), loginUserId,
                PAY_USER_ID, Long.MAX_VALUE, 100)) {
            rows.add(m.getContent());
        }
        ((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // Runs after the list is built, each time the screen is created.
        FriendDao.getInstance().markUserMessageRead(loginUserId, PAY_USER_ID);
    }
}
