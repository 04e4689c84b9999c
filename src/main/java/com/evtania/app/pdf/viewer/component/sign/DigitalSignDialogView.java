/*
 * Drives signing with a stamp fetched from a sign server, as a chain of callbacks. Showing the
 * view or logging in raises a progress dialog. Once stamps load, a non-empty list moves on to
 * stamp selection, and the chosen stamp arrives in handleMessage, which puts its image and data on
 * the page context. The stamp's .esp file is then downloaded to a temp file, and when it arrives a
 * password dialog opens whose answer decodes it. The shared progress dialog is opened and closed
 * from several callbacks, always through the UI thread, and several failure paths end by resetting
 * the view type.
 */
package com.evtania.app.pdf.viewer.component.sign;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.base.view.loading.FileDownloadTask;
import com.evtania.app.docsign.params.NtkoEspFile;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.page.PageViewState;
import com.evtania.app.signserver.StampPasswordHandler;
import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DigitalSignDialogView extends SignServerBaseView implements FileDownloadTask.DownloadCallback {
    /**
     * Stamp chosen in handleMessage; its SN names the temp file and its URL is the download
     * source.
     */
    private SignServerRegisteredStamp mSelectedStamp;
    /**
     * Result of decoding mStampFile with the entered password; it is set in onStampPasswordSet and
     * may carry an error message.
     */
    private NtkoEspFile mEspFile;
    /**
     * Single progress dialog reused by login, stamp loading and download; it is assigned only
     * inside the UI-thread runnable of showProgressDialog.
     */
    private AlertDialog mProgressDialog;
    /**
     * Temp file the stamp is downloaded into and later decoded from; its existence, not the
     * download flag, decides whether the download counts as done.
     */
    private File mStampFile;

    public DigitalSignDialogView(RhPDFReaderApi viewer) {
        super(viewer);
    }

    @Override
    protected void createInternal() {
        super.createInternal();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void doLoginSignServer(Activity activity, Credentials credentials) {
        // 先显示一个加载进度条对话框
        showProgressDialog(reader.getString(R.string.mosdk_sign_server_login_title));
        // Both the success and the failure login callbacks below dismiss the dialog opened here.
        super.doLoginSignServer(activity, credentials);
    }

    /**
     * Posts the dismiss to the UI thread so callers on any thread can use it; it does nothing when
     * no dialog has been assigned yet.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            reader.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.DIGITAL_SIGN_DIALOG;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 0 carries a stamp choice. Any other code ends the flow through
        // resetViewType, and so does a missing bundle or StampSelected parcelable, after a failure
        // toast.
        if (msg.what == 0) {
            Bundle extras = msg.getData();
            if (extras != null) {
                mSelectedStamp = extras.getParcelable("StampSelected");
                if (mSelectedStamp != null) {
                    RhLogger.d("选择的印章：" + mSelectedStamp.getSignSN());
                    Bitmap bitmap = mSelectedStamp.decodeSignImage();
                    PageViewState pageContext = reader.getPageContext();
                    // The bitmap and stamp are stored on the page context before the download
                    // starts. The return below skips resetViewType so the flow stays open.
                    pageContext.setPendingBitmap(bitmap);
                    pageContext.setPendingStamp(mSelectedStamp);
                    downloadStampFromServer();
                    return;
                }
            }
            reader.toast(R.string.mosdk_sign_server_select_stamp_failed);
        }
        resetViewType();
    }

    @Override
    public void hide() {
        super.hide();
        dismissProgressDialog();
    }

    @Override
    public boolean isVisible() {
        // Visibility follows the progress dialog only, so the view counts as hidden while just the
        // password dialog is up.
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    private void downloadStampFromServer() {
        // The temp file name uses the stamp's SN with an .esp suffix.
        mStampFile = IOUtils.safeCreateTempFile(mSelectedStamp.getSignSN(), ".esp");
        SignServer server = getSettings().getSignServer();
        String signURL = mSelectedStamp.getSignURL(server);
        String ntkoToken = mSignServerCredentials.getToken();
        // The token is sent three ways: appended to the URL, added as a custom query field, and
        // next to the first SetCookie value from the last recorded server response, when there is
        // one.
        String urlWithToken = signURL + "&ntkoToken=" + ntkoToken;
        FileDownloadTask task = FileDownloadTask.createTask(mStampFile, urlWithToken, this);
        task.addCustomQuery(new CustomFieldKeyPair("ntkoToken", ntkoToken));
        if (mLastServerResponseHeaders != null) {
            List<String> setCookies = mLastServerResponseHeaders.get("SetCookie");
            if (setCookies != null && !setCookies.isEmpty()) {
                String setCookie = setCookies.get(0);
                task.addCustomHeader(new CustomFieldKeyPair("SetCookie", setCookie));
            }
        }
        task.execute();
    }

    private void showProgressDialog(final String message) {
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = AppCompatAlertDialog.showProgressDialog(
                        getViewer().getActivity(),
                        reader.getString(R.string.mosdk_loading_label_wait),
                        message,
                        false);
            }
        });
    }

    @Override
    public void onDownloadComplete(boolean okDownload,
                                   File resultFile,
                                   byte[] resultString,
                                   String errorString) {
        // The okDownload flag and the result arguments are not read. Success is judged only by
        // mStampFile existing, and a missing file is routed through onDownloadFailed with an
        // IOException.
        if (mStampFile != null && mStampFile.exists()) {
            RhLogger.d("电子印章文件已下载到: " + mStampFile.getAbsolutePath());
            dismissProgressDialog();
            // The download progress dialog closes before the password prompt opens.
            showStampPasswordDialog();
        } else {
            onDownloadFailed(new IOException("下载的印章文件不存在"));
        }
    }

    @Override
    public void onDownloadFailed(Throwable throwable) {
        reader.toast(R.string.mosdk_sign_server_download_stamp_failed);
        dismissProgressDialog();
        resetViewType();
    }

    @Override
    public void onDownloadProgress(long totalBytesRead, long contentBytesLength, NetworkMetrics metrics, boolean done) {
        // Progress is only logged; the dialog opened in onDownloadStart shows no byte counts.
        RhLogger.d("下载电子印章: " + metrics.getStatus());
    }

    @Override
    public void onDownloadStart() {
        showProgressDialog(reader.getString(R.string.mosdk_sign_server_downloading_stamp));
    }

    @Override
    public void onLoadStamps(List<SignServerRegisteredStamp> stamps, Map<String, List<String>> responseHeaders) {
        super.onLoadStamps(stamps, responseHeaders);
        dismissProgressDialog();
        // The list checked here is the inherited mSignServerStampList, read after the base handler
        // has run. An empty list ends the flow; otherwise onStampListRequest asks the user to
        // choose a stamp.
        if (mSignServerStampList.isEmpty()) {
            resetViewType();
        } else {
            RhLogger.d("已成功加载用户<" + mSignServerCredentials.getUserName()+ ">的" + mSignServerStampList.size() + "个印章");
            onStampListRequest();
        }
    }

    @Override
    public void onLoadStampsFailed(Throwable throwable) {
        reader.toast(R.string.mosdk_sign_server_load_stamps_failed);
        dismissProgressDialog();
        resetViewType();
    }

    @Override
    public void onLoginSignServerCanceled() {
        super.onLoginSignServerCanceled();
        resetViewType();
    }

    @Override
    public void onLoginSignServerFailed(Activity activity, String signServerURL, Credentials credentials, Throwable error) {
        super.onLoginSignServerFailed(activity, signServerURL, credentials, error);
        dismissProgressDialog();
        resetViewType();
    }

    @Override
    public void onLoginSignServerSucceed(Activity activity, NtkoSignServerCredentials ntkoSignServerCredentials) {
        // The dismiss comes before the base call, so the login dialog is gone before the base
        // handler continues.
        dismissProgressDialog();
        super.onLoginSignServerSucceed(activity, ntkoSignServerCredentials);
    }

    @Override
    public void onStampPasswordCanceled() {
        reader.toast(R.string.mosdk_sign_canceled);
        resetViewType();
    }

    @Override
    public void onStampPasswordSet(String password) {
        // A decoded file with an error toasts that error and reopens the password prompt, so the
        // user can retry until a decode succeeds or they cancel. A clean decode toasts a hint to
        // click to add. A missing file or a null decode toasts a decode failure and leaves the
        // view type unchanged.
        if (mStampFile != null && mStampFile.exists()) {
            mEspFile = NtkoEspFile.decode(mStampFile, password);
            if (mEspFile != null) {
                if (mEspFile.hasError()) {
                    reader.toast(mEspFile.getError());
                    showStampPasswordDialog();
                } else {
                    reader.toast(R.string.mosdk_annotation_click_to_add);
                }
                return;
            }
        }
        reader.toast(R.string.mosdk_sign_server_decode_stamps_failed);
    }

    private void showStampPasswordDialog() {
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is given this view, which overrides both password callbacks,
                // onStampPasswordSet and onStampPasswordCanceled.
                AppCompatAlertDialog.showPasswordDialog(
                        reader.getActivity(),
                        reader.getString(R.string.mosdk_sign_server_stamp_password_hint),
                        reader.getString(R.string.mosdk_sign_server_stamp_choose_hint),
                        new StampPasswordHandler(DigitalSignDialogView.this));
            }
        });
    }

    @Override
    public void show() {
        // The loading dialog goes up before the base show runs; onLoadStamps or onLoadStampsFailed
        // closes it.
        showProgressDialog(reader.getString(R.string.mosdk_sign_server_loading_stamps));
        super.show();
    }
}
