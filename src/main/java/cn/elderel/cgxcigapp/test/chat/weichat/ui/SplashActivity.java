package cn.elderel.cgxcigapp.test.chat.weichat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

/**
 * The chat app's start: a signed-in user goes on to MainActivity; otherwise the screen asks the
 * user to sign in (in the plug-in that is done on the app's own pages).
 */
public class SplashActivity extends BaseActivity {

    public SplashActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (coreManager.isLogin()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        tip.setText(R.string.tip_sign_in_first);
        setContentView(tip);
    }
}
