/*
 * Drives the choice of a stamp from a sign server for the PDF viewer. show() checks the configured
 * server address, then runs a ServerLoginTask for the server's default user. On success it stores
 * the credentials and response headers and calls onLoginSignServerSucceed, which starts a
 * LoadStampsTask whose result arrives in onLoadStamps or onLoadStampsFailed. On failure it opens a
 * login dialog with an AuthHandler built on this view, and doLoginSignServer logs in with the
 * entered credentials through LoginCallback along the same success path. onStampListRequest either
 * logs in again when no stamps are held or shows the selection dialog, and most failure paths
 * return the reader to VIEW page type and post a bottom status message.
 */
package com.evtania.app.pdf.viewer.component.sign;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SignServerDialogApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.signserver.AuthHandler;
import com.evtania.app.signserver.CredentialsLoginTask;
import com.evtania.app.signserver.LoadStampsTask;
import com.evtania.app.signserver.LoggingLoginCallback;
import com.evtania.app.signserver.NtkoSignServerAuthCallback;
import com.evtania.app.signserver.NtkoSignServerStampsLoadCallback;
import com.evtania.app.signserver.ServerLoginTask;
import com.evtania.app.signserver.StampPasswordHandler;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class SignServerBaseView extends SubView implements SignServerDialogApi, NtkoSignServerStampsLoadCallback, StampPasswordHandler.Callback, NtkoSignServerAuthCallback {


    /**
     * Replaced by each successful login and by each stamp load result, so it holds the headers of
     * whichever of these responses came last.
     */
    Map<String, List<String>> mLastServerResponseHeaders;
    /**
     * Set by both login success paths and cleared by both login failure paths; onStampListRequest
     * reads its user name to log in again.
     */
    NtkoSignServerCredentials mSignServerCredentials;

    /**
     * Starts empty. onLoadStamps replaces it with the server's list, turning null into an empty
     * list, and onLoadStampsFailed resets it to empty, so onStampListRequest's empty check decides
     * whether a new login is needed.
     */
    List<SignServerRegisteredStamp> mSignServerStampList = new ArrayList<>();
    /**
     * At most one task of each kind is tracked: starting a new one cancels the earlier one held
     * here, and hide() cancels all three and nulls the fields.
     */
    private LoadStampsTask mSignServerLoadStampsTask;
    private ServerLoginTask mSignServerCheckLoginTask;
    private CredentialsLoginTask mSignServerLoginTask;

    SignServerBaseView(RhPDFReaderApi viewer) {
        super(viewer);
    }



    @Override
    public void doLoginSignServer(final Activity context, final Credentials credentials) {
        if (credentials != null && credentials.isValid()) {
            // Cancels a credentials login still running from an earlier call before a new one
            // replaces the field.
            if (mSignServerLoginTask != null) {
                mSignServerLoginTask.cancel(true);
            }

            final String serverAddress = getSettings().getSignServer().getServerAddress();
            if (URLUtil.isValidUrl(serverAddress)) {
                // The callback keeps the activity, address and credentials so a failed attempt can
                // report exactly what was tried.
                mSignServerLoginTask = new CredentialsLoginTask(serverAddress, new LoginCallback(this, context, serverAddress, credentials));
                mSignServerLoginTask.execute(credentials);
            } else {
                // 设定的印章服务器地址无效
                onLoginSignServerFailed(context, serverAddress, credentials, new IllegalArgumentException("设定的印章服务器地址无效"));
            }
        } else {
            // 输入的登录信息无效
            onLoginSignServerFailed(context, null, credentials, new IllegalArgumentException("输入的登录信息无效"));
            reader.setPageViewType(RhPDFPageViewType.VIEW);
        }
    }

    protected PDFSettings getSettings() {
        return reader.getSettings();
    }

    @Override
    public void hide() {
        if (mSignServerLoginTask != null) {
            mSignServerLoginTask.cancel(true);
            mSignServerLoginTask = null;
        }
        if (mSignServerCheckLoginTask != null) {
            mSignServerCheckLoginTask.cancel(true);
            mSignServerCheckLoginTask = null;
        }
        if (mSignServerLoadStampsTask != null) {
            mSignServerLoadStampsTask.cancel(true);
            mSignServerLoadStampsTask = null;
        }
    }


    //NtkoSignServerStampsLoadCallback
    @Override
    public void onLoadStamps(List<SignServerRegisteredStamp> stamps, Map<String, List<String>> responseHeaders) {
        if (stamps == null) {
            stamps = new ArrayList<>();
        }

        mSignServerStampList = stamps;
        mLastServerResponseHeaders = responseHeaders;

        if (stamps.isEmpty()) {
            //弹出提示没有找到分配的电子印章
            hide();
            reader.setPageViewType(RhPDFPageViewType.VIEW);
            reader.popupBottomStatusMessage("没有找到分配的电子印章");
        }
    }

    @Override
    public void onLoadStampsFailed(Throwable error) {
        // Resetting to an empty list makes the next onStampListRequest log in again instead of
        // showing stale stamps.
        mSignServerStampList = new ArrayList<>();
        hide();
        //弹出错误提示
        reader.setPageViewType(RhPDFPageViewType.VIEW);
        reader.popupBottomStatusMessage("加载电子印章列表失败");
        RhLogger.e("加载电子印章列表失败", error);
    }



    @Override
    public void onLoginSignServerCanceled() {
        //do nothing
    }

    @Override
    public void onLoginSignServerFailed(final Activity activity, final String serverAddress, final Credentials credentials, final Throwable error) {
        //登录失败, 弹出提示
        String message = error != null ? error.getMessage() : "登录到印章服务器失败";
        reader.popupBottomStatusMessage(message);
    }




    @Override
    public void onLoginSignServerSucceed(Activity activity, NtkoSignServerCredentials credentials) {
        //cancel the running stamp loading task
        if(mSignServerLoadStampsTask != null) {
            // Cancels a stamp load still running from an earlier login before a new load takes its
            // place.
            mSignServerLoadStampsTask.cancel(true);
        }


        final SignServer signServer = getSettings().getSignServer();
        // The server setting is read and checked again here; a missing setting or invalid URL
        // hides the view and leaves sign mode without loading.
        if (signServer == null || !URLUtil.isValidUrl(signServer.getServerAddress())) {
            // 显示无效的服务器地址信息
            hide();
            reader.setPageViewType(RhPDFPageViewType.VIEW);
            reader.popupBottomStatusMessage("无效的印章服务器设定");

            return;
        }


        // load stamps.
        mSignServerLoadStampsTask = new LoadStampsTask(signServer.getServerAddress(), credentials.getLogin(), this);
        mSignServerLoadStampsTask.execute();
    }

    @Override
    public void onStampListRequest() {
        // With no stamps, it logs in again with the stored user name and a null second value. A
        // null or invalid Credentials then falls into the failure branch of doLoginSignServer.
        if (mSignServerStampList == null || mSignServerStampList.isEmpty()) {
            doLoginSignServer(reader.getActivity(), new Credentials(mSignServerCredentials.getUserName(), null));
        } else {
            // The view is captured here because inside the anonymous Runnable, this refers to the
            // Runnable, and the dialog needs the view as its callback.
            SignServerBaseView theView = this;
            reader.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 显示印章列表
                    AppCompatAlertDialog.showStampSelectDialog(reader.getActivity(),
                            mSignServerStampList,
                            "确定",
                            "取消签批",
                            theView);
                }
            });

        }
    }

    protected void resetViewType() {
        reader.setPageViewType(RhPDFPageViewType.VIEW);
    }

    @Override
    public void show() {
        final SignServer signServer = getSettings().getSignServer();
        // Unlike the checks in the login paths, an invalid setting here does not change the page
        // view type.
        if (signServer == null || !URLUtil.isValidUrl(signServer.getServerAddress())) {
            hide();
            reader.popupBottomStatusMessage("无效的电子印章服务器设定");

            return;
        }


        //attempt to check current login user.
        if (mSignServerCheckLoginTask != null) {
            mSignServerCheckLoginTask.cancel(true);
        }
        mSignServerCheckLoginTask = new ServerLoginTask(signServer.getServerAddress(), new LoggingLoginCallback() {
            @Override
            public void onLoginFailed(Throwable error) {
                super.onLoginFailed(error);
                hide();
                //弹出提示信息
                reader.popupBottomStatusMessage(error.getMessage());
                mSignServerCredentials = null;

                Activity activity = getViewer().getActivity();
                final String dialogTitle = activity.getString(R.string.mosdk_sign_server_login_dialog_title);
                final AuthHandler handler = new AuthHandler(activity, SignServerBaseView.this);
                AppCompatAlertDialog.showLoginDialog(activity, dialogTitle, signServer, handler);
            }

            @Override
            public void onLoginSucceed(NtkoSignServerCredentials ntkoSignServerCredentials, Map<String, List<String>> responseHeaders) {
                super.onLoginSucceed(ntkoSignServerCredentials, responseHeaders);
                // Stores the credentials and headers before continuing to the stamp load, the same
                // steps LoginCallback takes after a credentials login.
                mSignServerCredentials = ntkoSignServerCredentials;
                mLastServerResponseHeaders = responseHeaders;
                onLoginSignServerSucceed(getViewer().getActivity(), ntkoSignServerCredentials);
            }
        });
        // executeOnExecutor with the thread pool runs this task alongside other AsyncTasks instead
        // of queueing it on the default serial executor. The default user name from the settings
        // is its argument.
        mSignServerCheckLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, signServer.getDefaultUserName());
    }

    @Override
    protected void createInternal() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public abstract SubView.SubViewType getViewType();

    /**
     * Links one credentials login to a view. Success updates the view and goes on to load stamps,
     * while failure is handed to the main thread.
     */
    class LoginCallback extends LoggingLoginCallback {

        final SignServerBaseView view;
        final Activity activity;
        final String serverAddress;
        final Credentials credentials;

        LoginCallback(SignServerBaseView view, Activity activity, String serverAddress, Credentials credentials) {
            this.view = view;
            this.activity = activity;
            this.serverAddress = serverAddress;
            this.credentials = credentials;
        }

        @Override
        public void onLoginFailed(final Throwable error) {
            super.onLoginFailed(error);
            // Posting to a Handler on the main Looper makes LoginFailedRunnable run on the main
            // thread whatever thread this callback comes on, since it hides views and shows
            // messages.
            new Handler(Looper.getMainLooper()).post(new LoginFailedRunnable(this));
        }

        @Override
        public void onLoginSucceed(NtkoSignServerCredentials ntkoSignServerCredentials, Map<String, List<String>> responseHeaders) {
            super.onLoginSucceed(ntkoSignServerCredentials, responseHeaders);
            view.mSignServerCredentials = ntkoSignServerCredentials;
            view.mLastServerResponseHeaders = responseHeaders;
            view.onLoginSignServerSucceed(activity, ntkoSignServerCredentials);
        }


        /**
         * Clears the credentials, cancels pending tasks, leaves sign mode, then reports a failure
         * with a null error so the default failure text is shown.
         */
        class LoginFailedRunnable implements Runnable {

            final LoginCallback callback;

            LoginFailedRunnable(LoginCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.view.mSignServerCredentials = null;
                callback.view.hide();
                callback.view.reader.setPageViewType(RhPDFPageViewType.VIEW);
                callback.view.onLoginSignServerFailed(callback.activity, callback.serverAddress, callback.credentials, null);
            }
        }
    }

}
