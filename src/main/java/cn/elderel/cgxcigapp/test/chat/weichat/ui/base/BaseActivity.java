package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the chat screens: the screen's context and its view of the chat core. A screen that
 * doesn't need the signed-in user or the server config says so (noLoginRequired,
 * noConfigRequired) before super.onCreate.
 */
public abstract class BaseActivity extends CallbackStartActivity implements CoreStatusListener {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    public CoreManager coreManager;
    private boolean loginRequired = true;
    private boolean configRequired = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initCore();
    }

    protected void noLoginRequired() {
        loginRequired = false;
    }

    protected void noConfigRequired() {
        configRequired = false;
    }

    protected void initCore() {
        if (coreManager == null) {
            coreManager = new CoreManager(this, this);
        }
        coreManager.init(loginRequired, configRequired);
    }

    @Override
    public void onCoreReady() {
    }
}
