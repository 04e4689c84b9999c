/*
 * Connects a host app's PDF API calls to a PDF viewer that runs apart from it. Each call becomes a
 * named event with a Bundle, sent through messagePoster. Events coming back from the viewer, and
 * ViewerState property changes, become listener and callback calls. openDocument builds the Params
 * and PDFSettings, lets an interceptor adjust them and stores any custom theme. It then builds the
 * launch Intent and hands it to a DetachedIntentHandler, holding the launch until a sign-server
 * login succeeds when one is configured. The params, settings and customFields fields hold the
 * last opened document and are read by the getters and the login callbacks, so openDocument must
 * run before those are used.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.appcompat.app.AlertDialog;

import com.evtania.app.base.activation.Provision;
import com.evtania.app.base.event.MessagePoster;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.database.helper.DocumentDatabaseHelper;
import com.evtania.app.database.helper.OemThemeDao;
import com.evtania.app.exceptions.PdfCancelSaveInkSignature;
import com.evtania.app.pdf.params.PDFDigitalSignature;
import com.evtania.app.pdf.params.PDFDocumentInterceptor;
import com.evtania.app.pdf.params.PDFDocumentSaveIgnoredEvent;
import com.evtania.app.pdf.params.PDFPageOrientation;
import com.evtania.app.pdf.params.PDFParameters;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFStampAddResult;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.PDFStampItem;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.params.PDFViewMode;
import com.evtania.app.pdf.params.RhPDFViewDirection;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.params.assistive.PersistableAssistiveTouchMenu;
import com.evtania.app.pdf.params.assistive.event.PDFAssistiveTouchMenuItemClickedEvent;
import com.evtania.app.pdf.params.assistive.event.PDFAssistiveTouchMenuItemSwitchedEvent;
import com.evtania.app.pdf.params.mod.PDFUISpecification;
import com.evtania.app.pdf.params.navigation.CustomNavigationTabCreator;
import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation;
import com.evtania.app.pdf.params.navigation.DefaultNavigationTabCreator;
import com.evtania.app.pdf.params.navigation.PersistableCustomNavigationTab;
import com.evtania.app.pdf.viewer.PDFViewerEvents;
import com.evtania.app.pdf.viewer.RhPDFViewerActivity;
import com.evtania.app.pdf.viewer.ViewerState;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.signserver.AuthHandler;
import com.evtania.app.signserver.NtkoSignServerAuthCallback;
import com.evtania.app.signserver.NtkoSignServerLoginCallback;
import com.evtania.app.signserver.SignServerClient;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.DetachedIntentHandler;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.RhPDFApi;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationEventListener;
import com.evtania.app.support.v8.V8Deprecated;
import com.evtania.app.support.v8.V8DeprecatedApis;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.vm.OEMTheme;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as a ViewerState listener when built. One instance holds the state of the most
 * recently opened document, so a second openDocument call replaces the params, settings,
 * navigation tab and launcher of the first.
 */
class PDFViewerController extends DocumentSupportBase implements RhPDFApi, PDFViewContext, NtkoSignServerAuthCallback, PropertyChangeListener {

    /**
     * Null until openDocument runs. It is replaced on each open and changed in place by the
     * interceptor and by a sign-server login before the launch intent is dispatched.
     */
    private Params params;

    private PDFSettings settings;
    private CustomFields customFields;
    /**
     * Built by each openDocument call around the launch Intent. onLoginSignServerSucceed reuses it
     * to dispatch the held launch after the login has succeeded.
     */
    private DetachedIntentHandler documentLauncher;

    private PDFViewContext.PDFPageEventListener pageEventListener;
    private PDFCustomNavigationEventListener customNavigationListener;

    private PDFAssistiveTouchMenuEventListener assistiveTouchListener;

    private PDFDocumentInterceptor documentInterceptor;

    private PDFViewContext.ErrorCallback errorCallback;
    private PDFViewContext.StampsInfoRetrieveCallback stampsInfoCallback;
    private PDFViewContext.DigitalSignatureRetrieveCallback digitalSignatureCallback;

    private PDFViewContext.PDFContentModeEventListener contentModeListener;

    /**
     * Rebuilt on every openDocument call and passed to every custom navigation listener call. Its
     * tab creator is cleared when the viewer reports the document closed.
     */
    private PersistableCustomNavigationTab customNavigationTab;
    /**
     * Created on the first assistive menu create request and reused after that, so listeners see
     * the same menu object across requests and item clicks.
     */
    private PersistableAssistiveTouchMenu assistiveTouchMenu;

    /**
     * Shared viewer state. This controller reads page direction, pen type and the handwriting flag
     * from it, and gets its property changes through propertyChange.
     */
    private ViewerState viewer = ViewerState.getInstance();

    PDFViewerController(Activity hostActivity, RhDocumentApi documentApi) {
        super(hostActivity, documentApi);

        // From here on, ViewerState changes reach propertyChange, which forwards them on the main
        // thread to whichever callbacks are set at that moment.
        viewer.addListener(this);
    }

    @Override
    public boolean accept(String eventContext, String eventName) {
        // Filters incoming events by name only: names listed in PDFViewerEvents.pdfEvents are
        // accepted whatever the event context is.
        return PDFViewerEvents.pdfEvents.contains(eventName);
    }

    @Override
    public void clearUserSignatures() {
        Bundle bundle = null;
        // Sends no extras, so the viewer acts on the event name alone.
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptClearHandSignatures", bundle);
    }

    @Override
    public void close() {
        // Passes false, so the viewer is not told to ignore unsaved document changes.
        closePDFViewer(false);
    }

    /**
     * 关闭 PDF 查看器
     */
    @Override
    public void closePDFViewer(boolean ignoreDocumentChanged) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IgnoreDocumentChanges", ignoreDocumentChanged);
        messagePoster.dispatchEvent(getContext(), "InternalEvent.CloseViewer", bundle);
    }

    @Override
    public MessagePoster createMessagePoster() {
        // Creation of the message poster is left to the document API.
        return documentApi.createMessagePoster();
    }

    @Override
    public void doLoginSignServer(final Activity hostActivity, final Credentials credentials) {
        // Reads the sign server from the settings of the last openDocument call, so this needs a
        // prior open whose settings hold a sign server. The client is built for that server
        // address and the given user name.
        final SignServer signServer = settings.getSignServer();
        SignServerClient client = new SignServerClient(signServer.getServerAddress(), credentials.getUsername());
        // The progress dialog is dismissed in both login callbacks before the failure or success
        // handling runs.
        final AlertDialog progressDialog = AppCompatAlertDialog.showProgressDialog(hostActivity, "请稍后", "正在登陆到签章服务器", true);
        client.login(credentials.getPassword(), new NtkoSignServerLoginCallback() {
            @Override
            public void onLoginFailed(Throwable throwable) {
                progressDialog.dismiss();
                // A failed login is reported to listeners and the login dialog is shown again
                // through onLoginSignServerFailed.
                onLoginSignServerFailed(hostActivity, signServer.getServerAddress(), credentials, throwable);
            }

            @Override
            public void onLoginSucceed(NtkoSignServerCredentials credentials, Map<String, List<String>> responseHeaders) {
                progressDialog.dismiss();
                // Success hands the server credentials on, and that step dispatches the held
                // document launch.
                onLoginSignServerSucceed(hostActivity, credentials);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <F extends CustomFields> F getCustomFields() {
        // Unchecked cast: if the stored fields are not of the caller's type F, the
        // ClassCastException shows up at the caller's assignment, not here.
        return (F) customFields;
    }

    @Override
    public String getFileName() {
        // Returns null before any document was opened. Otherwise it returns the title, which the
        // openers set from their serial number.
        return getParams() != null ? getParams().getDocumentTitle() : null;
    }

    @Override
    public String getFilePath() {
        return getParams() != null ? getParams().getDocumentLocalAddress() : null;
    }

    @Override
    public String getFilePathOrUrl() {
        // Prefers the local path. It falls back to the remote address only when that is a valid
        // URL, and otherwise returns the local value unchanged, which may be null or empty.
        final String file = getFilePath();
        if (StringUtils.validString(file)) {
            return file;
        } else {
            if (URLUtil.isValidUrl(params.getDocumentRemoteAddress())) {
                return params.getDocumentRemoteAddress();
            }
        }
        return file;
    }

    @Override
    public RhPDFViewDirection getPageViewDirection() {
        return viewer.getViewDirection();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <P extends Params> P getParams() {
        // Same unchecked cast as getCustomFields, so a wrong type parameter fails at the caller.
        return (P) params;
    }

    @Override
    public Params getPdfParams() {
        // Non-generic form of getParams, returning the same object.
        return params;
    }

    @Override
    public PDFSettings getPdfSettings() {
        return settings;
    }

    @Override
    public PDFViewContext.PenType getPenType() {
        return viewer.getPenType();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <D extends PDFSettings> D getSettings() {
        return (D) settings;
    }

    @Override
    public boolean hasHandWrittenData() {
        // Reflects the last handWrittenDataApplied value recorded in ViewerState, which
        // propertyChange also forwards to the page listener.
        return viewer.isHandWrittenDataApplied();
    }

    @Override
    public boolean isNightModeEnabled() {
        // Reads the night-mode flag from the private "MOSDKUIConfigs" preferences, and gives false
        // when the key was never written.
        return getContext().getSharedPreferences("MOSDKUIConfigs", Context.MODE_PRIVATE).getBoolean("MOSDKUIConfigs.NightMode", false);
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptOnBackPressed", bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Bundle bundle = new Bundle();
        // The whole new Configuration travels to the viewer as a Parcelable under "Configuration".
        bundle.putParcelable("Configuration", newConfig);
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptOnConfigurationChanged", bundle);
    }

    @Override
    protected boolean isContextAccepted(String eventName, String eventContext) {
        // Accepts only events whose context is "InternalEvent.PDF". By contrast, accept above
        // checks the event name.
        return "InternalEvent.PDF".equals(eventContext);
    }

    @Override
    public void onLoginSignServerCanceled() {
        // A cancelled login counts as an open failure for the current path or URL, using the same
        // invalid-sign-server message as openDocument.
        notifyDocumentOpenFailed(getFilePathOrUrl(), new IllegalArgumentException("无效的签章服务器设定"));
    }

    @Override
    public void onLoginSignServerFailed(final Activity hostActivity,
                                        final String serverAddress, final Credentials credentials, Throwable throwable) {
        // Listeners are told of the failure first. The dialog is posted to the UI thread so it is
        // shown there whatever thread this callback runs on.
        notifyLoginSignServerFailed(serverAddress, credentials.getUsername(), throwable);
        final PDFViewerController viewerController = this;
        postToUiThread(new Runnable() {
            @Override
            public void run() {
                // Prefills the dialog with the server address and the credentials that failed, and
                // gives the AuthHandler the host activity and this controller.
                SignServer loginData = new SignServer(serverAddress, credentials);
                AuthHandler handler = new AuthHandler(hostActivity, viewerController);
                AppCompatAlertDialog.showLoginDialog(getContext(), "登陆到签章服务器", loginData, handler);
            }
        });
    }

    @Override
    public void onLoginSignServerSucceed(final Activity hostActivity, NtkoSignServerCredentials credentials) {
        notifyLoginSignServerSucceed(settings.getSignServer().getServerAddress(), credentials.getLogin());
        final String loginName = credentials.getLogin();
        final String userName = credentials.getUserName();

        // The session user falls back to the login name when the server returns no valid user
        // name. For example, login "u01" with an empty user name sets both session values to
        // "u01".
        params.setSessionSignServerLogin(loginName);
        if (StringUtils.validString(userName)) {
            params.setSessionUser(userName);
        } else {
            params.setSessionUser(loginName);
        }

        // The updated params replace those bundled by openDocument in the held launch Intent. Then
        // message 1 is dispatched, the same message the no-login path of openDocument sends.
        Intent openDocumentIntent = documentLauncher.getIntent();
        openDocumentIntent.putExtra("DocumentParams", params);
        documentLauncher.dispatchMessage(Message.obtain(null, 1));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void openImageAnnotationView() {
        Bundle bundle = new Bundle();
        // Switches the viewer to image annotation by sending the integer value of
        // PDFViewMode.IMAGE_ANNOTATE.
        bundle.putInt("OptViewTypeInt", PDFViewMode.IMAGE_ANNOTATE.getValue());
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptSetViewType", bundle);
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath) {
        // Uses a default PDFSettings, empty custom fields and no upload address.
        openLocalPDFDocument(serialNo, filePath, new PDFSettings(), CustomFields.empty(), (String) null);
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath, CustomFields fields, String uploadUrl) {
        // Uses a PDFSettings built from the fixed arguments -16776961 and 5, the same arguments
        // the shorter server openers use.
        openLocalPDFDocument(serialNo, filePath, new PDFSettings(-16776961, 5), fields, uploadUrl);
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath, PDFSettings settings) {
        openLocalPDFDocument(serialNo, filePath, settings, CustomFields.empty(), (String) null);
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath, String uploadUrl,
                                     PDFSettings settings, CustomFields fields) {
        // Only reorders its arguments for the main local overload.
        openLocalPDFDocument(serialNo, filePath, settings, fields, uploadUrl);
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath, PDFSettings settings, CustomFields fields,
                                     String uploadUrl) {
        // Builds LOCAL PDF params. The serial number becomes the document title, which
        // openDocument hashes into the document id.
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setDocumentLocalAddress(filePath);
        params.setDocumentUploadAddress(uploadUrl);
        params.setDocumentTitle(serialNo);
        openDocument(params, settings, fields);
    }

    @Override
    public void openLocalPDFDocument(String serialNo, String filePath, PDFSettings settings, CustomFields fields,
                                     FTPUploadingConfig ftpUploadingConfig) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setDocumentLocalAddress(filePath);
        // Upload address is left null and the FTP uploading configuration is set instead.
        params.setDocumentUploadAddress(null);
        params.setDocumentTitle(serialNo);
        params.setFtpUploadingConfig(ftpUploadingConfig);
        openDocument(params, settings, fields);
    }

    @Override
    public void openLocalPDFDocument(Params params, PDFSettings settings) {
        // Passes null custom fields, unlike the matching server overload, which passes
        // CustomFields.empty().
        openLocalPDFDocument(params, settings, null);
    }

    @Override
    public void openLocalPDFDocument(Params params, PDFSettings settings, CustomFields fields) {
        openDocument(params, settings, fields);
    }

    @Override
    public void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl) {
        // Same fixed PDFSettings arguments as the local overload with fields and upload URL.
        openServerPDFDocument(serialNo, downloadUrl, uploadUrl, new PDFSettings(-16776961, 5), CustomFields.empty());
    }

    @Override
    public void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl, CustomFields fields) {
        openServerPDFDocument(serialNo, downloadUrl, uploadUrl, new PDFSettings(-16776961, 5), fields);
    }

    @Override
    public void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl, PDFSettings settings) {
        openServerPDFDocument(serialNo, downloadUrl, uploadUrl, settings, CustomFields.empty());
    }

    @Override
    public void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl, PDFSettings settings,
                                      CustomFields fields) {
        // Builds REMOTE PDF params. The download URL becomes the remote address that
        // getFilePathOrUrl falls back to.
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setDocumentRemoteAddress(downloadUrl);
        params.setDocumentUploadAddress(uploadUrl);
        params.setDocumentTitle(serialNo);
        openDocument(params, settings, fields);
    }

    @Override
    public void openServerPDFDocument(String serialNo, String downloadUrl, FTPUploadingConfig ftpUploadingConfig,
                                      PDFSettings settings, CustomFields fields) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setDocumentRemoteAddress(downloadUrl);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpUploadingConfig);
        params.setDocumentTitle(serialNo);
        openDocument(params, settings, fields);
    }

    @Override
    public void openServerPDFDocument(Params params, PDFSettings settings) {
        openServerPDFDocument(params, settings, CustomFields.empty());
    }

    @Override
    public void openServerPDFDocument(Params params, PDFSettings settings, CustomFields fields) {
        // Overwrites whatever source and file type the caller set, so these params always open as
        // a remote PDF.
        params.setSourceType(Params.SourceType.REMOTE);
        params.setRawFileType(Params.RawFileType.PDF);
        openDocument(params, settings, fields);
    }

    @Override
    public void openTextAnnotationView(String annotation) {
        Bundle bundle = new Bundle();
        bundle.putInt("OptViewTypeInt", PDFViewMode.TEXT_ANNOTATE.getValue());
        // Unlike the other view-type events, this one also carries the annotation text under
        // "OptTextAnnotation".
        bundle.putString("OptTextAnnotation", annotation);
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptSetViewType", bundle);
    }

    @Override
    public void postContextEvent(String eventName, Bundle data) {
        // Null or empty event names are dropped silently, and data may be null.
        if (!TextUtils.isEmpty(eventName)) {
            messagePoster.dispatchEvent(getContext(), eventName, data);
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        if (event == null) {
            return;
        }
        // 切换到UI线程处理属性变化
        Handler mainLooperHandler = new Handler(Looper.getMainLooper());
        // A new main-looper Handler is made per event. Every callback below therefore runs on the
        // main thread after this method returns, and reads whichever callback fields are set at
        // that time.
        mainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                String property = event.getPropertyName();
                Object oldValue = event.getOldValue();
                Object newValue = event.getNewValue();

                // A lastError value that is not a Throwable is dropped, and so is any error that
                // arrives while errorCallback is null.
                if (StringUtils.equals("lastError", property)) {
                    if (errorCallback != null) {
                        if (newValue instanceof Throwable) {
                            // Order matters here. A cancelled ink-signature save is reported as a
                            // save-ignored event with code 0 and the current file path; only other
                            // throwables reach onOutOfMemory or onErrorRaised.
                            if (newValue instanceof PdfCancelSaveInkSignature) {
                                String reason = ((PdfCancelSaveInkSignature) newValue).getMessage();
                                errorCallback.onSaveIgnored(new PDFDocumentSaveIgnoredEvent(0, reason, getFilePath()));
                            } else if (newValue instanceof OutOfMemoryError) {
                                errorCallback.onOutOfMemory();
                            } else {
                                errorCallback.onErrorRaised((Throwable) newValue);
                            }
                        }
                    }
                } else if (StringUtils.equals("pageIndex", property)) {
                    if (pageEventListener != null) {
                        if (newValue instanceof Integer) {
                            int page = (Integer) newValue;
                            // ViewerState page indexes start at 0, while listeners get 1-based
                            // numbers. So index 0 of a 12-page document is reported as page 1 of
                            // 12.
                            pageEventListener.onPageChanged(page + 1, viewer.getTotalPages());
                        }
                    }
                } else if (StringUtils.equals("viewDirection", property)) {
                    if (pageEventListener != null) {
                        // Both old and new values must be directions, so a change whose old value
                        // is null is not reported.
                        if (oldValue instanceof RhPDFViewDirection && newValue instanceof RhPDFViewDirection) {
                            pageEventListener.onViewDirectionChanged((RhPDFViewDirection) oldValue, (RhPDFViewDirection) newValue);
                        }
                    }
                } else if (StringUtils.equals("handWrittenDataApplied", property)) {
                    if (pageEventListener != null) {
                        if (newValue instanceof Boolean) {
                            boolean has = (Boolean) newValue;
                            pageEventListener.onHandWrittenDataApplied(has);
                        }
                    }
                } else if (StringUtils.equals("penType", property)) {
                    if (pageEventListener != null) {
                        // As with direction, both values must be PenType, so the first change from
                        // a null old value is not forwarded.
                        if (oldValue instanceof PenType && newValue instanceof PenType) {
                            pageEventListener.onPenTypeChanged((PenType) oldValue, (PenType) newValue);
                        }
                    }
                } else if (StringUtils.equals("stamps", property)) {
                    if (stampsInfoCallback != null) {
                        // Groups V8Stamp entries by page, each page getting a SparseArray keyed 0,
                        // 1, 2 in list order. For stamps on pages 3, 3 and 7 the result is {3: {0,
                        // 1}, 7: {0}}; other element types are skipped.
                        if (newValue instanceof List<?>) {
                            List<?> stamps = (List<?>) newValue;
                            Map<Integer, SparseArray<PDFStampItem>> result = new HashMap<>();
                            for (Object stamp : stamps) {
                                if (stamp instanceof V8Stamp) {
                                    V8Stamp v8Stamp = (V8Stamp) stamp;
                                    PDFStampData data = v8Stamp.getData();
                                    int pageIndex = data.getPage();
                                    SparseArray<PDFStampItem> items = result.get(pageIndex);
                                    if (items == null) {
                                        items = new SparseArray<>();
                                        result.put(pageIndex, items);
                                    }
                                    // The next key is the current size. This keeps keys contiguous
                                    // per page because entries are only ever added, never removed.
                                    int key = items.size();
                                    PDFStampItem item = new PDFStampItem();
                                    item.setData(data);
                                    item.setPage(pageIndex);
                                    // The stamp's image id becomes the item's serial number.
                                    item.setSerialNumber(v8Stamp.getImageId());
                                    items.put(key, item);
                                }
                            }
                            stampsInfoCallback.onStampListRetrieved(result);
                        }
                    }
                } else if (StringUtils.equals("digitalSignatures", property)) {
                    if (digitalSignatureCallback != null) {
                        if (newValue instanceof List<?>) {
                            // Same grouping as for stamps, keyed by each signature's page index.
                            // An empty list yields an empty map, which is still delivered.
                            List<?> signatures = (List<?>) newValue;
                            Map<Integer, SparseArray<PDFDigitalSignature>> result = new HashMap<>();
                            for (Object signature : signatures) {
                                if (signature instanceof PDFDigitalSignature) {
                                    PDFDigitalSignature digitalSignature = (PDFDigitalSignature) signature;
                                    int pageIndex = digitalSignature.getPageIndex();
                                    SparseArray<PDFDigitalSignature> items = result.get(pageIndex);
                                    if (items == null) {
                                        items = new SparseArray<>();
                                        result.put(pageIndex, items);
                                    }
                                    items.put(items.size(), digitalSignature);
                                }
                            }
                            digitalSignatureCallback.onDigitalSignaturesRetrieved(result);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void retrieveDigitalSignatures() {
        Bundle bundle = null;
        // Nothing is returned here. The callback set through setDigitalSignatureRetrieveCallback
        // is called from propertyChange when a "digitalSignatures" change arrives.
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptRetrieveDigitalSignatures", bundle);
    }

    @Override
    public void retrieveStamps() {
        Bundle bundle = null;
        // Results come back through propertyChange as a "stamps" change and reach
        // stampsInfoCallback there.
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptRetrieveStamps", bundle);
    }

    @Override
    public void save() {
        Bundle bundle = null;
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptSaveDoc", bundle);
    }

    @Override
    public void saveAs(String filePath, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("OptSaveName", title);
        bundle.putString("OptSavePath", filePath);
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptSaveAsDoc", bundle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void selectNavigationTabByTitle(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("OptNavTabVal", title);
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptSelectCustomNavTab", bundle);
    }

    @Override
    public void setContentModeEventListener(final PDFContentModeEventListener contentModeListener) {
        // Read in onEventReceived when the viewer reports a page view type change.
        this.contentModeListener = contentModeListener;
    }

    @Override
    public void setCustomNavigationEventListener(PDFCustomNavigationEventListener listener) {
        // Shares its field with setPDFCustomNavigationTabEventListener, so the last of the two
        // calls wins. It must be set before openDocument for a custom menu to be built.
        customNavigationListener = listener;
    }

    @Override
    public <Y extends DigitalSignatureRetrieveCallback> void
    setDigitalSignatureRetrieveCallback(Y callback) {
        digitalSignatureCallback = callback;
    }

    @Override
    public void setErrorCallback(PDFViewContext.ErrorCallback callback) {
        errorCallback = callback;
    }

    @Override
    public <L extends PDFAssistiveTouchMenuEventListener> RhDocumentApi setPDFAssistiveTouchMenuEventListener(L listener) {
        assistiveTouchListener = listener;
        // Returns the document API so setter calls can be chained.
        return getDocumentApi();
    }

    @Override
    public <L extends PDFCustomNavigationEventListener>
    RhDocumentApi setPDFCustomNavigationTabEventListener(L listener) {
        customNavigationListener = listener;
        return getDocumentApi();
    }

    @Override
    public <T extends PDFDocumentInterceptor> void setPDFDocumentInterceptor(T interceptor) {
        // Consulted only inside openDocument, so it must be set before a document is opened to
        // have any effect.
        documentInterceptor = interceptor;
    }

    @Override
    public void setPageEventListener(PDFPageEventListener listener) {
        // Receives page, direction, handwriting and pen-type changes from propertyChange.
        pageEventListener = listener;
    }

    @SuppressWarnings("ALL")
    @Override
    public void setPageViewDirection(PDFPageOrientation orientation) {
        // A null orientation is ignored. Otherwise it is converted to a view direction and sent
        // through the overload below.
        if (orientation != null) {
            setPageViewDirection(orientation.toViewDir());
        }
    }

    @Override
    public void setPageViewDirection(RhPDFViewDirection dir) {
        Bundle bundle = new Bundle();
        // The viewer receives the direction's integer value, not the enum.
        bundle.putInt("OptViewDirInt", dir.getValue());
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptSetViewDir", bundle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPenColor(int color) {
        Bundle bundle = new Bundle();
        bundle.putInt("OptPenColorVal", color);
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptSetPenColor", bundle);
    }

    @SuppressWarnings("ALL")
    @Override
    public void setPenType(PDFViewContext.PenType penType) {
        if (penType == null) {
            // A null pen type falls back to HARD_TRIMMED. The enum ordinal is sent, so reordering
            // the PenType constants changes the value the viewer receives.
            penType = PDFViewContext.PenType.HARD_TRIMMED;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("OptViewDirInt", penType.ordinal());
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptSetPenType", bundle);
    }

    @SuppressWarnings("ALL")
    @Override
    public void setPenWidth(int width) {
        Bundle bundle = new Bundle();
        bundle.putInt("OptPenWidthVal", width);
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptSetPenWidth", bundle);
    }

    @Override
    public void setStampsInfoRetrieveCallback(StampsInfoRetrieveCallback callback) {
        stampsInfoCallback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setViewMode(PDFViewMode contentMode) {
        Bundle bundle = new Bundle();
        // Sends the mode's integer value, the same key used by the two annotation openers.
        bundle.putInt("OptViewTypeInt", contentMode.getValue());
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptSetViewType", bundle);
    }

    @Override
    public void showPenColorSettingsView() {
        Handler mainLooperHandler = new Handler(Looper.getMainLooper());
        // Posted to the main looper with a 200 ms delay whatever thread calls this, and sent with
        // no extras.
        mainLooperHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                messagePoster.dispatchEvent(getContext(), "InternalEvent.OptShowPenColorChooser", null);
            }
        }, 200);
    }

    @Override
    public void showPenWidthSettingsView() {
        Handler mainLooperHandler = new Handler(Looper.getMainLooper());
        // Same delayed main-thread dispatch as the pen color chooser.
        mainLooperHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                messagePoster.dispatchEvent(getContext(), "InternalEvent.OptShowPenWidthChooser", null);
            }
        }, 200);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showPresetSignaturesView() {
        // Preset signatures are shown by switching the viewer to SIGN mode.
        setViewMode(PDFViewMode.SIGN);
    }

    @Override
    public void showSearchView() {
        Bundle bundle = null;
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptShowSearchView", bundle);
    }

    @Override
    public void showThumbnailsView() {
        Bundle bundle = null;
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptShowThumbnailsView", bundle);
    }

    @Override
    public void upload(String uploadUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("OptUploadURL", uploadUrl);
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptUploadDoc", bundle);
    }

    @Override
    public void upload(String uploadUrl, String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("OptUploadURL", uploadUrl);
        // Unlike the one-argument form, which sends only the URL, this one also sends the file
        // path to upload.
        bundle.putString("OptUploadPath", filePath);
        messagePoster.dispatchEvent(getContext(), "InternalEvent.OptUploadDoc", bundle);
    }

    @Override
    protected void onEventReceived(String eventContext, String eventName, Bundle extras) {
        // Common extras are read up front. When extras is null, the path and throwable are null
        // and both flags false, so cases that need no bundle still run.
        boolean hasExtras = extras != null;
        String filePath = hasExtras ? extras.getString("DocumentFile") : null;
        boolean documentEncrypted = hasExtras && extras.getBoolean("DocumentEncrypted");
        boolean contentChanged = hasExtras && extras.getBoolean("ContentModified");
        Throwable throwable = hasExtras ? (Throwable) extras.getSerializable("Throwable") : null;
        switch (eventName) {
            case "InternalEvent.PDFOnOpenEvent":
                notifyStartOpenDocument(filePath, documentEncrypted);
                break;

            case "InternalEvent.PDFOpenedEvent":
                // Opened events always report the PDF document type and raw type, and pass along
                // the throwable if one was sent.
                notifyDocumentOpened(filePath, Params.DocType.PDF.getType(), Params.RawFileType.PDF, throwable);
                break;

            case "InternalEvent.PDFOpenFailedEvent":
                notifyDocumentOpenFailed(filePath, throwable);
                break;

            case "InternalEvent.PDFSavedEvent":
                notifyDocumentSaved(filePath);
                break;

            case "InternalEvent.PDFSaveFailedEvent":
                notifySaveDocumentFailed(filePath);
                break;

            case "InternalEvent.PDFClosedEvent":
                notifyDocumentClosed(filePath, contentChanged);
                // After the close is reported, the current navigation tab's creator is cleared,
                // when both the tab and its creator exist.
                if (customNavigationTab != null) {
                    CustomNavigationTabCreator creator = customNavigationTab.getTabCreator();
                    if (creator != null) {
                        creator.clear();
                    }
                }
                break;

            case "InternalEvent.StampAdd":
                if (extras != null) {
                    PDFStampAddResult stampAddResult = extras.getParcelable("StampKey");
                    notifyStampAdded(stampAddResult);
                }
                break;

            case "InternalEvent.StampDelete":
                if (extras != null) {
                    // A missing page index arrives as -1, and the key and stamp data may be null.
                    notifyStampDeleted(extras.getInt("InternalEvent.PageIndex", -1),
                            extras.getString("StampKey"),
                            (PDFStampData) extras.getParcelable("StampData"));
                }
                break;

            case "InternalEvent.PageViewTypeSet":
                if (extras != null) {
                    String pageViewType = extras.getString("PageViewTypeName");
                    // fromName gives null for unknown view type names, which are ignored. Known
                    // names are mapped to the context's content mode value before the listener is
                    // called.
                    RhPDFPageViewType content = RhPDFPageViewType.fromName(pageViewType);
                    if (content != null) {
                        if (contentModeListener != null) {
                            contentModeListener.onContentModeChanged(content.toContextValue());
                        }
                    }
                }
                break;

            case "OptSelectedNavTab":
                if (extras != null) {
                    CustomToolbarNavigation.NavigationTab selectedNavTab =
                            extras.getParcelable("InternalEvent.OptSelectedNavTab");
                    CustomToolbarNavigation.NavigationTab unselectedNavTab =
                            extras.getParcelable("InternalEvent.OptUnselectedNavTab");
                    // Nothing is sent without a selected tab and a listener. When the previously
                    // selected tab has a different id, its unselect call comes first; reselecting
                    // the same tab gives only the select call.
                    if (selectedNavTab != null && customNavigationListener != null) {
                        if (unselectedNavTab != null) {
                            if (unselectedNavTab.getId() != selectedNavTab.getId()) {
                                customNavigationListener.onCustomNavigationTabUnSelected(customNavigationTab, unselectedNavTab);
                            }
                        }
                        customNavigationListener.onCustomNavigationTabSelected(customNavigationTab, selectedNavTab);
                    }
                }
                break;

            case "InternalEvent.NavButtonAction":
                if (extras != null) {
                    CustomToolbarNavigation.ActionButton actionButton =
                            extras.getParcelable("NavButton");
                    if (actionButton != null && customNavigationListener != null) {
                        // A V8DeprecatedApis listener first gets a reflective call with the tab
                        // converted by initProvision, then the regular call below as well.
                        // Reflective failures are printed and swallowed, so the regular call still
                        // runs.
                        if ((customNavigationListener instanceof V8DeprecatedApis)) {
                            try {
                                Object key = initProvision();
                                invokeV8Listener(
                                        "onCustomNavigationButtonClicked",
                                        new Class[]{Class.forName("com.evtania.app.pdf.navigation.CustomNavigationTab"), int.class},
                                        new Object[]{key, actionButton.getId()});
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }
                        }
                        customNavigationListener.onNavigationButtonClicked(customNavigationTab, actionButton.getId());
                    }
                }
                break;

            case "InternalEvent.NavButtonOptionAction":
                if (extras != null) {
                    CustomToolbarNavigation.ActionButton actionButton =
                            extras.getParcelable("NavButton");
                    CustomToolbarNavigation.ActionButton.OptionEntry entry =
                            extras.getParcelable("NavButtonOption");
                    if (actionButton != null && entry != null && customNavigationListener != null) {

                        // Same two-step dispatch as for button clicks, but the option entry's id
                        // is passed instead of the button's.
                        if ((customNavigationListener instanceof V8DeprecatedApis)) {
                            try {
                                Object key = initProvision();
                                invokeV8Listener(
                                        "onCustomNavigationButtonOptionsClicked",
                                        new Class[]{Class.forName("com.evtania.app.pdf.navigation.CustomNavigationTab"), int.class},
                                        new Object[]{key, entry.getId()});
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }
                        }

                        customNavigationListener.onNavigationButtonOptionItemClicked(customNavigationTab, entry.getId());
                    }
                }
                break;

            case "InternalEvent.PDFAssistiveMenuCreateRequest":
                if (assistiveTouchListener != null) {
                    if (assistiveTouchMenu == null) {
                        assistiveTouchMenu = new PersistableAssistiveTouchMenu(this);
                    }

                    // The menu is sent back to the viewer only when the listener returns true.
                    // Otherwise no response event is posted.
                    if (assistiveTouchListener.onCreateAssistiveTouchMenu(assistiveTouchMenu)) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("AssistiveTouchMenu", assistiveTouchMenu);
                        messagePoster.dispatchEvent(getContext(), "InternalEvent.PDFAssistiveMenuCreateResponse", bundle);
                    }
                }
                break;

            case "InternalEvent.PDFAssistiveMenuItemClicked":
                if (extras != null && assistiveTouchListener != null) {
                    Parcelable target = extras.getParcelable("AssistiveMenuSource");
                    // Only the clicked and switched event types are forwarded; any other
                    // parcelable is ignored.
                    if (target instanceof PDFAssistiveTouchMenuItemClickedEvent) {
                        PDFAssistiveTouchMenuItemClickedEvent event = (PDFAssistiveTouchMenuItemClickedEvent) target;
                        assistiveTouchListener.onAssistiveMenuItemClicked(assistiveTouchMenu, event.getParentMenuId(), event.getMenuId(), event.getTitle());
                    } else if (target instanceof PDFAssistiveTouchMenuItemSwitchedEvent) {
                        PDFAssistiveTouchMenuItemSwitchedEvent event = (PDFAssistiveTouchMenuItemSwitchedEvent) target;
                        assistiveTouchListener.onAssistiveMenuItemSwitchClicked(assistiveTouchMenu, event.getParentMenuId(), event.getMenuId(), event.getTitle(), event.isChecked());
                    }

                }
                break;
        }
    }

    /**
     * For each lifecycle listener, V8DeprecatedApis ones first get a result converted by a static
     * getV8StampAddResult on the listener's own class, called with a null target, then a
     * reflective onAddStampToDocument call. Errors there are ignored without logging, and every
     * listener then gets onAddStampToPdfDocument.
     */
    private void notifyStampAdded(PDFStampAddResult stampAddResult) {
        List<LifecycleListener> listeners = getDocumentApi().getLifecycleListeners();
        for (LifecycleListener listener : listeners) {
            if ((listener instanceof V8DeprecatedApis)) {
                try {
                    Class<?> clazz = listener.getClass();

                    Method transform = clazz.getMethod("getV8StampAddResult", PDFStampAddResult.class);
                    Object v8StampAddResult = transform.invoke(null, stampAddResult);

                    Method invoker = clazz.getMethod("onAddStampToDocument", Class.forName("com.evtania.app.vm.PDFStampAddResult"));
                    invoker.invoke(listener, v8StampAddResult);
                } catch (Throwable ignored) {
                }
            }
            listener.onAddStampToPdfDocument(stampAddResult);
        }

    }

    /**
     * Same two-step dispatch as notifyStampAdded, using the static getV8StampData converter,
     * except that reflective failures are printed. The regular onDeleteStamp call follows for
     * every listener.
     */
    private void notifyStampDeleted(int pageIndex, String key, PDFStampData stampData) {
        List<LifecycleListener> listeners = getDocumentApi().getLifecycleListeners();
        for (LifecycleListener listener : listeners) {
            if ((listener instanceof V8DeprecatedApis)) {
                try {
                    Class<?> clazz = listener.getClass();

                    Method transform = clazz.getMethod("getV8StampData", PDFStampData.class);
                    Object v8StampData = transform.invoke(null, stampData);

                    Method invoker =
                            clazz.getMethod("onDeleteStamp",
                                    String.class,
                                    Class.forName("com.evtania.app.pdf.PDFStampData"),
                                    int.class);
                    invoker.invoke(listener, key, v8StampData, pageIndex);
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
            listener.onDeleteStamp(key, stampData, pageIndex);
        }
    }

    // 通过反射将当前导航栏转换为 V8 版本的导航对象
    private Object initProvision() {
        // Returns null when no navigation tab exists yet, or when the converter class or method
        // cannot be found or called. Callers then pass null to the reflective listener method.
        String providerClass = "com.evtania.app.pdf.navigation.V9ApiTransforms";
        try {
            if (customNavigationTab != null) {
                Class<?> clazz = Class.forName(providerClass);
                Method method = clazz.getMethod("createV8TabFrom", CustomToolbarNavigation.class);
                return method.invoke(null, customNavigationTab);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings({"SuspiciousMethodCalls", "UnusedReturnValue"})
    private Object invokeV8Listener(String methodName, Class[] types, Object[] args) {
        // Looks the method up on the listener's runtime class with these exact parameter types.
        // Returns the method's result, or null when no listener is set or the lookup or call
        // fails.
        if (customNavigationListener != null) {
            Class<?> clazz = customNavigationListener.getClass();
            try {
                Method method = clazz.getMethod(methodName, types);
                return method.invoke(customNavigationListener, args);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    private void openDocument(Params params, PDFSettings settings, CustomFields fields) {
        // Settings may be null. A sign server that exists and is valid adds the L2 category to
        // provision, any other case removes it, and that category later decides whether a login
        // comes before the launch.
        SignServer signServer = settings != null ? settings.getSignServer() : null;

        // 处理签章服务器
        if (signServer != null && signServer.isValid()) {
            provision.addCategory(Provision.Category.L2);
        } else {
            provision.removeCategory(Provision.Category.L2);
        }

        // The document id is the MD5 of the title, so two documents opened with the same serial
        // number share an id.
        params.setDocumentId(MD5Utils.encodeToString(params.getDocumentTitle()));

        this.params = params;
        this.settings = settings;
        this.customFields = fields;

        //处理阅读模式
        if (params.getViewMode() == null) {
            // A missing view mode defaults to "Normal" before the read-only checks compare it with
            // "ReadOnly".
            params.setViewMode("Normal");
        }

        // Read-only wins: if either the settings or the view mode ask for it, both end up
        // read-only. Settings not read-only with mode "ReadOnly" leaves settings read-only, and
        // read-only settings with mode "Normal" change the mode to "ReadOnly".
        if (this.settings == null) {
            this.settings = new PDFSettings();
            this.settings.setReadOnly("ReadOnly".equals(params.getViewMode()));
        } else {
            final boolean readOnly = this.settings.isReadOnly();
            final boolean shouldRead = "ReadOnly".equals(params.getViewMode());
            if (readOnly || shouldRead) {
                this.settings.setReadOnly(true);
                params.setViewMode("ReadOnly");
            }
        }

        // 打开前交由拦截器调整设置
        if (documentInterceptor != null) {
            // The interceptor sees the settings after the read-only handling. A non-null result is
            // merged into the settings and replaces the view mode and session user, which can
            // override the read-only mode set above.
            PDFParameters guardParams =
                    documentInterceptor.beforeOpenPDF(this.settings, params.getSessionUser(), params.getViewMode());
            if (guardParams != null) {
                this.settings.merge(guardParams.getSettings());
                params.setViewMode(guardParams.getContentMode());
                params.setSessionUser(guardParams.getUserName());
            }
        }

        this.params = params;

        // Captured after the interceptor has run, for the open-failure notifications at the end.
        final String documentPath = getFilePathOrUrl();
        PDFUISpecification spec = this.settings.getUiSpecification();
        // An enabled custom theme replaces all stored OEM themes, split at its first dot:
        // "corp.dark" is saved as "corp" and "dark". A name without a dot leaves the table empty,
        // and when no theme is enabled the stored themes are deleted.
        if (spec != null && StringUtils.validString(spec.getCustomizedTheme())
                && spec.isCustomizeThemeEnabled()) {
            DocumentDatabaseHelper helper = new DocumentDatabaseHelper(getContext());

            OemThemeDao dao = helper.oemThemeDao();
            dao.createTableIfNotExists();
            dao.deleteAll();

            String theme = spec.getCustomizedTheme();
            int separator = theme.indexOf(".");
            if (separator != -1) {
                OEMTheme themeBean = new OEMTheme(theme.substring(0, separator),
                        theme.substring(separator + 1));
                dao.save(themeBean);
                RhLogger.i("自定义主题保存成功");
            }
        } else {
            DocumentDatabaseHelper helper = new DocumentDatabaseHelper(getContext());
            OemThemeDao dao = helper.oemThemeDao();
            dao.deleteAll();
        }

        DocumentsLibrary.DetachedReader reader = DocumentsLibrary.getInstance().getDetachedReader(documentApi);
        Intent documentIntent;
        // With no detached reader, the viewer activity is started in a new task with ACTION_VIEW.
        // With a reader, a bare Intent is built and handed to it.
        if (reader == null) {
            documentIntent = new Intent(getContext(), RhPDFViewerActivity.class);
            documentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            documentIntent.setAction(Intent.ACTION_VIEW);
        } else {
            documentIntent = new Intent();
        }
        Bundle bundle = new Bundle();
        // The extras carry everything the viewer reads: params, settings, fields, HTTP headers and
        // queries, whether download and upload interceptors exist, and the event prefix.
        bundle.putParcelable("DocumentParams", this.params);
        bundle.putParcelable("DocumentSettings", this.settings);
        bundle.putParcelable("CustomFields", this.customFields);
        bundle.putParcelable("CustomHeaders", getDocumentApi().getHttpHeaders());
        bundle.putParcelable("CustomQueries", getDocumentApi().getUrlRequestQueries());
        bundle.putBoolean("DocumentDownloadChk", getDocumentApi().getDownloadInterceptor() != null);
        bundle.putBoolean("DocumentUploadChk", getDocumentApi().getUploadInterceptor() != null);
        bundle.putString("events.prefix", documentApi.getCurrentEventPrefix());

        // 构造顶部菜单栏，定制菜单栏按钮
        customNavigationTab = new PersistableCustomNavigationTab(this);
        // resolved stays false unless the listener builds the menu and returns true. Only then is
        // the tab creator attached to the bundle.
        boolean resolved = false;
        if (customNavigationListener != null) {
            if (!(customNavigationListener instanceof V8DeprecatedApis)) {
                resolved = customNavigationListener.onCreateCustomNavigationMenu(customNavigationTab);
            } else {
                try {
                    // For V8 listeners the tab is converted by reflection, and a null or
                    // non-Boolean result leaves resolved false.
                    Object key = initProvision();
                    Object isResolved =
                            invokeV8Listener("onCreateCustomNavigationMenu",
                                    new Class[]{Class.forName("com.evtania.app.pdf.navigation.CustomNavigationTab")},
                                    new Object[]{key});
                    if (isResolved instanceof Boolean) {
                        resolved = (boolean) isResolved;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        if (resolved) {
            // This cast expects the tab's creator to be a DefaultNavigationTabCreator.
            DefaultNavigationTabCreator creator = (DefaultNavigationTabCreator) customNavigationTab.getTabCreator();
            if (creator != null) {
                bundle.putParcelable("TabCreator", creator);
            }
        }

        if (Params.SourceType.LOCAL.equals(params.getSourceType())) {
            File file = new File(params.getDocumentLocalAddress());
            // The MIME type comes from the text after the last dot of the file name, so
            // "report.pdf" looks up "pdf". A name with no dot uses the whole name, because
            // lastIndexOf returns -1.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
            documentIntent.setDataAndType(Uri.fromFile(file), mimeType);
        }

        documentIntent.putExtras(bundle);

        // The launcher holds the reader and the intent until message 1 is dispatched or release is
        // called.
        this.documentLauncher = new DetachedIntentHandler(getContext(), reader, documentIntent);

        // With L2, the launch waits for a login. A default user with a password logs in directly,
        // a user without a password opens the login dialog, and no valid user releases the
        // launcher and reports an open failure. Without L2, message 1 launches at once.
        if (provision.getCategories().contains(Provision.Category.L2)) {
            if (signServer != null) {
                final String loginName = signServer.getDefaultUserName();
                final String password = signServer.getDefaultPassword();
                // Dialogs attach to the reader's activity when a detached reader exists, and to
                // the host context otherwise.
                Activity hostActivity = reader == null ? getContext() : reader.getActivity();
                if (StringUtils.valid(loginName)) {
                    if (StringUtils.validString(password)) {
                        doLoginSignServer(hostActivity, new Credentials(loginName, password));
                    } else {
                        AppCompatAlertDialog.showLoginDialog(hostActivity, "登陆到签章服务器", signServer, new AuthHandler(hostActivity, this));
                    }
                } else {
                    documentLauncher.release();
                    notifyDocumentOpenFailed(documentPath, new IllegalArgumentException("无效的签章服务器设定"));
                }
            } else {
                documentLauncher.release();
                notifyDocumentOpenFailed(documentPath, new IllegalArgumentException("无效的签章服务器设定"));
            }
        } else {
            documentLauncher.dispatchMessage(Message.obtain(null, 1));
        }
    }

    @Override
    public PDFViewContext getPDFViewContext() {
        // Returns this controller, which is itself the PDFViewContext.
        return this;
    }

    @Override
    @V8Deprecated
    @Deprecated
    public PDFViewContext getViewContext() {
        // Returns the same object as getPDFViewContext.
        return this;
    }
}
