/*
 * Turns one shared item into a chat message and opens InstantMessageActivity with it. After the
 * same login check as the multi-share activity, it builds a ChatMessage with fixed sender fields,
 * a random packet id and a send time, fills it from the share intent via ShareUtil.shareInit and
 * saves it. Once the check passes, every path ends in finish().
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.systemshare;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.LoginHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.SplashActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.LogUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;

import java.util.UUID;

public class ShareMessageProxyActivity extends BaseActivity {
    private boolean isNeedExecuteLogin;

    /**
     * noLoginRequired lets onCreate run the user check below before anything else.
     */
    public ShareMessageProxyActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Continues only for results 2, 3 or 5 with no stored login_conflict flag; any other
        // result, 1 included, opens SplashActivity and finishes.
        int check = LoginHelper.prepareUser(mContext, coreManager);
        if (check != 1) {
            switch (check) {
                case 2:
                case 3:
                case 5:
                    // 检查是否被其他端挤下线
                    if (PreferenceUtils.getBoolean(this, "login_conflict", false)) {
                        isNeedExecuteLogin = true;
                    }
                    break;
                default:
                    isNeedExecuteLogin = true;
                    break;
            }
        } else {
            isNeedExecuteLogin = true;
        }

        if (isNeedExecuteLogin) {
            startActivity(new Intent(mContext, SplashActivity.class));
            finish();
            return;
        }

        LogUtils.log(getIntent());

        ChatMessage message = new ChatMessage();
        message.setFromUserId("10011");
        message.setFromUserName("10011");
        // The packet id is a random UUID with its hyphens removed, 32 hex characters, so each
        // share gets its own id.
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(message);
        // A true result from shareInit shows the failure toast and saves nothing.
        if (ShareUtil.shareInit(this, message)) {
            Toast.makeText(mContext, R.string.tip_message_wrap_failed, Toast.LENGTH_SHORT).show();
        } else if (ChatMessageDao.getInstance().saveNewSingleChatMessage(coreManager.getSelf().getUserId(), "10011", message)) {
            // InstantMessageActivity receives the same packet id that was just saved.
            InstantMessageActivity.start(mContext, "10011", message.getPacketId(), false);
        } else {
            Toast.makeText(mContext, R.string.tip_message_wrap_failed, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
