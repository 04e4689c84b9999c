/*
 * Base activity that picks a theme before creation, holds startup until the required runtime
 * permissions are granted, and offers typed helpers for intent extras and a private UI preferences
 * file. In onCreate, overrideViewTheme loads the newest stored OEMTheme into mThemeCached, and the
 * color getters later build resource names from that cached theme. The constructor registers the
 * required permissions, and checkPermission rebuilds the pending set. The onCreate, onResume,
 * onActivityResult and onRequestPermissionsResult paths lead either to onPermissionsGranted, which
 * calls the subclass's postOnPermissionsGranted, or to a dialog whose messages
 * PermissionResultHandler routes to app settings or a denial path.
 */
package com.evtania.app.base.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evtania.app.R;
import com.evtania.app.base.model.PermissionRequirement;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.database.helper.DocumentDatabaseHelper;
import com.evtania.app.database.helper.OemThemeDao;
import com.evtania.app.utils.res.AppCompatResource;
import com.evtania.app.utils.res.AppCompatResourceImpl;
import com.evtania.app.vm.OEMTheme;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @abstract 自定义兼容性App视图
 */
public abstract class AbstractCompatActivity extends AppCompatActivity implements UIActivity {

    static {
        /**
         * vector drawable 支持
         */
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public final static String TAG = "示例应用";

    /**
     * Passed to requestPermissions; onRequestPermissionsResult only rebuilds the pending set when
     * the callback carries this code.
     */
    protected static final int PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Name of the shared preferences file, and also the prefix of NIGHT_MOD_KEY, which makes that
     * key "MOSDKUIConfigs.NightMode".
     */
    public static final String UI_PREFERENCES_KEY = "MOSDKUIConfigs";
    public static final String NIGHT_MOD_KEY = UI_PREFERENCES_KEY + ".NightMode";
    /**
     * Request code for the app details settings screen; onActivityResult re-checks permissions
     * whatever code comes back, so returning from settings is handled there.
     */
    public static final int REQUEST_APP_SETTINGS = 1009;

    /**
     * Set by onPermissionsGranted and reset in onDestroy; onResume and postCheckPermissions read
     * it so the subclass callback is not repeated within one instance.
     */
    private boolean mPermissionGrantedCalled;
    /**
     * Saved state from onCreate, kept so later grant paths can hand the same bundle to
     * postOnPermissionsGranted.
     */
    private Bundle mLastSavedInstanceState;
    /**
     * Last dialog built by postCheckPermissions; onResume dismisses it once every permission is
     * granted.
     */
    private AlertDialog rationalPermissionDialog;

    /**
     * Every permission method here reads and rewrites the required and pending lists held by this
     * object.
     */
    protected final PermissionRequirement PERMISSION_REQUIREMENT = PermissionRequirement.getInstance();

    // 缓存的自定义主题
    protected OEMTheme mThemeCached;

    /**
     * Runs for each instance, before onCreate, so the five permissions are registered before the
     * first checkPermission call.
     */
    public AbstractCompatActivity() {
        // 枚举权限
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.INTERNET);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.READ_PHONE_STATE);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.ACCESS_WIFI_STATE);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 权限已授予
     */
    private void onPermissionsGranted(final Bundle savedInstanceState) {
        // The flag is set before the subclass callback runs, so any grant path triggered during
        // that callback sees it and skips a second call.
        mPermissionGrantedCalled = true;
        postOnPermissionsGranted(savedInstanceState);
    }

    /**
     * 检查未授予的权限
     */
    protected void checkPermission() {
        // Pending is emptied first, so it holds only what is denied right now and not entries left
        // from an earlier check.
        PERMISSION_REQUIREMENT.clearPending();
        PermissionRequirement permissions = getPermissions();
        List<String> required = permissions.getRequired();
        for (String permission : required) {
            // Only explicitly denied permissions are queued; requestPermission later asks for
            // exactly this pending list.
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                permissions.addToPending(permission);
            }
        }
    }

    public void enableNightMode(boolean val) {
        // Only stored here; it affects the theme on the next onCreate, and only when no OEM theme
        // resolves, because overrideViewTheme checks night mode only on that fallback path.
        saveBooleanPreference(NIGHT_MOD_KEY, val);
    }

    /**
     * 获取UI人机交互强调色系Res值
     *
     * @return mosdk_pdf_accent / mosdk_<OEMName>_<theme_name>_accent_color
     */
    @ColorRes
    public int getAccentColor() {
        // Kept when no OEM theme is cached or when the themed color resource is missing.
        int defaultThemeRes = R.color.mosdk_pdf_accent;
        if (hasOEMTheme()) {
            AppCompatResource compatResource = AppCompatResourceImpl.of(this);
            String theme = mThemeCached.getOemName();
            String style = mThemeCached.getThemeName();
            try {
                // Names are lowercased; for example, OEM name "Foo" and theme "Blue" look up
                // "mosdk_foo_blue_accent_color". A missing name throws NotFoundException, which
                // leaves the default in place.
                defaultThemeRes = compatResource.color("mosdk_" + theme.toLowerCase() + "_" + style.toLowerCase() + "_accent_color");
            } catch (Resources.NotFoundException ex) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }
        return defaultThemeRes;
    }

    @ColorInt
    public int getAccentColorInt() {
        // Resolves the resource id chosen above into an ARGB value for the current configuration.
        return ContextCompat.getColor(this, getAccentColor());
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        return getIntent().getBooleanExtra(key, defaultValue);
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return getUiSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * 获取Controller激活状态颜色
     *
     * @return mosdk_pdf_accent / mosdk_<OEMName>_<theme_name>_controller_activated_color
     */
    @ColorRes
    public int getControllerActivatedColor() {
        // Same lookup as getAccentColor with the "_controller_activated_color" suffix, and the
        // accent color as the default.
        int defaultThemeRes = R.color.mosdk_pdf_accent;
        if (hasOEMTheme()) {
            AppCompatResource compatResource = AppCompatResourceImpl.of(this);
            String theme = mThemeCached.getOemName();
            String style = mThemeCached.getThemeName();
            try {
                defaultThemeRes = compatResource.color("mosdk_" + theme.toLowerCase() + "_" + style.toLowerCase() + "_controller_activated_color");
            } catch (Resources.NotFoundException ex) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }
        return defaultThemeRes;
    }

    @ColorInt
    public int getControllerActivatedColorInt() {
        return ContextCompat.getColor(this, getControllerActivatedColor());
    }

    public Bundle getExtras() {
        return getIntent().getExtras();
    }

    public float getFloatPreference(String key, float defaultValue) {
        return getUiSharedPreferences().getFloat(key, defaultValue);
    }

    public int getIntExtra(String key, int defaultValue) {
        return getIntent().getIntExtra(key, defaultValue);
    }

    public int getIntPreference(String key, int defaultValue) {
        return getUiSharedPreferences().getInt(key, defaultValue);
    }

    Bundle getLastSavedInstanceState() {
        // On a first creation the saved state is null, so intent extras are handed on instead;
        // postOnPermissionsGranted may therefore get either bundle.
        return mLastSavedInstanceState == null ? getIntent().getExtras() : mLastSavedInstanceState;
    }

    public long getLongPreference(String key, long defaultValue) {
        return getUiSharedPreferences().getLong(key, defaultValue);
    }

    public final OEMTheme getOEMTheme() {
        return mThemeCached;
    }

    /**
     * The type is inferred from the caller's assignment, so a stored Parcelable of another class
     * fails with ClassCastException at the call site.
     */
    public <T extends Parcelable> T getParcelableExtra(String key) {
        return getIntent().getParcelableExtra(key);
    }

    protected PermissionRequirement getPermissions() {
        return PERMISSION_REQUIREMENT;
    }

    /**
     * 获取UI人机交互主色系Res值
     *
     * @return mosdk_pdf_primary / mosdk_<OEMName>_<theme_name>_primary_color
     */
    @ColorRes
    public int getPrimaryColor() {
        // Default primary color; the themed name swaps in the "_primary_color" suffix, for example
        // "mosdk_foo_blue_primary_color".
        int defaultThemeRes = R.color.mosdk_pdf_primary;
        if (hasOEMTheme()) {
            AppCompatResource compatResource = AppCompatResourceImpl.of(this);
            String theme = mThemeCached.getOemName();
            String style = mThemeCached.getThemeName();
            try {
                defaultThemeRes = compatResource.color("mosdk_" + theme.toLowerCase() + "_" + style.toLowerCase() + "_primary_color");
            } catch (Resources.NotFoundException ex) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }
        return defaultThemeRes;
    }

    @ColorInt
    public int getPrimaryColorInt() {
        return ContextCompat.getColor(this, getPrimaryColor());
    }

    /**
     * 获取UI人机交互主色系控件Res值
     *
     * @return mosdk_pdf_primary_control / mosdk_<OEMName>_<theme_name>_primary_control_color
     */
    @ColorRes
    public int getPrimaryControlColor() {
        // Default control color, replaced only if "mosdk_<oem>_<theme>_primary_control_color"
        // resolves.
        int defaultThemeRes = R.color.mosdk_pdf_primary_control;
        if (hasOEMTheme()) {
            AppCompatResource compatResource = AppCompatResourceImpl.of(this);
            String theme = mThemeCached.getOemName();
            String style = mThemeCached.getThemeName();
            try {
                defaultThemeRes = compatResource.color("mosdk_" + theme.toLowerCase() + "_" + style.toLowerCase() + "_primary_control_color");
            } catch (Resources.NotFoundException ex) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }
        return defaultThemeRes;
    }

    @ColorInt
    public int getPrimaryControlColorInt() {
        return ContextCompat.getColor(this, getPrimaryControlColor());
    }

    /**
     * 获取UI人机交互主色系暗色Res值
     *
     * @return mosdk_pdf_primary_dark / mosdk_<OEMName>_<theme_name>_primary_dark_color
     */
    @ColorRes
    public int getPrimaryDarkColor() {
        // Default dark primary color, replaced only if the themed "_primary_dark_color" resource
        // exists.
        int defaultThemeRes = R.color.mosdk_pdf_primary_dark;
        if (hasOEMTheme()) {
            AppCompatResource compatResource = AppCompatResourceImpl.of(this);
            String theme = mThemeCached.getOemName();
            String style = mThemeCached.getThemeName();
            try {
                defaultThemeRes = compatResource.color("mosdk_" + theme.toLowerCase() + "_" + style.toLowerCase() + "_primary_dark_color");
            } catch (Resources.NotFoundException ex) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }
        return defaultThemeRes;
    }

    @ColorInt
    public int getPrimaryDarkColorInt() {
        return ContextCompat.getColor(this, getPrimaryDarkColor());
    }

    public String getStringExtra(String key, String defaultValue) {
        String value = getIntent().getStringExtra(key);
        // The default applies when the key is absent or was stored as null.
        return value != null ? value : defaultValue;
    }

    public String getStringPreference(String key, String defaultValue) {
        return getUiSharedPreferences().getString(key, defaultValue);
    }

    /**
     * @return SharePreference 保存App UI设计信息
     */
    public SharedPreferences getUiSharedPreferences() {
        // Uses the application context and one fixed file name, so every activity reads and writes
        // the same preference store.
        return getApplicationContext().getSharedPreferences(UI_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public <T extends Parcelable> T getParcelableExtra(String key, T defaultValue) {
        T value = getIntent().getParcelableExtra(key);
        return value == null ? defaultValue : value;
    }

    public final boolean hasOEMTheme() {
        // Null until overrideViewTheme runs in onCreate, so color getters called earlier return
        // the defaults.
        return mThemeCached != null;
    }

    public boolean isNightModeEnabled() {
        return getBooleanPreference(NIGHT_MOD_KEY, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-evaluated for any request code, so returning from the settings screen updates pending
        // before the dialog or grant decision.
        checkPermission();
        postCheckPermissions();
    }

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // override activity theme before super.onCreate()
        setTheme(overrideViewTheme());
        super.onCreate(savedInstanceState);
        // Stored after super.onCreate, for later use by getLastSavedInstanceState.
        mLastSavedInstanceState = savedInstanceState;

        checkPermission();
        // A new instance has the flag false, so the grant callback is called here directly without
        // checking it.
        if (PERMISSION_REQUIREMENT.permissionGranted()) {
            onPermissionsGranted(savedInstanceState);
        } else {
            // request the permissions that are still missing
            requestPermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPermissionGrantedCalled = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Callbacks with other codes or empty result arrays leave pending as computed by the last
        // checkPermission.
        if (PERMISSIONS_REQUEST_CODE == requestCode && grantResults.length > 0) {
            // Every entry is examined: pending is rebuilt to hold the permissions that were
            // denied and are among the required ones.
            PERMISSION_REQUIREMENT.clearPending();
            for (int i = 0; i < permissions.length; i++) {
                String changedPermission = permissions[i];
                // Any result other than GRANTED counts as denied and is queued if that permission
                // is required.
                boolean forcedDenied = grantResults[i] != PackageManager.PERMISSION_GRANTED;
                for (String permission : PERMISSION_REQUIREMENT.getRequired()) {
                    if (permission.equals(changedPermission) && forcedDenied) {
                        // 还有未授权的权限，进入提示阶段
                        PERMISSION_REQUIREMENT.addToPending(changedPermission);
                    }
                }
            }
        }
        // Runs for every request code, so the dialog or the grant callback follows each permission
        // response.
        postCheckPermissions();
    }

    @Override
    protected void onResume() {
        // Re-checked on each resume, which catches permissions the user granted in system settings
        // while away.
        checkPermission();
        if (PERMISSION_REQUIREMENT.permissionGranted()) {
            if (null != rationalPermissionDialog && rationalPermissionDialog.isShowing()) {
                rationalPermissionDialog.dismiss();
            }
            if (!mPermissionGrantedCalled) {
                // Covers a grant that happened outside this activity, such as in the settings
                // screen.
                onPermissionsGranted(getLastSavedInstanceState());
            }
        }
        // The grant callback and dialog dismissal happen before super.onResume.
        super.onResume();
    }

    /**
     * 用户自定义主题优先使用， 查询用户自定义主题配色方案 OEMTheme & AppCompatResource
     *
     * @return 如果用户自定义主题存在， 则根据自定义主题名称加载对应主题。否则返回默认主题。
     */
    @StyleRes
    protected int overrideViewTheme() {
        AppCompatResource resource = AppCompatResourceImpl.of(this);
        // Side effect: the color getters depend on this cache, so an override that skips this line
        // leaves them on defaults.
        mThemeCached = queryOEMTheme();
        if (null != mThemeCached) {
            String theme = mThemeCached.getOemName();
            String style = mThemeCached.getThemeName();
            String viewTypeName = getViewNameForTheme();
            // Case is kept here, unlike the color names; for example, "Foo", "Blue" and "Default"
            // give "MOSDKAppTheme.OEM.Foo.Blue.Default".
            String appThemeName = "MOSDKAppTheme.OEM." + theme + "." + style + "." + viewTypeName;
            String resourceName = "";
            try {
                @StyleRes int styleRes = resource.style(appThemeName);
                Resources resources = getResources();
                // The full resource name is only logged.
                resourceName = resources.getResourceName(styleRes);
                Log.i(TAG, "自定义主题的名称: " + resourceName);
                return styleRes;
            } catch (Resources.NotFoundException ex) {
                Log.e(TAG, "获取自定义主题失败: " + appThemeName);
            }
        }

        // Also reached when a theme is cached but its style is missing; mThemeCached stays set, so
        // the themed colors are still tried.
        String themeResName = isNightModeEnabled() ? "MOSDKAppTheme.PDFViewer.Dark" : "MOSDKAppTheme.PDFViewer";
        return resource.style(themeResName);
    }

    @NonNull
    protected String getViewNameForTheme() {
        // Subclasses return their own name to select a per-view style as the last segment of the
        // OEM theme name.
        return "Default";
    }

    /**
     * 所需权限已获取
     */
    protected abstract void postOnPermissionsGranted(Bundle bundle);

    protected void postCheckPermissions() {
        if (PERMISSION_REQUIREMENT.permissionGranted()) {
            if (!mPermissionGrantedCalled) {
                onPermissionsGranted(getLastSavedInstanceState());
            }
        } else {
            // Subclass hook runs first; then a new dialog is built and replaces the reference in
            // rationalPermissionDialog on each denied check.
            postOnPermissionsDenied();
            String requestPermissionTip = getString(R.string.mosdk_wait_permission_grant);
            rationalPermissionDialog = AppCompatAlertDialog.showMessageDialogWithButton(this, requestPermissionTip,
                    "应用需要请求您设备权限", "确定",
                    new PermissionResultHandler(AbstractCompatActivity.this));

        }
    }

    /**
     * App所需权限被拒绝
     */
    protected void postOnPermissionsDenied() {
    }

    /**
     * 获取自定义主题
     */
    @Nullable
    protected OEMTheme queryOEMTheme() {
        // A new helper is created for each query, and the table is created if needed before it is
        // read.
        DocumentDatabaseHelper helper = new DocumentDatabaseHelper(this);
        OemThemeDao oemThemeDao = helper.oemThemeDao();
        oemThemeDao.createTableIfNotExists();
        List<OEMTheme> themes = oemThemeDao.queryAll();
        if (null != themes && themes.size() > 0) {
            // The last element of queryAll's list is used, so which theme wins depends on that
            // list's order.
            return themes.get(themes.size() - 1);
        } else {
            return null;
        }
    }

    protected void requestPermission() {
        if (!PERMISSION_REQUIREMENT.permissionGranted()) {
            // Only the still-denied pending permissions are requested; the response arrives in
            // onRequestPermissionsResult with PERMISSIONS_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, PERMISSION_REQUIREMENT.getPending().toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    public void saveBooleanPreference(String key, boolean val) {
        // apply writes asynchronously; a read right after still sees the new value in the
        // in-memory store.
        getUiSharedPreferences().edit().putBoolean(key, val).apply();
    }

    public void saveFloatPreference(String key, float val) {
        getUiSharedPreferences().edit().putFloat(key, val).apply();
    }

    public void saveIntPreference(String key, int val) {
        getUiSharedPreferences().edit().putInt(key, val).apply();
    }

    public void saveLongPreference(String key, long val) {
        getUiSharedPreferences().edit().putLong(key, val).apply();
    }

    public void saveStringPreference(String key, String val) {
        getUiSharedPreferences().edit().putString(key, val).apply();
    }

    /**
     * Receives the dialog's result messages and holds the activity only weakly, so a pending
     * message does not keep a finished activity reachable.
     */
    private static class PermissionResultHandler extends Handler {
        protected WeakReference<AbstractCompatActivity> activityRef;

        PermissionResultHandler(AbstractCompatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        AbstractCompatActivity getActivity() {
            return activityRef.get();
        }

        /**
         * 通知权限被拒绝
         */
        protected void notifyPermissionDenied() {
            AbstractCompatActivity activity = getActivity();
            activity.toast("应用权限请求失败");
            activity.postOnPermissionsDenied();
        }

        protected void openAppSettings() {
            AppCompatActivity activity = getActivity();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // The return from settings lands in onActivityResult, which re-checks permissions and
            // shows the dialog again if any are still missing.
            activity.startActivityForResult(intent, REQUEST_APP_SETTINGS);
        }

        /**
         * 用于阅读器权限请求失败提示消息
         */
        @Override
        public void handleMessage(Message msg) {
            AbstractCompatActivity activity = getActivity();
            // The activity has already been collected, so the message is dropped.
            if (activity == null) {
                return;
            }
            // A message whose what is 0 opens app settings; any other value goes through the
            // denial path with a toast and postOnPermissionsDenied.
            if (msg.what == 0) {
                openAppSettings();
            } else {
                notifyPermissionDenied();
            }
        }
    }

}
