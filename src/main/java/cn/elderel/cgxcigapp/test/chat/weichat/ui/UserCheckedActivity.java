/*
 * Tells the user why they were signed out, choosing the text from the status kept on the
 * application, and closes when the confirm button is tapped.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

/**
 * 账号状态提示: the user was signed out (token expired or invalid: status 2; signed in on
 * another device: status 4).
 */
public class UserCheckedActivity extends BaseActivity {

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, UserCheckedActivity.class);
        // Lets start work from a non-activity context, which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the core is readied without requiring a signed-in user,
        // who is gone by now.
        noLoginRequired();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_checked);
        // Only 4 picks the other-device text; 2 and any other value show the expired-login text.
        int status = MyApplication.getInstance().mUserStatus;
        ((TextView) findViewById(R.id.tv_content)).setText(status == 4 ? R.string.tip_login_other_device : R.string.tip_login_overdue);
        findViewById(R.id.tv_sure).setOnClickListener(v -> finish());
    }
}
