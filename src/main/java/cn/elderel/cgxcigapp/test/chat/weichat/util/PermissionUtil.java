/*
 * Groups Android runtime permissions into arrays chosen by SDK level, checks which are still
 * denied, and asks the user for them. The denied check treats Android 14 partial photo access
 * (READ_MEDIA_VISUAL_USER_SELECTED) as enough when images or video are refused. Requests go either
 * through PermissionX, with a reason dialog and a go-to-settings dialog, or straight through
 * ActivityCompat, which counts each request in the private SharedPreferences file
 * "PermissionUtil". That counter is state shared by every caller. The class also opens app and
 * notification settings screens and installs an APK through a FileProvider URI, retrying after the
 * user comes back from the unknown-sources screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;

import com.permissionx.guolindev.PermissionX;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class PermissionUtil {

    /**
     * Video capture needs both the camera and the microphone.
     */
    public static String[] getRecordVideoPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    public static String[] getRecordAudioPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    /**
     * Three tiers: API 34+ adds partial visual access and audio to images and video, API 33 asks
     * for images and video only, and lower levels fall back to the legacy storage pair.
     */
    public static String[] getImageVideoPermissions() {
        if (Build.VERSION.SDK_INT >= 34) {
            return new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO};
        } else if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    /**
     * On API 34+ the array is empty, so checkSelfPermissions on it returns true because no
     * permission is checked.
     */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 34) {
            return new String[]{};
        }
        // The media trio is returned only when both the device and the app target are at API 33.
        // Example: on an API 33 device with targetSdkVersion 31, the legacy pair is still
        // returned.
        if (MyApplication.getContext().getApplicationInfo().targetSdkVersion < 33
                || Build.VERSION.SDK_INT < 33) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO};
        }
    }

    public static String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String[] getReadContactsPermissions() {
        return new String[]{Manifest.permission.READ_CONTACTS};
    }

    public static String[] getLocationPermissions() {
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public static String[] getCallPhotoPermissions() {
        return new String[]{Manifest.permission.CALL_PHONE};
    }

    public static String[] getNotificationPermissions() {
        return new String[]{Manifest.permission.POST_NOTIFICATIONS};
    }

    /**
     * Returns true at once, with no callback run, when every permission is already granted.
     * Otherwise it returns false and reports the outcome later through onSuccess or onFailure.
     */
    @SuppressLint("CheckResult")
    public static boolean checkAndAutoRequestPermission(AppCompatActivity activity, String explainText, int requestCode, Runnable onSuccess, Runnable onFailure, String... permissions) {
        if (checkSelfPermissions(activity, permissions)) {
            return true;
        }
        // The deferred request checks the grants again when it runs, so a grant made in between
        // leads straight to onSuccess.
        AsyncUtils.runOnUiThread(activity, v -> {
            autoRequestPermission(activity, activity.getLifecycle(), explainText, requestCode, onSuccess, onFailure, permissions);
        });
        return false;
    }

    @Deprecated
    public static boolean checkAndAutoRequestPermission(AppCompatActivity activity, int requestCode, Runnable onSuccess, Runnable onFailure, String... permissions) {
        // A null explain text makes getPermissionExplainText fall back to the default header
        // string.
        return checkAndAutoRequestPermission(activity, null, requestCode, onSuccess, onFailure, permissions);
    }

    /**
     * Unlike the check variant, this gives no synchronous result: onSuccess runs even when
     * everything is already granted.
     */
    @SuppressLint("CheckResult")
    public static void autoRequestPermission(AppCompatActivity activity, String explainText, int requestCode, Runnable onSuccess, Runnable onFailure, String... permissions) {
        AsyncUtils.runOnUiThread(activity, v -> {
            autoRequestPermission(activity, activity.getLifecycle(), explainText, requestCode, onSuccess, onFailure, permissions);
        });
    }

    public static void autoRequestMediaPermission(AppCompatActivity activity, String explainText, int requestCode, Runnable onSuccess, Runnable onFailure) {
        // On API 34+ only the partial permission is passed. getDeniedPermissions then appends
        // images and video for it, so the PermissionX request covers all three.
        if (Build.VERSION.SDK_INT >= 34) {
            autoRequestPermission(activity, explainText, requestCode, onSuccess, onFailure, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        } else {
            autoRequestPermission(activity, explainText, requestCode, onSuccess, onFailure, getImageVideoPermissions());
        }
    }

    @Deprecated
    public static void autoRequestPermission(AppCompatActivity activity, int requestCode, Runnable onSuccess, Runnable onFailure, String... permissions) {
        autoRequestPermission(activity, null, requestCode, onSuccess, onFailure, permissions);
    }

    /**
     * Runs onSuccess directly when nothing is denied; otherwise hands the full permission array to
     * the dialog step, which computes the denied subset again.
     */
    private static void autoRequestPermission(AppCompatActivity activity, final Lifecycle lifecycle, String explainText, int requestCode, Runnable onSuccess, Runnable onFailure, String... permissions) {
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        if (deniedPermissions.isEmpty()) {
            // 已经获取所有的权限
            if (onSuccess != null) {
                onSuccess.run();
            }
            return;
        }
        showPermissionExplainDialog(activity, lifecycle, requestCode, onSuccess, onFailure, permissions, explainText);
    }

    @SuppressLint("CheckResult")
    private static void showPermissionExplainDialog(AppCompatActivity activity, final Lifecycle lifecycle, int requestCode, Runnable onSuccess, Runnable onFailure, String[] finalNeeded, String explainText) {
        // Only the permissions still denied are passed to PermissionX. explainReasonBeforeRequest
        // shows the reason dialog before the system prompt. onForwardToSettings shows a dialog for
        // permissions the system will no longer prompt for.
        List<String> deniedPermissions = getDeniedPermissions(activity, finalNeeded);
        if (deniedPermissions.isEmpty()) {
            // 已经获取所有的权限
            if (onSuccess != null) {
                onSuccess.run();
            }
            return;
        }
        PermissionX.init(activity)
                .permissions(deniedPermissions.toArray(new String[0]))
                .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, getPermissionExplainText(activity, explainText, deniedList),
                        activity.getString(R.string.sure), activity.getString(R.string.cancel)))
                .explainReasonBeforeRequest()
                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, activity.getString(R.string.tip_permission_go_settings_header), activity.getString(R.string.sure), activity.getString(R.string.cancel)))
                .request((allGranted, grantedList, deniedList) -> {
                    // If the user picks limited photo access on API 34+, only the partial
                    // permission is granted while images and video come back denied. Removing
                    // those two counts that choice as success. Example: granted
                    // [VISUAL_USER_SELECTED], denied [IMAGES, VIDEO] leaves an empty list, so
                    // onSuccess runs.
                    if (Build.VERSION.SDK_INT >= 34) {
                        if (grantedList.contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                            // 不要记录这两个
                            deniedList.remove(Manifest.permission.READ_MEDIA_IMAGES);
                            deniedList.remove(Manifest.permission.READ_MEDIA_VIDEO);
                        }
                    }

                    // Any permission left in the list leads to onFailure. Both callbacks are
                    // null-checked, so either may be omitted.
                    if (deniedList.isEmpty()) {
                        if (onSuccess != null) {
                            onSuccess.run();
                        }
                    } else {
                        if (onFailure != null) {
                            onFailure.run();
                        }
                    }
                });
    }

    /**
     * True when no permission is denied; an empty argument list also gives true.
     */
    public static boolean checkSelfPermissions(Context context, String... permissions) {
        List<String> deniedPermissions = getDeniedPermissions(context, permissions);
        return deniedPermissions.isEmpty();
    }

    public static boolean checkReadMediaVisualUserSelectedPermission(Context context) {
        // Limited access exists only from API 34, so lower levels report false.
        if (Build.VERSION.SDK_INT <= 33) {
            return false;
        }
        // True only when the partial permission is granted and at least one of images or video is
        // not, which is the state left by the user choosing selected photos.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
            return !checkSelfPermissions(context, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        }
        return false;
    }

    public static boolean checkLocationOn(Context context) {
        // requireNonNull throws NullPointerException if the system gives no LocationManager.
        // Either the GPS or the network provider being on counts as location on.
        LocationManager locationManager = Objects.requireNonNull(ContextCompat.getSystemService(context, LocationManager.class));
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean needMediaPermission() {
        // True only below API 29.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    /**
     * Collects each permission that is not granted, in input order; a permission repeated in the
     * input is repeated in the result. The two flags record whether the input asked for partial
     * visual access and whether it asked for images or video, for the API 34 adjustment below.
     */
    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        boolean contain_readMediaVisualUserSelected = false;
        boolean contain_imagesOrVideo = false;
        for (String permission : permissions) {
            if (!contain_readMediaVisualUserSelected) {
                if (permission.equals(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                    contain_readMediaVisualUserSelected = true;
                }
            }

            if (!contain_imagesOrVideo && permission.equals(android.Manifest.permission.READ_MEDIA_IMAGES)) {
                contain_imagesOrVideo = true;
            }

            if (!contain_imagesOrVideo && permission.equals(android.Manifest.permission.READ_MEDIA_VIDEO)) {
                contain_imagesOrVideo = true;
            }

            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        // The adjustment applies only from API 34, where partial visual access exists.
        if (Build.VERSION.SDK_INT >= 34) {
            // When partial access and images or video are all asked for, denied images and video
            // are dropped. They are appended again, whatever their own state, only if the partial
            // permission is itself denied. Example: [VISUAL, IMAGES, VIDEO] with VISUAL granted
            // and the other two denied gives an empty list.
            if (contain_readMediaVisualUserSelected && contain_imagesOrVideo) {
                deniedPermissions.remove(android.Manifest.permission.READ_MEDIA_IMAGES);
                deniedPermissions.remove(android.Manifest.permission.READ_MEDIA_VIDEO);
                if (deniedPermissions.contains(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                    deniedPermissions.add(android.Manifest.permission.READ_MEDIA_IMAGES);
                    deniedPermissions.add(android.Manifest.permission.READ_MEDIA_VIDEO);
                }
            }
            // When partial access is asked for without images or video, the partial permission,
            // images and video are appended without their own grant being checked.
            if (contain_readMediaVisualUserSelected && !contain_imagesOrVideo) {
                deniedPermissions.add(android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                deniedPermissions.add(android.Manifest.permission.READ_MEDIA_IMAGES);
                deniedPermissions.add(android.Manifest.permission.READ_MEDIA_VIDEO);
            }
        }
        return deniedPermissions;
    }

    /**
     * Returns true at the first permission for which shouldShowRequestPermissionRationale is
     * false. That call also returns false for a permission never requested, so true alone does not
     * separate never-asked from permanently denied. An empty array gives false.
     */
    public static boolean deniedRequestPermissionsAgain(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // 被永久拒绝了
                return true;
            }
        }
        return false;
    }

    //被永久拒绝的权限去更改设置界面设置权限
    //requestCode 可以判断去那个页面
    public static void startApplicationDetailsSettings(Activity activity, int requestCode) {
        // Opens this app's system details page; the result comes back in onActivityResult with
        // requestCode.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the raw system path without PermissionX. Returns true when everything is granted;
     * otherwise requests the denied subset and returns false, and the answer arrives in the
     * activity's onRequestPermissionsResult. Exceptions from the request are printed and
     * swallowed.
     */
    public static boolean requestPermissions(AppCompatActivity activity, int requestCode, String... permissions) {
        if (!checkSelfPermissions(activity, permissions)) {
            List<String> deniedPermissions;
            deniedPermissions = getDeniedPermissions(activity, permissions);
            if (deniedPermissions != null) {
                try {
                    finalRequestPermissions(activity, requestCode, deniedPermissions.toArray(new String[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        } else {
            return true;
        }
    }

    private static void finalRequestPermissions(AppCompatActivity activity, int requestCode, String[] deniedPermissions) {
        finalRequestPermissions(activity, null, requestCode, deniedPermissions);
    }

    private static void finalRequestPermissions(Fragment fragment, int requestCode, String[] deniedPermissions) {
        finalRequestPermissions(fragment.requireActivity(), fragment, requestCode, deniedPermissions);
    }

    /**
     * Each permission is counted before the request, so isFirstRequest reports false for it
     * afterwards. A non-null fragment routes the result to Fragment.onRequestPermissionsResult
     * instead of the activity's.
     */
    private static void finalRequestPermissions(FragmentActivity activity, Fragment fragment, int requestCode, String[] deniedPermissions) {
        for (String permission : deniedPermissions) {
            count(activity, permission);
        }
        if (fragment != null) {
            fragment.requestPermissions(deniedPermissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
        }
    }

    /**
     * Read-then-write increment; apply updates the in-memory preferences at once and writes to
     * disk in the background.
     */
    private static void count(Context context, String permission) {
        //计数一下
        int requestCount = getNumberOfRequests(context, permission);
        getSp(context).edit().putInt(permission, requestCount + 1).apply();

    }

    /**
     * Returns 0 for a key never counted.
     */
    private static int getNumberOfRequests(Context context, String permission) {
        return getSp(context).getInt(permission, 0);
    }

    /**
     * True if any key has a count of 0; an empty array gives false.
     */
    public static boolean isFirstRequest(Context context, String[] deniedPermissions) {
        boolean needShow = false;
        for (String key : deniedPermissions) {
            if (getNumberOfRequests(context, key) == 0) {
                needShow = true;
                break;
            }
        }
        return needShow;
    }

    public static void requestPermissionFirstTime(AppCompatActivity activity, int requestCode, Runnable onSuccess, Runnable onFailure,
                                                  String[] finalNeeded, String checkNumber, String explainText) {
        // The checkNumber key is counted right away, so this runs at most once per key while the
        // preferences file lasts. Example: the first call sees 0 and stores 1; a second call sees
        // 1 and does nothing.
        if (getNumberOfRequests(activity, checkNumber) == 0) {
            count(activity, checkNumber);
            // The dialog appears only if some permission in finalNeeded has never been counted.
            // The PermissionX path does not increment those counts.
            if (isFirstRequest(activity, finalNeeded)) {
                showPermissionExplainDialog(activity, activity.getLifecycle(), requestCode, onSuccess, onFailure, finalNeeded, explainText);
            }
        }
    }

    /**
     * One private file holds both permission-name keys and checkNumber keys, so a checkNumber
     * equal to a permission name shares its counter.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("PermissionUtil", Activity.MODE_PRIVATE);
    }

    /**
     * Lets a host object be given the listener that receives request results.
     */
    public interface PermissionListenerWrapper {
        void setPermissionListener(PermissionListener listener);
    }

    /**
     * Returning a boolean lets the listener report whether it handled the result.
     */
    public interface PermissionListener {
        /**
         * Callback to handle the result of the permissions request. Maps to
         * Activity.onRequestPermissionsResult() and Fragment.onRequestPermissionsResult()
         */
        boolean onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults);
    }

    /**
     * This class allows the execution of a Runnable as soon as a lifecycle is resumed
     */
    private static class NextResumeObserver
            implements LifecycleObserver {
        /**
         * Held so the observer can remove itself after it fires once.
         */
        private final Lifecycle lifecycle;
        private final Runnable onResume;
        /**
         * Stays false until the first ON_PAUSE.
         */
        private boolean started;

        public NextResumeObserver(Lifecycle lifecycle, Runnable onResume) {
            this.lifecycle = lifecycle;
            this.onResume = onResume;
        }

        static void bind(Lifecycle lifecycle, Runnable onResume) {
            // Adding an observer to an already resumed lifecycle replays ON_RESUME to it, which
            // the started flag ignores.
            lifecycle.addObserver(new PermissionUtil.NextResumeObserver(lifecycle, onResume));
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void resume() {
            // Only a resume that follows a pause runs the action, for example coming back from a
            // settings screen.
            if (!started) {
                return;
            }
            // Removing the observer first makes the action one-shot.
            this.lifecycle.removeObserver(this);
            this.onResume.run();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void pause() {
            started = true;
        }
    }

    /**
     * Maps each permission to a localized group name, removing duplicates in first-seen order.
     * Example: [FINE_LOCATION, COARSE_LOCATION, CAMERA] gives [location, camera]. Unmapped
     * permissions, including the READ_MEDIA ones, are reported and left out.
     */
    public static List<String> getPermissionExplainList(Context context, String... permissions) {
        Set<String> groups = new LinkedHashSet<>();
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    groups.add(context.getString(R.string.tip_permission_name_location));
                    break;
                case android.Manifest.permission.RECORD_AUDIO:
                    groups.add(context.getString(R.string.tip_permission_name_voice));
                    break;
                case android.Manifest.permission.CAMERA:
                    groups.add(context.getString(R.string.tip_permission_name_camera));
                    break;
                case android.Manifest.permission.READ_CONTACTS:
                    groups.add(context.getString(R.string.tip_permission_name_contacts_read));
                    break;
                case android.Manifest.permission.WRITE_CONTACTS:
                    groups.add(context.getString(R.string.tip_permission_name_contacts_write));
                    break;
                case android.Manifest.permission.READ_PHONE_STATE:
                    groups.add(context.getString(R.string.tip_permission_name_phone));
                    break;
                case android.Manifest.permission.POST_NOTIFICATIONS:
                    groups.add(context.getString(R.string.tip_permission_name_notification));
                    break;

                case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                    groups.add(context.getString(R.string.tip_permission_name_storage));
                    break;
                default:
                    Reporter.post("权限说明没定义, " + permission);
                    break;
            }
        }
        return new ArrayList<>(groups);
    }

    /**
     * 检查是否允许安装未知来源的应用
     */
    public static boolean checkInstallPermission(Context context) {
        // canRequestPackageInstalls exists from API 26; lower levels report true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        return packageManager.canRequestPackageInstalls();
    }

    /**
     * If installing is allowed, installation is attempted directly and any exception propagates.
     * Otherwise installation is still tried, and only if it throws does the user get a toast, a
     * resume observer for a retry, and the unknown-sources screen.
     */
    public static void autoInstallApkFile(Context context, Lifecycle lifecycle, File file) {
        if (checkInstallPermission(context)) {
            installApkFile(context, lifecycle, file);
        } else {
            try {
                installApkFile(context, lifecycle, file);
            } catch (Exception e) {
                ToastUtil.showToast(context, R.string.string_install_unknow_apk_note);
                // The observer is registered before the settings screen opens, so the pause caused
                // by leaving arms it and the return triggers the retry.
                NextResumeObserver.bind(lifecycle, () -> {
                    // 从设置页返回, 检测一下是否有权限
                    if (checkInstallPermission(context)) {
                        installApkFile(context, lifecycle, file);
                    }
                });

                requestInstallPermission(context);
            }
        }
    }

    /**
     * The content URI uses the authority package name plus ".fileProvider", and getUriForFile
     * throws if the file lies outside that provider's configured paths. The read-grant flag lets
     * the installer open the URI. setFlags replaces any other flags, so a non-Activity context
     * here lacks FLAG_ACTIVITY_NEW_TASK.
     */
    public static void installApkFile(Context context, Lifecycle lifecycle, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String TYPE = "application/vnd.android.package-archive";
        Uri data;
        data = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileProvider", file);
        intent.setDataAndType(data, TYPE);
        context.startActivity(intent);
    }

    // 安卓13要专门申请通知权限，为了发通知
    public static void requestNotificationPermission(AppCompatActivity activity) {
        // Asks only on API 33+ and only once: the count is stored before the request, so later
        // calls return at the isFirstRequest check whatever the user answered.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!isFirstRequest(activity, PermissionUtil.getNotificationPermissions())) {
                return;
            }
            PermissionUtil.count(activity, Manifest.permission.POST_NOTIFICATIONS);
            PermissionUtil.autoRequestPermission(activity, activity.getString(R.string.permission_reason_notification), 32767, () -> {
            }, null, PermissionUtil.getNotificationPermissions());
        }
    }

    public static void startNotificationSettings(Activity activity, int requestCode) {
        // On API 26+ this tries the app notification settings screen and falls back to the app
        // details page if launching it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                startNotificationSettingsNew(activity, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                startNotificationSettingsOld(activity, requestCode);
            }
        } else {
            startNotificationSettingsOld(activity, requestCode);
        }
    }

    private static void startNotificationSettingsNew(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);

        intent.putExtra("app_package", activity.getPackageName());
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same app details screen as startApplicationDetailsSettings.
     */
    private static void startNotificationSettingsOld(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getContactPermissionExplainText(Context context) {
        // Fills the read-contacts explanation with the app label, or an empty string if the label
        // cannot be resolved.
        return context.getString(R.string.tip_need_permission_read_contact, getAppName(context));
    }

    /**
     * The result depends only on explainText: it is returned when non-empty, otherwise the default
     * header string is used.
     */
    public static String getPermissionExplainText(Context context, String explainText, List<String> permissionsGroup) {
        StringBuilder groupDesc = new StringBuilder();
        if (TextUtils.isEmpty(explainText)) {
            groupDesc.append(context.getString(R.string.tip_need_permission_header));
        } else {
            groupDesc.append(explainText);
        }
        return groupDesc.toString();
    }

    private static String getAppName(Context context) {
        try {
            // labelRes is 0 when the label is not a resource. getString then throws
            // Resources.NotFoundException, which is reported before the empty string is returned.
            int labelRes = context.getApplicationInfo().labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            Reporter.unreachable(e);
            return "";
        }
    }

    /**
     * 未知来源安装开关
     */
    private static void requestInstallPermission(Context context) {
        // Reached from autoInstallApkFile only after checkInstallPermission returned false, which
        // implies API 26+ where this settings action exists. FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity context start it.
        if (checkInstallPermission(context)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds an array parallel to permissions holding the current PERMISSION_GRANTED (0) or
     * PERMISSION_DENIED (-1) value. It has the same shape as grantResults in
     * onRequestPermissionsResult, so results can be built without a system request.
     */
    public static int[] makeGrantResult(Context context, String[] permissions) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(context, permissions[i]);
        }
        return results;
    }

}
