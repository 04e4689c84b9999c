package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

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
    private boolean touch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initCore();
    }

    /**
     * The core is there at once; it is readied (and onCoreReady called) once onCreate has run,
     * so a screen's onCoreReady finds what its onCreate set up.
     */
    protected void initCore() {
        coreManager = new CoreManager(this, this);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (!isFinishing()) {
                coreManager.init(loginRequired, configRequired);
            }
        });
    }

    @Override
    public void onCoreReady() {
    }

    protected void noLoginRequired() {
        loginRequired = false;
    }

    protected void noConfigRequired() {
        configRequired = false;
    }

    /** The screen needs the signed-in user again (after it checked the user itself). */
    protected void loginRequired() {
        loginRequired = true;
    }

    /** The screen keeps the system's status bar colour. */
    protected void noSetStatusBarColor() {
    }

    /** Screens have no swipe-back here. */
    protected void setSwipeBackEnable(boolean enable) {
    }

    /** A touch outside an input closes the soft keyboard. */
    protected void setTouch(boolean touch) {
        this.touch = touch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touch && ev.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
