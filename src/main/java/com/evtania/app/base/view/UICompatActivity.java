/*
 * Base activity that registers a local broadcast receiver for internal events in onCreate and
 * removes it in onDestroy, picks a phone or tablet layout, and forwards immersive-mode calls to an
 * ImmersiveModeDelegate. Views are built once permissions are granted and again on reloadAllViews.
 * determineLayoutType sets mIsTabletLayout, onCreateView builds views, and onViewCreated records
 * the view type, calls the phone or tablet setup hook and marks the layout inflated. Toasts,
 * delayed finishing and visibility changes are posted to the main looper; the first two go through
 * a handler that holds the activity weakly.
 */
package com.evtania.app.base.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtania.app.enumeration.UIViewType;
import com.evtania.app.pdf.viewer.InternalEvents;
import com.evtania.app.support.session.ContextSession;
import com.evtania.app.support.session.SerializableSessionId;
import com.evtania.app.utils.DensityUtils;
import com.evtania.app.utils.UIHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App架构基类活动
 */
public abstract class UICompatActivity
    extends
        AbstractCompatActivity
    implements
        UIImmersiveView {

    private BroadcastReceiver mInternalMessageReceiver;

    protected SerializableSessionId mSessionId;

    private ImmersiveModeDelegate uiImmersiveView;

    /**
     * Starts as TABLET and is rewritten only by onViewCreated, so getViewType reports TABLET until
     * the first layout pass.
     */
    private UIViewType mCurrentViewType = UIViewType.TABLET;

    private AtomicBoolean mIsTabletLayout = new AtomicBoolean(false);
    /**
     * Set by onViewInitialized; reloadAllViews reruns onViewCreated only once this is true, so a
     * reload before the first full build only calls onCreateView.
     */
    private AtomicBoolean mLayoutInflated = new AtomicBoolean(false);

    /**
     * Portrait with makePhoneViewWhenPortrait true forces phone; otherwise the device tablet check
     * decides. Example: a tablet held in portrait gets phone layout, but tablet layout if a
     * subclass returns false from the hook.
     */
    private void determineLayoutType() {
        boolean portrait = DensityUtils.isPortrait(this);
        if (makePhoneViewWhenPortrait() && portrait) {
            mIsTabletLayout.set(false);
        } else {
            boolean tablet = DensityUtils.isTablet(getApplicationContext());
            mIsTabletLayout.set(tablet);
        }
    }

    @Override
    public boolean activeImmersiveMode() {
        // Returns false before onCreate creates the delegate and after onDestroy clears it.
        return uiImmersiveView != null && uiImmersiveView.activeImmersiveMode();
    }

    public void applyClickListener(View.OnClickListener listener, View... views) {
        if (views != null && views.length > 0){
            for (View view: views) {
                // A null or empty array does nothing, but a null element inside it throws
                // NullPointerException.
                view.setOnClickListener(listener);
            }
        }
    }

    @Override
    public boolean deActiveImmersiveMode() {
        return uiImmersiveView != null && uiImmersiveView.deActiveImmersiveMode();
    }

    public void finishWithDelay(final int delay){
        // Each call builds a new main-looper handler, so repeated calls schedule repeated finish
        // runnables; delay is in milliseconds.
        new WeakActivityHandler(UICompatActivity.this, isNightModeEnabled()).finishAfterDelay(delay);
    }

    public void finishWithMessage(String message){
        toast(message);
        // The toast is posted first and the finish 20 ms later, both on the main looper.
        new WeakActivityHandler(UICompatActivity.this, isNightModeEnabled()).finishAfterDelay(20);
    }

    @Override
    public SerializableSessionId getSessionId() {
        return mSessionId;
    }

    @NonNull
    @Override
    public UIViewType getViewType() {
        return mCurrentViewType;
    }

    @Override
    public boolean isImmersiveModeActivated() {
        return (null != uiImmersiveView && uiImmersiveView.isImmersiveModeActivated());
    }

    @Override
    public boolean isTabletLayout() {
        return mIsTabletLayout.get();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // 启用窗口硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Created before anything else here; onDestroy calls getSessionId().destroy() without a
        // null check and depends on it.
        mSessionId = new ContextSession(this);

        mInternalMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleInternalMessage(intent);
            }
        };

        // The value under events.prefix, with all as the fallback, goes to
        // InternalEvents.eventActionFor to build the one action the receiver filters on.
        final String action = getStringExtra("events.prefix", "all");

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(mInternalMessageReceiver,
                new IntentFilter(InternalEvents.eventActionFor(action)));

        // Runs after this class's receiver is registered and before super.onCreate.
        onCreateLocalBroadcastManager(localBroadcastManager); // 子类可以绑定事件

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Not embedded, so the delegate acts on this activity's getRootView and getToolbar; both
        // return null here unless a subclass overrides them, and then immersive calls return
        // false.
        uiImmersiveView = new ImmersiveModeDelegate(this, false);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The unbind hook runs only when a receiver was created, matching the bind hook called in
        // onCreate.
        if (mInternalMessageReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.unregisterReceiver(mInternalMessageReceiver);

            onDestroyLocalBroadcastManager(localBroadcastManager); // 子类可以解除绑定事件
        }

        getSessionId().destroy();
        // After this, immersive calls return false or do nothing.
        uiImmersiveView = null;

        super.onDestroy();

        System.runFinalization();
    }

    /**
     * newConfig is null when reached from the no-argument reloadAllViews; it is passed unchanged
     * to the setup hooks and onViewInitialized.
     */
    protected void onViewCreated(@Nullable Configuration newConfig) {
        if (isTabletLayout()) {
            mCurrentViewType = UIViewType.TABLET;
            setupDeviceAsTablet(newConfig);
        } else {
            mCurrentViewType = UIViewType.PHONE;
            setupDeviceAsPhone(newConfig);
        }

        onViewInitialized(newConfig);
    }

    /**
     * A subclass override that skips super leaves mLayoutInflated false, so reloadAllViews never
     * reruns onViewCreated.
     */
    protected void onViewInitialized(@Nullable Configuration newConfig) {
        mLayoutInflated.set(true);
    }

    @Override
    public void post(Runnable runnable) {
        if (runnable != null) {
            // Each call creates a new main-looper handler; a null runnable is dropped without
            // error.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        if (runnable != null) {
            new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
        }
    }

    @Override
    protected void postOnPermissionsGranted(Bundle savedInstanceState) {
        // Layout type is decided before onCreateView so subclasses can read isTabletLayout while
        // building views.
        determineLayoutType();
        onCreateView(savedInstanceState);

        Configuration config = getResources().getConfiguration();
        onViewCreated(config);
    }

    @Override
    public final void reloadAllViews(@Nullable Configuration config) {
        determineLayoutType();
        // Views are rebuilt with the last saved state on every reload, but onViewCreated runs only
        // after a first full build.
        onCreateView(getLastSavedInstanceState());

        if (mLayoutInflated.get()) {
            // A null config falls back to the current resources configuration; the no-argument
            // overload passes null through instead.
            if (config == null) {
                config = getResources().getConfiguration();
            }
            onViewCreated(config);
        }
    }

    @Override
    @UiThread
    public void toast(final String message) {
        new WeakActivityHandler(UICompatActivity.this, isNightModeEnabled()).showToast(message);
    }

    /**
     * 子类实现用于接收内部事件消息的回调
     *
     * @param msg 消息内容
     */
    protected void handleInternalMessage(Intent msg) {
        // 默认空实现
    }

    /**
     * 当前布局方向为 portrait 时强制布局为 Phone，可选覆盖默认实现
     *
     * @return 是否设置
     */
    protected boolean makePhoneViewWhenPortrait() {
        // Default true: portrait orientation always yields phone layout.
        return true;
    }

    /**
     * 可在此处通过 LocalBroadcastManager 绑定事件
     * <p>
     * 在parent.onCreate中调用
     *
     * @param manager 本地广播管理器
     */
    protected void onCreateLocalBroadcastManager(LocalBroadcastManager manager) {
        // 空实现
    }

    protected void onCreateView(@Nullable Bundle savedState) {
        // 空实现
    }

    /**
     * 在 onDestroy 中添加额外处理可以重写此方法
     * <p>
     * 在parent.onDestroy之前调用
     *
     * @param manager 本地广播管理器
     */
    protected void onDestroyLocalBroadcastManager(LocalBroadcastManager manager) {
        // 空实现
    }

    protected void setupDeviceAsPhone(@Nullable Configuration newConfig) {
        // 空实现
    }

    protected void setupDeviceAsTablet(@Nullable Configuration newConfig) {
        // 空实现
    }

    @Override
    @UiThread
    public void toast(int messageInt) {
        // The resource id is resolved on the calling thread before the toast is posted.
        String message = getString(messageInt);
        new WeakActivityHandler(UICompatActivity.this, isNightModeEnabled()).showToast(message);
    }

    @Override
    public void toggleImmersiveMode() {
        if (null != uiImmersiveView) {
            uiImmersiveView.toggleImmersiveMode();
        }
    }

    public void updateExtra(String key, Parcelable parcelable) {
        getIntent().putExtra(key, parcelable);
    }

    @Override
    public void visibilityGone(final View view) {
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void visibilityHide(final View view) {
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void visibilityShow(final View view) {
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 通过弱引用持有上下文，在主线程显示 Toast 或延迟结束活动
     */
    private static class WeakActivityHandler extends Handler {

        /**
         * Only a weak reference is kept, so a posted toast or finish is skipped once the activity
         * has been collected.
         */
        private WeakReference<Context> contextRef;
        /**
         * Captured when the handler is built and passed to UIHelper.toast when the toast is shown.
         */
        private boolean nightMode;

        WeakActivityHandler(Context context, boolean nightMode) {
            super(Looper.getMainLooper());
            this.contextRef = new WeakReference<>(context);
            this.nightMode = nightMode;
        }

        void showToast(final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (contextRef != null && contextRef.get() != null) {
                        UIHelper.toast(contextRef.get(), message, nightMode);
                    }
                }
            });
        }

        void finishAfterDelay(final long delayMillis) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // instanceof is false for a null referent, so a collected context finishes
                    // nothing.
                    if (contextRef != null && contextRef.get() instanceof Activity) {
                        ((Activity) contextRef.get()).finish();
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * Each view gets its own posted runnable; a null array or null element is ignored.
     */
    @Override
    public void visibilityGone(View... views) {
        if (views != null && views.length > 0){
            for (View view: views) {
                visibilityGone(view);
            }
        }
    }

    @Override
    public void visibilityHide(View... views) {
        if (views != null && views.length > 0){
            for (View view: views) {
                visibilityHide(view);
            }
        }
    }

    @Override
    public void visibilityShow(View... views) {
        if (views != null && views.length > 0){
            for (View view: views) {
                visibilityShow(view);
            }
        }
    }

    /**
     * Same as the configuration overload, except onViewCreated receives null instead of the
     * resources configuration.
     */
    @Override
    public final void reloadAllViews() {
        determineLayoutType();
        onCreateView(getLastSavedInstanceState());
        if (mLayoutInflated.get()) {
            onViewCreated(null);
        }
    }

    @Override
    public View getRootView() {
        // The base returns null, which makes the delegate's activate and deactivate return false
        // unless a subclass supplies a view.
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }
}
