/*
 * Runs an in-app update: it compares the installed version name with a supplied version, shows a
 * notice dialog, downloads the APK with OkHttp on a background thread into a cache file, then
 * shows an install dialog and passes the file to PermissionUtil. checkUpdateInfo has to run first,
 * because it stores apkUrl, which showDownloadDialog and downloadApk read later. The download
 * thread and the UI thread share progress, apkFile and interceptFlag. A Handler made on the
 * calling thread carries progress and completion back to the UI. The listener's noUpdate reports
 * no update, cancel or failure, and the listener is cleared after it fires so later reports skip
 * it.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.downloader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.BuildConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.TestHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AsyncUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PermissionUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SignatureUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateManager {

    public static final boolean DEBUG = TestHelper.getBoolean("update", false);
    /**
     * Message codes for the download Handler: DOWN_UPDATE redraws the progress bar and DOWN_OVER
     * swaps the progress dialog for the install dialog.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final String TAG = "UpdateManager";
    private Context mContext;
    private Lifecycle mLifecycle;
    private String apkUrl;//apk download URL
    private Dialog noticeDialog;//Dialog to update
    private Dialog downloadDialog;//Download dialog
    private Dialog installDialog;//Install dialog
    private ProgressBar mProgress;//Download progress bar

    /**
     * Fallback message that showNoticeDialog uses when it is given an empty text.
     */
    private String updateMsg = MyApplication.getContext().getString(R.string.new_apk_download);

    /**
     * Last whole percentage sent to the UI. The download thread writes it and the Handler reads
     * it.
     */
    private int progress;
    private Thread downloadThread;
    /**
     * Volatile because the Cancel button sets it on the UI thread while the download loop reads it
     * on the worker thread.
     */
    private volatile boolean interceptFlag = false;
    /**
     * Set by the download thread once the response succeeds. installApk refuses to run while it is
     * null or the file is missing.
     */
    private File apkFile;

    updateListener mUpdateListener;

    public interface updateListener {
        void noUpdate();
    }

    public UpdateManager(Context context, Lifecycle lifecycle, updateListener listener) {
        this.mContext = context;
        mLifecycle = lifecycle;
        mUpdateListener = listener;
    }

    /**
     * Returns true only when a newer version was found and the notice dialog was shown. An empty
     * version or URL returns false at once, and any throwable is reported and also gives false.
     * The listener here only logs the cancel.
     */
    public static boolean checkUpdate(AppCompatActivity context, String apkUrl, String version, String updateMsg) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(apkUrl)) {
            return false;
        }
        try {
            UpdateManager mgr = new UpdateManager(context, context.getLifecycle(), () -> {
                Log.d(TAG, "取消了更新，");
            });
            return mgr.checkUpdateInfo(version, apkUrl, updateMsg);
        } catch (Throwable e) {
            Reporter.post("检查更新失败，", e);
        }
        return false;
    }

    /**
     * Checks whether the manifest declares REQUEST_INSTALL_PACKAGES by scanning
     * requestedPermissions, not whether the permission is granted at runtime. A null package info
     * or an empty list gives false.
     */
    public static boolean checkPermission(Context context) {
        PackageManager pm = context.getPackageManager();
        String perName = "android.permission.REQUEST_INSTALL_PACKAGES";
        try {
            final PackageInfo info = pm.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions;
            if (info != null) {
                permissions = info.requestedPermissions;
            } else {
                permissions = null;
            }

            // Check that the requested permission was actually requested by application
            if (permissions != null && permissions.length > 0) {
                for (String perm : permissions) {
                    if (perm.equals(perName)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Reporter.unreachable(e1);
        }
        return false;
    }

    public static boolean checkSignature(Context context) {
        // An empty configured signature turns the check off. Otherwise the app's signature must
        // match it, ignoring case.
        if (TextUtils.isEmpty(BuildConfig.SIGNATURE)) {
            return true;
        }
        String signature = SignatureUtil.getAppSignature(context);
        return BuildConfig.SIGNATURE.equalsIgnoreCase(signature);
    }

    /**
     * 启动到应用商店app详情页
     *
     * @param appPkg        目标App的包名
     * @param marketPkg     应用商店包名 ,如果为""则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面，某些应用商店可能会失败
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check update information
     */
    public boolean checkUpdateInfo(String version, String apkUrl, String updateMsg) {
        //Get the current version information
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Reporter.unreachable(e);
            callNoUpdate();
            return false;
        }
        // A dotted remote version is compared part by part. An undotted one is compared with the
        // installed name with its dots stripped. For example, installed "1.2.3" against remote
        // "124" becomes 123 against 124, which gives -1, so an update is offered.
        int curVersion = version.contains(".")
                ? compareVersion(packageInfo.versionName, version)
                : compareVersion(packageInfo.versionName.replaceAll("\\.", ""), version);
        // An installed version equal to or newer than the remote one means there is nothing to do,
        // and the listener is told.
        if (curVersion >= 0) {
            callNoUpdate();
            return false;
        } else {
            this.apkUrl = apkUrl;
            // An empty message is replaced by the default update text before the dialog is shown.
            updateMsg = TextUtils.isEmpty(updateMsg) ? getStringById(R.string.application_version_update_down) : updateMsg;
            String btnUpdate = getStringById(R.string.application_update);
            showNoticeDialog(updateMsg, btnUpdate);

            return true;
        }
    }

    private String getStringById(int id) {
        return MyApplication.getContext().getString(id);
    }

    /**
     * Returns -1, 0 or 1. Missing trailing parts count as 0, so "1.2" equals "1.2.0". "1.2.9"
     * against "1.3" stops at the second part, 2 < 3, and gives -1.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parseVersionPart(x[i]) : 0;
            long q = i < y.length ? parseVersionPart(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parseVersionPart(String s) {
        // Keeps only the leading digits of a part, so "3-beta" reads as 3, and "rc1" or an empty
        // part reads as 0.
        String digits = s.trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Posts to the UI thread with the manager as the lambda argument. The listener is checked
     * again inside because an earlier posted call may already have cleared it.
     */
    private void callNoUpdate() {
        if (mUpdateListener != null) {
            AsyncUtils.runOnUiThread(this, activity -> {
                if (activity.mUpdateListener != null) {
                    activity.mUpdateListener.noUpdate();
                    activity.mUpdateListener = null;
                }
            });
        }
    }

    /**
     * Called from the download thread. It dismisses every open dialog, then shows the failure hint
     * on the UI thread and notifies the listener once.
     */
    private void callFailed(String hint) {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        if (installDialog != null) {
            installDialog.dismiss();
        }

        AsyncUtils.runOnUiThread(this, activity -> {
            DialogHelper.tipDialog(activity.mContext, hint);
            if (mUpdateListener != null) {
                if (activity.mUpdateListener != null) {
                    activity.mUpdateListener.noUpdate();
                    activity.mUpdateListener = null;
                }
            }
        });
    }

    /**
     * @explain Prompty for version updates dialog
     */
    private void showNoticeDialog(String updateMsg, String sure) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(sure);
        if (TextUtils.isEmpty(updateMsg)) {
            builder.setMessage(this.updateMsg);
        } else {
            builder.setMessage(updateMsg);
        }
        // In-app download needs both the declared install permission and a matching signature.
        // Otherwise the user is sent to the store page for this package.
        builder.setPositiveButton(MyApplication.getContext().getString(R.string.download), (dialog, which) -> {
            dialog.dismiss();
            try {
                if (checkPermission(mContext) && checkSignature(mContext)) {
                    showDownloadDialog();
                } else {
                    launchAppDetail(mContext, mContext.getPackageName(), null);
                }
            } catch (Throwable e) {
                Reporter.unreachable(e);
                callNoUpdate();
            }
        });
        // Cancel only closes the dialog. The listener is not notified on this path.
        builder.setNegativeButton(MyApplication.getContext().getString(R.string.cancel),
                // 取消
                (dialog, which) -> dialog.dismiss());
        noticeDialog = builder.create();
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setCancelable(false);
        noticeDialog.show();
    }

    /**
     * @explain Download dialog
     */
    protected void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(R.string.application_update);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.progress, null);
        mProgress = v.findViewById(R.id.progress);
        builder.setView(v);
        // Cancel sets interceptFlag, so the download loop stops before its next read. The partly
        // written file stays on disk.
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            interceptFlag = true;
            callNoUpdate();
        });
        downloadDialog = builder.create();
        downloadDialog.show();
        if (TextUtils.isEmpty(apkUrl)) {
            ToastUtil.showToast(mContext, getStringById(R.string.tip_not_set_download));
            return;
        }
        downloadApk();
    }

    /**
     * Shows the install dialog and also starts installApk at once. The Install button lets the
     * user try again if that first attempt is left.
     */
    private void showInstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(R.string.application_update);
        builder.setMessage(R.string.tip_install_apk);
        builder.setPositiveButton(MyApplication.getContext().getString(R.string.install), (dialog, which) -> {
            installApk();
        });
        builder.setNegativeButton(MyApplication.getContext().getString(R.string.cancel),
                //取消
                (dialog, which) -> dialog.dismiss());
        installDialog = builder.create();
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.setCancelable(false);
        installDialog.show();
        installApk();
    }

    /**
     * @explain download file
     */
    private void downloadApk() {
        // The Handler is bound to the looper of the calling thread, which is the UI thread when
        // this runs from the download button's click.
        Handler mHandler = new Handler(msg -> {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    try {
                        noticeDialog.dismiss();
                        downloadDialog.dismiss();
                    } catch (Throwable throwable) {
                        Reporter.unreachable();
                    }
                    showInstallDialog();
                    break;
                default:
                    break;
            }
            return true;
        });

        downloadThread = new Thread(() -> {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .retryOnConnectionFailure(true)
                    .build();

                Request request = new Request.Builder().url(apkUrl).build();

                Call call = client.newCall(request);
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    callFailed(mContext.getString(R.string.update_download_failed_place_holder, String.valueOf(response.code())));
                    return;
                }

                // Removes any earlier download before the new body is written to the same cache
                // path.
                apkFile = FileUtil.getCacheFile(mContext, "UpdateApk", "UpdateNew.apk");
                if (apkFile.exists()){
                    apkFile.delete();
                }

                ResponseBody body = response.body();
                long length = body.contentLength();

                try (InputStream is = body.byteStream()) {
                    try (FileOutputStream fos = new FileOutputStream(apkFile)) {
                        long count = 0;
                        byte[] buf = new byte[8192];
                        int len;
                        // interceptFlag is checked before each 8 KB read, so a cancel takes effect
                        // within one chunk.
                        while ((!interceptFlag) && ((len = is.read(buf)) >= 0)) {
                            count += len;
                            fos.write(buf, 0, len);
                            // 计算进度条位置
                            int progress = (int) (((float) count / length) * 100);
                            // A message is sent only when the whole percentage changes, so the UI
                            // is not flooded once per chunk.
                            if (progress != this.progress) {
                                this.progress = progress;
                                mHandler.sendEmptyMessage(DOWN_UPDATE);
                            }
                        }
                    }
                }
                // A cancelled download never reaches the install step.
                if (!interceptFlag) {
                    mHandler.sendEmptyMessage(DOWN_OVER);
                }
            } catch (Exception e) {
                Reporter.unreachable(e);
                callFailed(mContext.getString(R.string.update_download_failed_place_holder, e.getMessage()));
            }
        });
        downloadThread.start();
    }

    /**
     * @explain install apk
     */
    protected void installApk() {
        // Guards against the install being requested before a download has produced the file.
        if (apkFile == null || !apkFile.exists()) {
            Reporter.unreachable();
            ToastUtil.showToast(mContext, R.string.alert_not_have_file);
            return;
        }
        PermissionUtil.autoInstallApkFile(mContext, mLifecycle, apkFile);
    }

}
