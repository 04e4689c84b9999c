package cn.elderel.cgxcigapp.test.chat.weichat.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AppUtils;

/**
 * The chat app's main screen (the plug-in's pages are its real start): the app's name, and the
 * signed-in core kept connected.
 */
public class MainActivity extends BaseActivity {
    /** Whether the core has signed the user in since the app started. */
    public static boolean isLoginSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(AppUtils.getAppName());
        setContentView(title);
    }

    @Override
    public void onCoreReady() {
        isLoginSuccess = coreManager.isLogin();
    }

    /** Signs in again with the stored user, as at the start. */
    public void autoLogin() {
        coreManager.init(true, true);
        isLoginSuccess = coreManager.isLogin();
    }

    /** The user is signed in: only the connection is brought back. */
    public void coreReLogin() {
        coreManager.autoReconnect(this);
    }
}
