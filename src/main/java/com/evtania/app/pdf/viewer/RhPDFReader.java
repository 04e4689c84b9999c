/*
 * Embeds a PDF viewer, hosted in an Activity, inside a FrameLayout. It reads launch options from
 * its own Intent, inflates the reader layout and loads a local, downloaded or in-memory document
 * into a PDFReader. It then runs the viewing, text, hand-signature, note and stamping modes.
 * Annotation and signature edits are not written here: they are serialized into byte arrays and
 * handed to a bound IPDFFileWriter service, whose callbacks post back to the main looper and
 * usually end in a reload of the changed file. Opening runs handleIntent, setupViewer,
 * openDocument, loadPdfDocument, loadComplete and finishDocumentSetup in that order, and every
 * reload is closeDocument followed by openDocument. Across reloads, reloadCount, reloadType and
 * the ViewerState singleton carry the page, zoom, mode and stashed parameters. Host code,
 * sub-views and this class talk through local broadcasts scoped by an event prefix, and uploads
 * and downloads can first pass through an intercept round trip with the host.
 */
package com.evtania.app.pdf.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtania.app.R;
import com.evtania.app.base.activation.Licensed;
import com.evtania.app.base.activation.Provision;
import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.base.event.EventReceiver;
import com.evtania.app.base.view.UIImmersiveView;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.base.view.loading.FileDownloadTask;
import com.evtania.app.base.view.loading.FileUploadTask;
import com.evtania.app.base.view.loading.UploadCallback;
import com.evtania.app.database.helper.DocumentDatabaseHelper;
import com.evtania.app.database.helper.OemThemeDao;
import com.evtania.app.database.helper.PdfViewerPreferenceDao;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.exceptions.PdfCancelSaveInkSignature;
import com.evtania.app.jni.DocumentHandle;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.IPDFFileWriter;
import com.evtania.app.pdf.IPDFFileWriterCallback;
import com.evtania.app.pdf.params.DefaultStampAddResult;
import com.evtania.app.pdf.params.DocumentCache;
import com.evtania.app.pdf.params.PDFDigitalNoteText;
import com.evtania.app.pdf.params.PDFDigitalSignature;
import com.evtania.app.pdf.params.PDFPageFit;
import com.evtania.app.pdf.params.PDFPageLayout;
import com.evtania.app.pdf.params.PDFPageOrientation;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.params.PDFViewMode;
import com.evtania.app.pdf.params.PDFWatermark;
import com.evtania.app.pdf.params.RhPDFViewDirection;
import com.evtania.app.pdf.params.SimpleInkSignature;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.params.navigation.CustomNavigationTabCreator;
import com.evtania.app.pdf.task.RhPdfDocumentCleanCacheTask;
import com.evtania.app.pdf.task.RhPdfDocumentReplaceTask;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.toolbox.image.DecodedImage;
import com.evtania.app.pdf.toolbox.image.ImageDecoder;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.component.AssistiveTouchButton;
import com.evtania.app.pdf.viewer.component.CustomTabNavigation;
import com.evtania.app.pdf.viewer.component.DigitalSignSetupView;
import com.evtania.app.pdf.viewer.component.FileAttachment;
import com.evtania.app.pdf.viewer.component.ImageAnnotationToolsView;
import com.evtania.app.pdf.viewer.component.OptionsMenu;
import com.evtania.app.pdf.viewer.component.OutlinesView;
import com.evtania.app.pdf.viewer.component.PageConfigurationMenu;
import com.evtania.app.pdf.viewer.component.PenColorViewAdapter;
import com.evtania.app.pdf.viewer.component.PenConfigurationView;
import com.evtania.app.pdf.viewer.component.PreferencesView;
import com.evtania.app.pdf.viewer.component.TextAnnotationToolsView;
import com.evtania.app.pdf.viewer.component.ThumbnailsView;
import com.evtania.app.pdf.viewer.component.sign.DigitalSignDialogView;
import com.evtania.app.pdf.viewer.component.sign.DigitalSignatureInfoView;
import com.evtania.app.pdf.viewer.component.sign.SignServerStampView;
import com.evtania.app.pdf.viewer.fragments.outline.OnOutlineActionListener;
import com.evtania.app.pdf.viewer.fragments.v8stamps.RhV8StampPropertiesDialog;
import com.evtania.app.pdf.viewer.handler.ReaderMessageHandler;
import com.evtania.app.pdf.viewer.listener.ConsumeTouchListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentClosedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentReadyListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentSavedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentTitleSetListener;
import com.evtania.app.pdf.viewer.listener.RhPDFToolbarApi;
import com.evtania.app.pdf.viewer.options.BuildInOptionsItem;
import com.evtania.app.pdf.viewer.options.BuildInOptionsMenuAdapter;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.PDFView;
import com.evtania.app.pdf.viewer.page.PageLayout;
import com.evtania.app.pdf.viewer.page.PageViewState;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewTypeChanged;
import com.evtania.app.pdf.viewer.page.RhPDFThumbnailsCallback;
import com.evtania.app.pdf.viewer.listener.OnDrawListener;
import com.evtania.app.pdf.viewer.page.listener.OnLoadCompleteListener;
import com.evtania.app.pdf.viewer.listener.OnLongPressListener;
import com.evtania.app.pdf.viewer.listener.OnPageChangeListener;
import com.evtania.app.pdf.viewer.page.listener.OnPageClickedByStylus;
import com.evtania.app.pdf.viewer.listener.OnPageErrorListener;
import com.evtania.app.pdf.viewer.page.listener.OnPageWidgetSelectedListener;
import com.evtania.app.pdf.viewer.page.listener.OnTapListener;
import com.evtania.app.pdf.viewer.page.model.Font;
import com.evtania.app.pdf.viewer.page.model.Layer;
import com.evtania.app.pdf.viewer.page.model.PageWidget;
import com.evtania.app.pdf.viewer.page.model.RawSignature;
import com.evtania.app.pdf.viewer.page.model.TextLayer;
import com.evtania.app.pdf.viewer.page.util.FontProvider;
import com.evtania.app.pdf.viewer.page.util.PdfTouchUtils;
import com.evtania.app.pdf.viewer.page.widget.entity.ImageNoteAnnotation;
import com.evtania.app.pdf.viewer.page.widget.entity.LayeredEntity;
import com.evtania.app.pdf.viewer.page.widget.entity.TextNoteAnnotation;
import com.evtania.app.pdf.writer.PDFFileWriter;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.DownloadInfo;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.FontFile;
import com.evtania.app.support.appcompat.MemoryStats;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.PdfViewerPreference;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.SimpleDownloadInfo;
import com.evtania.app.support.appcompat.SimpleUploadInfo;
import com.evtania.app.support.appcompat.UploadInfo;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.support.callback.ValueCallback;
import com.evtania.app.support.session.ContextSession;
import com.evtania.app.support.session.RuntimeSessionId;
import com.evtania.app.support.session.SerializableSessionId;
import com.evtania.app.utils.BitmapUtils;
import com.evtania.app.utils.DataProviderUtils;
import com.evtania.app.utils.DateTimeUtils;
import com.evtania.app.utils.DefaultValues;
import com.evtania.app.utils.DensityUtils;
import com.evtania.app.utils.DocumentBytes;
import com.evtania.app.utils.HeaderParser;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.InkSignature;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.NativesHelper;
import com.evtania.app.utils.RectUtils;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.UIHelper;
import com.evtania.app.utils.res.AppCompatResource;
import com.evtania.app.utils.res.AppCompatResourceImpl;
import com.evtania.app.vm.OEMTheme;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Implements every reader, menu, task and network callback interface itself, so the PDFReader, the
 * sub-views, the download and upload tasks and the document replace task all report back to this
 * one object. The context passed in must be an Activity; attachContext throws otherwise.
 */
public class RhPDFReader extends FrameLayout implements Application.ActivityLifecycleCallbacks,
        View.OnKeyListener, RhPDFReaderApi, BuildInOptionsMenuAdapter.BuildInOptionsClickListener,
        OnOutlineActionListener, RhPDFThumbnailsCallback,
        FileDownloadTask.DownloadCallback, UploadCallback, RhPdfDocumentCleanCacheTask.Callback,
        RhPdfDocumentReplaceTask.DocumentFileUpdateCallback,
        OnPageChangeListener, OnPageWidgetSelectedListener,
        OnTapListener, OnLoadCompleteListener, OnPageErrorListener, OnPageClickedByStylus,
        OnLongPressListener, OnDrawListener, PageConfigurationMenu.OnPageConfigurationChangedCallback {

    static {
        // Runs once when the class is loaded, before the first instance is built. Every reader
        // therefore starts with AppCompat vector resources enabled and NativesHelper.load()
        // already called.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        NativesHelper.load();
    }

    /**
     * Starts true and becomes false once setupViewer has inflated the real layout.
     * onDetachedFromWindow sets it back to true before calling destroy, so destroy skips re-adding
     * the placeholder to a view that is leaving the window. onConfigurationChanged also skips its
     * reload while this is true.
     */
    protected boolean detached = true;
    /**
     * Scope of every local broadcast this view sends or listens to. The EventBroadcaster,
     * createMessageReceiver and sendInternalEvent all use it, so a host must use the same prefix
     * to exchange events. It stays "all" unless the "events.prefix" extra is set before the first
     * setup.
     */
    private String eventPrefix = "all";
    // 重新加载或打开附件的次数，首次打开时为0
    private int reloadCount = 0;
    // 是否修改过内容--编辑、标注等操作
    private boolean contentModified;
    // 是否修改过用户上传的原始文件
    private boolean documentModified;
    // 上传拦截检查的计数
    private int uploadInterceptCount = 0;
    /**
     * Multipart field name for the uploaded file. It stays null until an UploadInterceptChecked
     * event supplies it from the host's UploadInfo, and it is then passed to every later
     * FileUploadTask.
     */
    private String uploadFieldName;
    /**
     * Set by the OptUploadDoc event when it swaps in a one-off upload URL. cleanUpUpload uses it
     * to put originalUploadAddress back into params once that upload completes or fails.
     */
    private boolean uploadAddressOverridden;
    private String originalUploadAddress;
    /**
     * Whether the upload URL should be URI-encoded. It is copied from the host's UploadInfo in the
     * intercept reply and forwarded to FileUploadTask.
     */
    private boolean uploadEncodeUri = false;
    /**
     * Why the current document was last reopened. loadPdfDocument reads it to choose the swipe
     * direction, closeDocument reads it to decide whether to close the writer's copy, loadComplete
     * reads it to decide whether to reopen that copy, and finishDocumentSetup reads it to pick the
     * view mode after a reload. setPageViewType(VIEW), setModified and handleExitRequest reset it
     * to null.
     */
    private RhPDFReaderApi.ReloadType reloadType = RhPDFReaderApi.ReloadType.FORCE;
    /**
     * Data bundle of the most recent OptSetViewType event. It is kept so that finishDocumentSetup,
     * after the ANNOTATION_TYPE_SET reload that event triggers, can restore the requested mode and
     * any pending annotation text.
     */
    private Bundle savedExtras = null;

    /**
     * Process-wide state that survives closeDocument and reload: the stashed main-document params,
     * the selected page, zoom and scroll offset, the stamp and signature lists and the last error.
     * destroy resets it.
     */
    private ViewerState viewerState = ViewerState.getInstance();
    /**
     * Private option store, separate from the Activity's own intent. handleIntent merges extras
     * into it, every get*Extra call reads from it and updateExtra writes to it. At construction it
     * is still empty.
     */
    private Intent intent = new Intent();

    private CoordinatorLayout rootLayout;
    private LinearLayout contentView;
    private RelativeLayout controllersView;
    private FrameLayout readerContainer;
    private RelativeLayout progressWrapper;
    private TextView progressLabel;

    /**
     * Host Activity, captured in attachContext. Almost every method uses it for resources, the UI
     * thread, preferences, broadcasts and service binding.
     */
    private Activity activity;
    /**
     * Paint for the watermark text or image. loadWatermark builds it and onLayerDrawn resets its
     * alpha and text size on every page draw.
     */
    private Paint watermarkPaint;
    private FontProvider fontProvider;

    /**
     * Session token made in attachContext. It is passed to the stamp properties dialog and
     * destroyed at the end of destroy.
     */
    protected SerializableSessionId sessionId;
    /**
     * Per-document page state: page count, stamps, signatures and pending images. It is created by
     * the first loadComplete and reused by later loads through applySettings. closeDocument resets
     * it rather than discarding it, and it is null before the first load, which is why the writer
     * callbacks check for null.
     */
    private PageViewState pageContext;
    /**
     * Path of the OFD source, when the document came from one. getDocumentSourceFile reports this
     * path instead of the PDF path whenever params say the raw file type is OFD.
     */
    protected String ofdFilePath;
    private CustomNavigationTabCreator tabCreator;
    private CustomFields formFields;
    private CustomFields headers;
    private CustomFields queries;
    private Attachment attachment;
    /**
     * Display and behaviour settings read from the "DocumentSettings" extra, or a default
     * PDFSettings. Menus and events mutate them during the session, and resetViewSettings writes
     * them back after each setup.
     */
    private PDFSettings settings;
    private FileAttachment fileAttachment;
    private PreferencesView preferencesView;
    private DocumentDatabaseHelper dbHelper;
    /**
     * Document parameters. applyLocale assigns them first during construction and setupViewer
     * assigns them again on first setup. Attachments, downloads and upload overrides then change
     * them in place.
     */
    protected com.evtania.app.support.Params params;
    // 下载拦截检查的计数
    private int downloadInterceptCount = 0;
    /**
     * Whether the download URL should be URI-encoded. It is copied from the host's DownloadInfo
     * when the intercept reply arrives.
     */
    private boolean downloadEncodeUri = false;
    /**
     * True once closeDocument has run and false again when loadPdfDocument starts. Download
     * results that arrive while it is true are dropped.
     */
    private boolean closed;
    private DigitalSignatureInfoView signatureInfoView;
    private SignServerStampView signServerStampView;
    /**
     * Guards the HAND_SIGNATURE exit path: while one checkRawImage check is pending, a second exit
     * request does not start another check or show another progress view.
     */
    private boolean exitPending;
    private PageConfigurationMenu pageConfigMenu;
    private OptionsMenu optionsMenu;
    private ThumbnailsView thumbnailsView;

    private TextAnnotationToolsView textAnnotationTools;
    private PenConfigurationView penConfigView;
    private ImageAnnotationToolsView imageAnnotationTools;
    private DigitalSignSetupView digitalSignSetup;
    private CustomTabNavigation tabNavigation;
    private DigitalSignDialogView digitalSignDialog;
    /**
     * When true, the first download attempt is sent to the host as a DownloadInterceptCheck
     * instead of starting at once. uploadEnabled below does the same for uploads.
     */
    private boolean downloadEnabled;
    private boolean uploadEnabled;
    private EventBroadcaster messagePoster;
    private String documentPassword;
    /**
     * Binder proxy to the writer service. It is null until onServiceConnected and cleared on
     * disconnect or unbind, so every writer call in this class checks it first.
     */
    private IPDFFileWriter fileWriter = null;
    /**
     * Tracks whether bindService was called, so unbindWriterService calls unbindService at most
     * once per bind.
     */
    private boolean writerServiceBound;
    /**
     * Running upload, if any. It is cancelled when a new upload starts or the view is destroyed,
     * and cleared by the upload result callbacks.
     */
    private FileUploadTask uploadTask;
    private Paint highlightPaint;
    /**
     * Path of the file currently shown. When it is empty, getDocumentFile falls back to the local
     * address in params; opening an attachment clears it for that reason.
     */
    private String documentFilePath;
    /**
     * True from the moment a stamp batch is sent to the writer until onStampFileCreated or
     * cancelSaveInkSignature. handleBackPressed shows a wait toast while it is set.
     */
    private boolean savingAnnotation;
    /**
     * Set by reloadDocument and cleared by loadComplete. While it is true, closeDocument does not
     * broadcast DocumentClosed, so a reload does not look like a close to listeners.
     */
    private boolean documentReloading;
    private OutlinesView outlinesView;
    private FileDownloadTask downloadTask;
    private TextView bottomStatusText;
    private ProgressBar bottomStatusProgress;
    private LinearLayout bottomStatusView;
    /**
     * Whether the bottom status bar finished fading in. clearBottomStatusBarState only resets the
     * bar when it is set.
     */
    private boolean bottomStatusShown;
    /**
     * First vendor theme row from the local database, or null. When it is null, every colour
     * getter returns the built-in colour resources.
     */
    protected OEMTheme oemTheme;
    private AssistiveTouchButton assistiveTouchButton;
    private FrameLayout productInfoView;
    private AppCompatTextView productLabel;
    private AppCompatTextView productVersion;
    /**
     * True between loadComplete and the next close. setPageViewType refuses every mode except VIEW
     * while it is false.
     */
    private boolean documentLoaded;
    private OnDocumentSavedListener documentSavedListener;
    private OnDocumentReadyListener documentReadyListener;
    private OnDocumentTitleSetListener titleListener;
    private OnDocumentClosedListener documentClosedListener;
    /**
     * Current interaction mode. It is null before the first setPageViewType call and after
     * configuration changes, so that the equality check in setPageViewType does not skip the next
     * change.
     */
    private RhPDFPageViewType pageViewType;
    private RhPDFPageViewTypeChanged viewTypeListener;
    private PDFReader pdfReader;
    /**
     * Raw signatures collected by saveInkSignature for the pending save. It is recycled and
     * cleared once the writer reports a stamp file or a signature result.
     */
    private InkSignature inkSignature;
    private String title;

    /**
     * Callbacks from the writer service arrive on binder threads. The ones that touch views post
     * to the main looper. The two "in progress" callbacks run directly on the calling thread.
     */
    private IPDFFileWriterCallback writerCallback = new IPDFFileWriterCallback.Stub() {

        // Builds a new main-looper Handler for each post, so any binder thread can hand view work
        // to the UI thread.
        private void postToMainThread(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        @Override
        public void onPdfDocumentOpened(boolean opened) throws RemoteException {

        }

        @Override
        public String getCallbackId() throws RemoteException {
            // Returns the document id from params at the time of the call, so it follows params
            // after attachments or downloads change them.
            return getDocumentId();
        }

        // Drops every V8STAMP widget and the stamp map whatever the count. When the count is
        // positive, it rebuilds both from the local v8 stamp table rather than from the binder
        // call, so the count only decides whether the table is read.
        @Override
        public void onV8StampItemRetrieved(final int totalSize) throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null == pdfReader || null == pageContext) {
                        return;
                    }
                    if (totalSize < 1) {
                        pageContext.clearStamps();
                        pdfReader.removeWidgetsOfType(PageWidget.WidgetType.V8STAMP);
                    } else {
                        pageContext.clearStamps();
                        pdfReader.removeWidgetsOfType(PageWidget.WidgetType.V8STAMP);
                        // New widgets are appended to the list that getPageWidgets returns.
                        // onPageWidgetSelected later looks a tapped V8STAMP widget up through
                        // pageContext's stamp map, which is filled here keyed by image id.
                        List<PageWidget> pageWidgets = pdfReader.getPageWidgets();
                        final List<V8Stamp> stampList = getDbHelper().v8StampDao().queryAll();
                        if (!stampList.isEmpty()) {
                            Map<String, V8Stamp> stamps = pageContext.getStamps();
                            for (V8Stamp stamp : stampList) {
                                stamps.put(stamp.getImageId(), stamp);
                                PageWidget pageWidget = new PageWidget(stamp.getData().getPage(),
                                        stamp.getImageId(), stamp.getRectF(),
                                        PageWidget.WidgetType.V8STAMP);
                                pageWidgets.add(pageWidget);
                            }
                        }
                        // Publishes the rebuilt list through ViewerState, where the
                        // OptRetrieveStamps event can fire it again on request.
                        viewerState.setStamps(stampList);
                    }
                }
            });
        }

        // Runs directly on the binder thread, unlike the posted callbacks, and touches only
        // pageContext's stamp map, not any view.
        @Override
        public void onV8StampItemRetrieveInProgress() throws RemoteException {
            if (pageContext != null) {
                pageContext.clearStamps();
            }
        }

        @Override
        public void onV8StampItemRetrieveFailed(int errorCode) throws RemoteException {
            // A failed stamp retrieval is only logged, and the widgets already shown stay in
            // place.
            RhLogger.v("加载批注失败: " + errorCode);
        }

        // Posts to showStampError, which turns the error code into a status message, returns to
        // VIEW mode and drops the pending raw images.
        @Override
        public void onV8StampItemCreateFailed(final int errorCode) throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    showStampError(errorCode);
                }
            });
        }

        // Forwards the stamp id, image file and serialized stamp bytes to onStampItemCreated,
        // which may broadcast StampAdd to the host.
        @Override
        public void onV8StampItemCreated(final String resultFile, final String stampImageFile,
                                         final String stampId, final byte[] stampBytes) throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onStampItemCreated(stampImageFile, stampId, stampBytes);
                }
            });
        }

        // The finished stamped file goes to onStampFileCreated. That method judges success by
        // whether the path is an existing file, not by the code passed here.
        @Override
        public void onV8StampCreateComplete(final int code, final String filePath) throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onStampFileCreated(filePath);
                }
            });
        }

        @Override
        public void onV8StampItemModified(final int page, final String stampId,
                                          final byte[] data, final String filePath,
                                          final int result) throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onStampItemModified(page, stampId, data, filePath, result);
                }
            });
        }

        @Override
        public void onV8StampItemRemoved(final String filePath, final String stampId,
                                         final boolean success) throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onStampItemRemoved(filePath, stampId, success);
                }
            });
        }

        // The two validation callbacks only update the bottom status bar while the service checks
        // a freshly signed document.
        @Override
        public void onValidateAfterDocumentSigned() throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    popupBottomStatusBar("正在校验");
                }
            });

        }

        @Override
        public void onValidateFailedAfterDocumentSigned(final int errCode) throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    popupBottomStatusBar("校验失败，正在重新签名(" + errCode + ")");
                }
            });

        }

        // A creation failure goes through the same onSignatureCreated path as a result, with a
        // null path and code 0. That path treats any code other than 1 as failure.
        @Override
        public void onDigitalSignatureCreateFailed() throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onSignatureCreated(null, 0);
                }
            });

        }

        @Override
        public void onDigitalSignatureCreated(final String filePath, final int code) throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onSignatureCreated(filePath, code);
                }
            });
        }

        // Rebuilds the DIGITAL_SIGNATURE widgets from the local signature table. Each entry is
        // added to pageContext and to the reader's widget list, then the reader is redrawn and the
        // list is published to ViewerState.
        @Override
        public void onDigitalSignaturesRetrieved() throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    List<NativeSignatureEntry> signatures
                            = getDbHelper().digitalSignatureDao().queryAll();
                    pdfReader.removeWidgetsOfType(PageWidget.WidgetType.DIGITAL_SIGNATURE);
                    final List<PDFDigitalSignature> signatureList = new ArrayList<>();
                    for (NativeSignatureEntry signature : signatures) {
                        pageContext.addSignature(signature);
                        int pageIndex = signature.getPageIndex();
                        String sigId = signature.getIdentifier();
                        PageWidget pageWidget = new PageWidget(pageIndex, sigId,
                                signature.getBounds(), PageWidget.WidgetType.DIGITAL_SIGNATURE);
                        pdfReader.getPageWidgets().add(pageWidget);
                        signatureList.add(PDFDigitalSignature.of(signature));
                    }
                    pdfReader.invalidate();
                    viewerState.setDigitalSignatures(signatureList);
                }
            });
        }

        // Runs on the binder thread and only clears pageContext's signature set before the
        // retrieved list is posted.
        @Override
        public void onDigitalSignaturesRetrieveInProgress() throws RemoteException {
            if (pageContext != null) {
                pageContext.clearSignatures();
            }
        }

        @Override
        public void onTextMarkupComplete(final String filePath) throws RemoteException {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onTextMarkupResult(filePath);
                }
            });
        }
    };

    /**
     * On connect, the callback is registered before openWriterDocument, so it is in place before
     * the service is asked to open the current document. A RemoteException during these steps
     * leaves the document unopened in the service.
     */
    private ServiceConnection writerConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            fileWriter = IPDFFileWriter.Stub.asInterface(service);
            try {
                fileWriter.registerCallback(writerCallback);

                // Hands the service a new local Binder object as a token belonging to this client.
                fileWriter.registerProcessDeath(new Binder());

                openWriterDocument();
            } catch (RemoteException ex) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the proxy is cleared here. writerServiceBound stays set, so a later
            // unbindWriterService still unbinds.
            fileWriter = null;
        }
    };

    /**
     * The receiver of app events such as the downloaded result
     */
    private BroadcastReceiver eventReceiver;

    /**
     * Fixed list built by initSubViews. Every internal event is passed to each entry after this
     * class has handled it.
     */
    private List<? extends SubView> subViews;
    /**
     * Watermark sources read from settings by loadWatermark. onLayerDrawn draws the text when it
     * is set and falls back to the image only when there is no text.
     */
    private Bitmap watermarkImage;
    private String watermarkText;
    private float watermarkTextSize;
    /**
     * Temporary copy handed to the last upload. cleanUpUpload deletes it after the upload
     * completes, fails or is cancelled.
     */
    private File uploadFile;

    /**
     * Only prepares the view: theme, locale, session, fonts and a placeholder. The document itself
     * opens later, when handleIntent supplies extras.
     */
    public RhPDFReader(Context context) {
        super(context);
        attachContext(context);
    }

    /**
     * Translucent fill used by drawRawImageWidgets for the rounded highlight behind, and the paint
     * of, each pending stamp image. It needs the activity, so it runs after attachContext.
     */
    private void initPaint() {
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setDither(true);
        highlightPaint.setFilterBitmap(true);
        highlightPaint.setStrokeWidth(2);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        highlightPaint.setColor(ContextCompat.getColor(activity,
                R.color.mosdk_transparent_highlight_bg));
    }

    /**
     * Binds the product info panel and colours it for the current night-mode preference.
     * toggleNightMode calls it again to recolour. It ends with the panel gone and alpha 0 so that
     * showProductInfo can fade it in from transparent.
     */
    private void initProductInfo() {
        ImageView corpLogo = rootLayout.findViewById(R.id.corp_logo);
        productInfoView = rootLayout.findViewById(R.id.mosdk_product_info);
        productLabel = rootLayout.findViewById(R.id.product_label);
        productVersion = rootLayout.findViewById(R.id.product_version);
        // A touch anywhere on the outer panel dismisses it. The inner card gets a
        // ConsumeTouchListener, so touches on the card itself are swallowed there.
        productInfoView.setOnTouchListener(new ConsumeTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.clearAnimation();
                hideProductInfo();
                return super.onTouch(v, event);
            }
        });
        View mosdkProductInfoInner = productInfoView.findViewById(R.id.mosdk_product_info_inner);
        mosdkProductInfoInner.setOnTouchListener(new ConsumeTouchListener());
        showLicenseStatus();

        if (isNightModeEnabled()) {
            mosdkProductInfoInner.setBackgroundResource(R.drawable.mosdk_view_dark_bg);
            corpLogo.setImageResource(R.drawable.mosdk_corp_logo_dark);
            productLabel.setTextColor(ContextCompat.getColor(activity,
                    R.color.mosdk_barely_white));
            productVersion.setTextColor(ContextCompat.getColor(activity,
                    R.color.mosdk_barely_white_disabled_light));
            rootLayout.findViewById(R.id.provision_divider)
                    .setBackgroundColor(ContextCompat.getColor(activity,
                            R.color.mosdk_canvas));
        } else {
            mosdkProductInfoInner.setBackgroundResource(R.drawable.mosdk_view_light_bg);
            corpLogo.setImageResource(R.drawable.mosdk_corp_logo);
            productLabel.setTextColor(ContextCompat.getColor(activity,
                    R.color.mosdk_canvas_alpha75));
            productVersion.setTextColor(ContextCompat.getColor(activity,
                    R.color.mosdk_barely_white_disabled));
            rootLayout.findViewById(R.id.provision_divider)
                    .setBackgroundColor(ContextCompat.getColor(activity,
                            R.color.mosdk_drawer_background));
        }

        // visibilityGone posts its change, so the panel becomes GONE only after this method
        // returns, while the alpha is set at once.
        visibilityGone(productInfoView);
        productInfoView.setAlpha(0);
    }

    /**
     * Creates every sub-view against this reader and calls create() on each in list order; that
     * order is also the order in which they receive internal events. The menus, outlines and
     * thumbnails get their callbacks only after all have been created.
     */
    private void initSubViews() {
        penConfigView = new PenConfigurationView(this);
        optionsMenu = new OptionsMenu(this);
        pageConfigMenu = new PageConfigurationMenu(this);
        signatureInfoView = new DigitalSignatureInfoView(this);
        outlinesView = new OutlinesView(this);
        thumbnailsView = new ThumbnailsView(this);
        fileAttachment = new FileAttachment(this);
        preferencesView = new PreferencesView(this);
        signServerStampView = new SignServerStampView(this);
        digitalSignDialog = new DigitalSignDialogView(this);
        digitalSignSetup = new DigitalSignSetupView(this);
        tabNavigation = new CustomTabNavigation(this);
        assistiveTouchButton = new AssistiveTouchButton(this);
        textAnnotationTools = new TextAnnotationToolsView(this);
        imageAnnotationTools = new ImageAnnotationToolsView(this);
        this.subViews = Arrays.asList(new SubView[]{penConfigView, optionsMenu, pageConfigMenu, signatureInfoView,
                outlinesView, thumbnailsView, preferencesView, signServerStampView,
                digitalSignDialog, digitalSignSetup, tabNavigation,
                fileAttachment, assistiveTouchButton,
                textAnnotationTools, imageAnnotationTools});
        for (SubView subView : this.subViews) {
            subView.create();
        }

        optionsMenu.setCallback(this);
        pageConfigMenu.setCallback(this);
        outlinesView.setCallback(this);
        thumbnailsView.setCallback(this);

    }

    /**
     * Runs on the main thread from handleIntent. Only on the first open (reloadCount 0) does it
     * parse the extras, apply the pen and night-mode preferences and register the event receiver.
     * Every call rebuilds the inflated layout, the PDFReader, the sub-views and the paints, then
     * opens the document.
     */
    private void setupViewer() {
        if (0 == reloadCount) {
            eventPrefix = getStringExtra("events.prefix", "all");
            params = getParcelableExtra("DocumentParams");
            settings = getParcelableExtra("DocumentSettings", new PDFSettings());
            ofdFilePath = getStringExtra("OFDFilePath", null);
            tabCreator = getParcelableExtra("TabCreator");
            formFields = getParcelableExtra("CustomFields", new CustomFields());
            headers = getParcelableExtra("CustomHeaders", new CustomFields());
            queries = getParcelableExtra("CustomQueries", new CustomFields());
            downloadEnabled = getBooleanExtra("DocumentDownloadChk", false);
            uploadEnabled = getBooleanExtra("DocumentUploadChk", false);
            documentPassword = getStringExtra("DocumentPassword", null);

            // Returning here comes before the layout is inflated, so the placeholder stays on
            // screen and none of the view fields are bound.
            if (null == params) {
                toast("打开文档失败：无效的参数");
                return;
            }

            // Registers each text-note font from the settings with the FontProvider before any
            // TextNoteAnnotation is created.
            List<FontFile> fontFiles = settings.getTextNoteFonts();
            if (null != fontFiles && !fontFiles.isEmpty()) {
                for (FontFile fontFile : fontFiles) {
                    this.fontProvider.addFont(fontFile.getFontName(), fontFile.getFontFile());
                }
            }

            PDFPageLayout pageLayout = settings.getPageLayout();
            //根据视图模式设置视图方向
            viewerState.setViewDirection(RhPDFViewDirection.valueOf(pageLayout));

            // Integer.MIN_VALUE marks "no colour configured". A colour found in the pen palette is
            // stored as its index and the extended slot is cleared with MIN_VALUE. Any other
            // colour goes into the extended slot, and the stored index is left as it was.
            int annotationColor = settings.getAnnotationColorRes();
            //如果设置了默认涂鸦画笔颜色
            if (Integer.MIN_VALUE != annotationColor) {
                int penColorIndex = PenColorViewAdapter.getIndexByColor(annotationColor);
                if (penColorIndex >= 0) {
                    saveIntPreference("MOSDKUIConfigs.FreeDrawPenColorExt", Integer.MIN_VALUE);
                    saveIntPreference("MOSDKUIConfigs.FreeDrawPenColor", penColorIndex);
                } else {
                    saveIntPreference("MOSDKUIConfigs.FreeDrawPenColorExt", annotationColor);
                }
            }

            //设置默认涂鸦画笔宽度
            saveIntPreference("MOSDKUIConfigs.FreeDrawPenWidth", settings.getAnnotationLineWidth());

            //设置夜间模式
            setNightModePreference(settings.isNightMode());

            // Every matching local broadcast is routed to handleInternalEvent on the thread
            // LocalBroadcastManager delivers on.
            eventReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleInternalEvent(intent);
                }
            };

            final String prefix = getStringExtra("events.prefix", "all");

            // Listens only for in-process broadcasts whose action InternalEvents derives from the
            // prefix, so other reader instances with a different prefix are not heard.
            LocalBroadcastManager.getInstance(activity).registerReceiver(eventReceiver,
                    new IntentFilter(InternalEvents.eventActionFor(prefix)));
        }

        // Removes the placeholder added at construction and replaces it with the full reader
        // layout, stretched to this view's size.
        removeAllViews();
        addView(rootLayout = (CoordinatorLayout) activity.getLayoutInflater().inflate(
                R.layout.mosdk_pdf_reader_embed, null), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView = rootLayout.findViewById(R.id.viewer_activity_content);
        controllersView = rootLayout.findViewById(R.id.viewer_activity_controllers);
        readerContainer = rootLayout.findViewById(R.id.mosdk_reader_container);
        // The reader is created here for the first load. openDocument builds a new one only when
        // closeDocument has cleared this field.
        pdfReader = new PDFReader(getContext(), null, this);
        // Page snapping follows SINGLE_PAGE layout; loadPdfDocument applies the same rule again on
        // the builder.
        pdfReader.setPageSnap(PDFPageLayout.SINGLE_PAGE.equals(settings.getPageLayout()));
        readerContainer.removeAllViews();
        readerContainer.addView(pdfReader);
        // Marks the real layout as present, so destroy will later swap it back for the
        // placeholder.
        detached = false;
        messagePoster = new EventBroadcaster(eventPrefix);

        if (null != dbHelper) {
            dbHelper = new DocumentDatabaseHelper(activity);
        }
        initSubViews();

        initBottomStatusView();
        initProgressView();
        initProductInfo();

        // The watermark and highlight paints are prepared before openDocument, because
        // onLayerDrawn, called for each drawn page, can use both as soon as pages render.
        loadWatermark();
        initPaint();
        openDocument();
    }

    /**
     * Reads the watermark settings. An image file is decoded only if it exists. Text, when it is a
     * valid string, gets its colour and size from the settings and a typeface loaded from a
     * bundled font asset.
     */
    private void loadWatermark() {
        watermarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PDFWatermark watermark = settings.getWatermark();
        if (null != watermark) {
            File imageFile = watermark.getImageFile();
            if (null != imageFile && imageFile.exists()) {
                watermarkImage = BitmapUtils.loadBitmapFile(imageFile);
            }
            if (StringUtils.validString(watermark.getText())) {
                watermarkText = watermark.getText();
                watermarkPaint.setColor(watermark.getTextColor());
                Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/mosdk_simsun_gb2312.ttf");
                watermarkPaint.setTypeface(typeface);
                watermarkTextSize = watermark.getTextSize();
            }
        }
    }

    /**
     * Starts a download in two phases when interception is on. With downloadEnabled and a count of
     * zero or less, it only sends DownloadInterceptCheck with the address, headers and queries,
     * and returns. The host's DownloadInterceptChecked reply adds its result code to the count and
     * calls back in. A reply of 0 resets the count to 0, so the next call asks again; a positive
     * code lets the real download start.
     */
    private void startDownload() {
        if (downloadEnabled && downloadInterceptCount <= 0) {
            uploadInterceptCount = 0;
            Bundle data = new Bundle();
            data.putParcelable("DownloadInfo", new SimpleDownloadInfo(
                    params.getDocumentRemoteAddress(),
                    null == headers ? null : headers.toQueryParams(),
                    null == queries ? null : queries.toQueryParams(),
                    true));
            messagePoster.sendPdfEvent(activity, "DownloadInterceptCheck", data);
        } else {
            showContentProgressView(activity.getString(R.string.mosdk_loading_downloading));
            if (null != downloadTask) {
                downloadTask.cancel(true);
                downloadTask = null;
            }
            // The local file name is the document title plus the raw type's suffix. If that name
            // exceeds 127 bytes in the platform default charset, an MD5 of the remote address plus
            // the suffix is used instead. For example, "report" plus ".pdf" is 10 bytes and kept,
            // while a long title whose name runs past 127 bytes becomes the hash.
            String fileSuffix = params.getRawFileType().getSuffix();
            String fileName = params.getDocumentTitle() + fileSuffix;
            String targetFileName;
            if (fileName.getBytes().length > 127) {
                targetFileName = MD5Utils.encodeToString(params.getDocumentRemoteAddress()) + fileSuffix;
            } else {
                targetFileName = fileName;
            }

            // Any previous task was cancelled above, so only one download runs. Completion comes
            // back through onDownloadComplete, onDownloadProgress and onDownloadFailed.
            downloadTask = new FileDownloadTask(targetFileName, params.getDocumentRemoteAddress(),
                    headers, queries, downloadEncodeUri, isOffDiskDocument(), this);
            downloadTask.execute();
        }
    }

    /**
     * Deletes the temporary upload copy, if it is still there, and restores the upload address
     * that an OptUploadDoc event swapped in.
     */
    private void cleanUpUpload() {
        if (null != uploadFile && uploadFile.exists()) {
            IOUtils.delete(uploadFile);
        }

        if (uploadAddressOverridden) {
            params.setDocumentUploadAddress(originalUploadAddress);
        }

        uploadAddressOverridden = false;
        originalUploadAddress = null;
    }

    /**
     * Fades the panel out with acceleration and sets it to GONE only when the animation ends, so
     * it stays touchable until then.
     */
    private void hideProductInfo() {
        productInfoView.animate().alpha(0.0f)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                visibilityGone(productInfoView);
            }
        }).start();
    }

    private boolean isProductInfoVisible() {
        return productInfoView.getVisibility() == View.VISIBLE;
    }

    /**
     * The evaluation string is the default. The licensed wording naming the corporation is used
     * only when the license is valid, its type is not "EVALUATE" and a corporation name is
     * present.
     */
    private void showLicenseStatus() {
        TextView productLicensed = productInfoView.findViewById(R.id.product_licensed);

        Provision mosdkProvision = new Provision();
        Licensed licensed = mosdkProvision.getLicensed();
        boolean evaluate = "EVALUATE".equals(mosdkProvision.getLicenseType());
        String licenseString = activity.getString(R.string.mosdk_app_eva_licensed);
        if (null != licensed && licensed.valid() && !evaluate) {
            String corporation = mosdkProvision.getCorporationName();
            if (!TextUtils.isEmpty(corporation)) {
                licenseString = MessageFormat.format(activity.getString(R.string.mosdk_app_licensed),
                        corporation);
            }
        }

        productLicensed.setText(licenseString);
        visibilityShow(productLicensed);
    }

    /**
     * Resets the load flags, then either starts a download, for remote sources, or builds and
     * starts a PDFView load from a file or from memory. The load finishes asynchronously in
     * loadComplete, or reports through onPageError.
     */
    private void loadPdfDocument() {
        documentLoaded = false;
        closed = false;

        if (isRemoteDocument()) {
            startDownload();
            return;
        }

        PDFView.PDFViewBuilder builder = resolveDocumentFile();
        if (null == builder) {
            toast("打开文档失败");
            return;
        }

        // The first open starts at the configured view page. Reloads start at the page saved in
        // ViewerState by closeDocument.
        int page = 0 == reloadCount ? settings.getViewPage() : viewerState.getSelectedPage();
        PDFPageOrientation orientation = settings.getOrientation();
        PDFPageFit fitPolicy = settings.getPageFit();
        PDFPageLayout pageLayout = settings.getPageLayout();
        boolean singlePageMode = PDFPageLayout.SINGLE_PAGE.equals(pageLayout);
        // Horizontal swiping is used only for HORIZONTAL orientation with MULTI_PAGES layout. An
        // ANNOTATION_TYPE_SET reload forces vertical swiping even then.
        boolean multiWholeMode = PDFPageOrientation.HORIZONTAL.equals(orientation) && PDFPageLayout.MULTI_PAGES.equals(pageLayout);

        // Registers this object for every page callback and sets 10 spacing, anti-aliasing and
        // night mode from the preference. load() returns before pages render.
        builder.enableSwipe(true)
                .swipeHorizontal(!RhPDFReaderApi.ReloadType.ANNOTATION_TYPE_SET.equals(reloadType) && multiWholeMode)
                .onPageChange(this)
                .onPageWidgetSelected(this)
                .onStylusClicked(this)
                .onTap(this)
                .onLongPress(this)
                .enableAntialiasing(true)
                .onLoad(this)
                .onError(this)
                .onDraw(this)
                .pageFitPolicy(PDFPageFit.toFitPolicy(fitPolicy))
                .spacing(10)
                .defaultPage(page)
                .nightMode(isNightModeEnabled())
                .pageSnap(singlePageMode)
                .load();
    }

    /**
     * Asks the writer service to open the current document under its id, path and password. It
     * does nothing when the writer or pageContext is missing. On a RemoteException it retries 1000
     * ms later, with no limit on retries.
     */
    private void openWriterDocument() {
        try {
            if (null != fileWriter && null != pageContext) {
                fileWriter.openDocument(getDocumentId(), pageContext.getDocumentPath(), getDocumentPassword());
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    openWriterDocument();
                }
            }, 1000);
        }
    }

    /**
     * Picks the source for the reader and returns null when params are missing or no readable file
     * exists. It also starts an upload when the document was modified, and decides whether an
     * updated file must first be copied back over the original.
     */
    private PDFView.PDFViewBuilder resolveDocumentFile() {
        if (null == params) {
            return null;
        }

        // In-memory documents load from DocumentCache bytes. Passing a null file to uploadDocument
        // makes TempCopyTask copy those cached bytes instead of a file.
        if (isOffDiskDocument()) {
            showContentProgressView();
            byte[] docBytes = DocumentCache.getBytes();
            PDFView.PDFViewBuilder builder = pdfReader.fromBytes(docBytes).password(documentPassword);
            if (documentModified) {
                uploadDocument((File) null);
            }
            return builder;
        }

        PDFView.PDFViewBuilder builder = null;
        String docFilePath = getDocumentFile();
        if (!TextUtils.isEmpty(docFilePath)) {
            documentFilePath = docFilePath;
            File docFile = new File(docFilePath);
            if (docFile.exists() && docFile.canRead()) {
                showContentProgressView();
                builder = pdfReader.fromFile(docFile).password(documentPassword);
                if (documentModified) {
                    uploadDocument(docFile);
                }

                // The original path is taken from params, unless ViewerState holds stashed
                // main-document params with a different non-empty local address. Those are stashed
                // when an attachment is first opened.
                String originalDocumentPath = params.getDocumentLocalAddress();
                com.evtania.app.support.Params stashParams = viewerState.getParams();
                if (null != stashParams) {
                    String stashFilePath = stashParams.getDocumentLocalAddress();
                    if (!TextUtils.isEmpty(stashFilePath) &&
                            !TextUtils.equals(originalDocumentPath, stashFilePath)) {
                        originalDocumentPath = stashFilePath;
                    }
                }

                //当发现更新的文件路径的时候，判断是否打开了附件文件，如果没有，就将后台更新的文件作为主打开文件来处理
                if (!docFilePath.equals(originalDocumentPath)) {
                    // An open attachment keeps showing the updated file. Otherwise the original
                    // path becomes the shown path, and RhPdfDocumentReplaceTask copies the updated
                    // file over the original, reporting through onOriginalFileUpdated or
                    // onOriginalFileUpdateFailed.
                    if (isAttachmentInView()) {
                        documentFilePath = docFilePath;
                    } else {
                        documentFilePath = originalDocumentPath;
                        File originalFile = new File(originalDocumentPath);
                        RhPdfDocumentReplaceTask replaceTask = new RhPdfDocumentReplaceTask(this);
                        replaceTask.execute(docFile, originalFile);
                    }
                } else {
                    //如果文件没有更新
                    onOriginalFileUpdated(!isAttachmentInView() ? originalDocumentPath : docFilePath);
                }
            }
        }

        return builder;
    }

    /**
     * Serializes every pending raw image as a stamp request and sends the batch to the writer's
     * createV8Stamp. The byte layout is one int holding the raw signature count, then one
     * IOUtils.writeBytes block per signature that has bounds and an in-range page. The result
     * arrives later through the stamp callbacks.
     */
    private void saveStampAnnotations() {
        final List<RawSignature> rawSignatures = inkSignature.getRawSignatures();
        if (rawSignatures != null && !rawSignatures.isEmpty()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                dataOutputStream.writeInt(rawSignatures.size());
                for (final RawSignature rawSignature : rawSignatures) {
                    final int page = rawSignature.getPageIndex();
                    final Bitmap rawImage = rawSignature.getRawImage();
                    RectF bounds = rawSignature.getBounds();
                    if (bounds != null && pageContext.isPageInRange(page)) {
                        // The bitmap is written to a temp file for the stamp parameters. If that
                        // fails, the method stops with a status message and the finally block
                        // still closes both streams.
                        File stampFile = BitmapUtils.saveToTempFile(rawImage);
                        if (null == stampFile) {
                            popupBottomStatusMessage(activity.getString(R.string.mosdk_annotation_failed));
                            return;
                        }
                        // createStamp sorts the signature's bounds in place and records page,
                        // size, user and time.
                        V8Stamp stamp = createStamp(page, bounds);
                        PDFStampData data = stamp.getData();

                        // Only text-note batches carry note text: the raw signature must be a
                        // NoteAnnotation, which saveInkSignature builds when no raw images exist.
                        if (data != null && rawSignature instanceof PDFReader.NoteAnnotation
                                && inkSignature.isTextNoteSignature()) {
                            data.setDigitalNoteText(
                                    ((PDFReader.NoteAnnotation) rawSignature).getNoteText());
                        }

                        RhPdfTaskParameters.StampImageParameters stampParam
                                = new RhPdfTaskParameters.StampImageParameters(
                                        params.getDocumentId(), stamp, stampFile);

                        //如果有透明通道
                        stampParam.setImageMask(BitmapUtils.extractAlphaChannel(rawImage));
                        IOUtils.writeBytes(dataOutputStream, stampParam.toByteArray());
                    }
                }
                // Cancelled while the service is not bound. openDocumentIfClosed covers the
                // ANNOTATION_TYPE_SET case, where the writer document was closed and not reopened.
                if (null != fileWriter) {
                    // The writer's document may have been closed by an ANNOTATION_TYPE_SET reload,
                    // so it is reopened if needed before the stamp batch is sent.
                    fileWriter.openDocumentIfClosed(getDocumentId(),
                            pageContext.getDocumentPath(), documentPassword);
                    fileWriter.createV8Stamp(getDocumentId(), byteArrayOutputStream.toByteArray());
                } else {
                    cancelSaveInkSignature(activity.getString(R.string.mosdk_annotation_failed));
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                cancelSaveInkSignature(activity.getString(R.string.mosdk_annotation_failed));
                return;
            } finally {
                IOUtils.close(dataOutputStream);
                IOUtils.close(byteArrayOutputStream);
            }
            // From here until onStampFileCreated, the view shows a saving progress label and
            // handleBackPressed warns that saving is in progress.
            savingAnnotation = true;
            showContentProgressView(activity.getString(R.string.mosdk_annotation_saving));
            showHomeAsUp(false);
        } else {
            // No raw signatures means nothing to save: the save is cancelled with a no-data
            // message and the view returns to VIEW mode.
            cancelSaveInkSignature(activity.getString(R.string.mosdk_annotation_no_data));
            setPageViewType(RhPDFPageViewType.VIEW);
        }
    }

    /**
     * Refreshes the license line, makes the panel visible and fades it in. The product name and
     * build text are chosen at animation start from whether the source is OFD.
     */
    private void showProductInfo() {
        showLicenseStatus();
        visibilityShow(productInfoView);
        productInfoView.animate().alpha(1.0f)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (isLoadFromOfdFile()) {
                            productLabel.setText(R.string.mosdk_ofd_app_name);
                            productVersion.setText(R.string.mosdk_ofd_app_build_info);
                        } else {
                            productLabel.setText(R.string.mosdk_app_name);
                            productVersion.setText(R.string.mosdk_app_build_info);
                        }
                    }
                })
                .start();
    }

    /**
     * Unregisters the callback and drops the proxy even if unregistering throws, then unbinds only
     * if bindWriterService had bound.
     */
    private void unbindWriterService() {
        if (null != fileWriter) {
            try {
                fileWriter.unregisterCallback(writerCallback);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            } finally {
                fileWriter = null;
            }
        }
        if (writerServiceBound) {
            writerServiceBound = false;
            activity.unbindService(writerConnection);
        }
    }

    /**
     * Returns the private option intent, not the Activity's launch intent.
     */
    private Intent getIntent() {
        return intent;
    }

    /**
     * Posted to the reader's queue. The entity is sized from contentView's width and height as
     * they are when the runnable runs.
     */
    @Override
    public void addImageAnnotation(final Bitmap image) {
        pdfReader.post(new Runnable() {
            @Override
            public void run() {
                Layer layer = new Layer();
                ImageNoteAnnotation entity = new ImageNoteAnnotation(layer, image,
                        contentView.getWidth(), contentView.getHeight());
                pdfReader.addEntity(entity);
            }
        });
    }

    /**
     * Creates a text note in the default font and adds it to the reader. It then halves the y
     * coordinate of the position the entity was given, so an entity placed at y 800 moves to y
     * 400, and redraws.
     */
    @Override
    public void addTextAnnotation(String text) {
        TextLayer textLayer = createTextLayer(text);
        LayeredEntity entity = new TextNoteAnnotation(textLayer,
                contentView.getWidth(), contentView.getHeight(),
                this.fontProvider);
        pdfReader.addEntity(entity);
        PointF pointF = entity.getPosition();
        pointF.y *= 0.5f;
        entity.setPosition(pointF);
        pdfReader.invalidate();
    }

    /**
     * Cancels a pending annotation save. It shows the reason, or a default cancel message, returns
     * to VIEW, clears the saving state, broadcasts OptCloseHandSignatures with true, drops the raw
     * image widgets and records a PdfCancelSaveInkSignature in ViewerState.
     */
    @Override
    public void cancelSaveInkSignature(String why) {
        popupBottomStatusMessage(null != why ? why : activity.getString(R.string.mosdk_annotation_canceled));
        setPageViewType(RhPDFPageViewType.VIEW);
        savingAnnotation = false;
        showHomeAsUp(true);
        hideContentProgressView();
        penConfigView.hide();

        Bundle data = new Bundle();
        data.putBoolean("EvtBoolValue", true);
        sendInternalEvent("InternalEvent.OptCloseHandSignatures", data);
        pdfReader.removeWidgetsOfType(PageWidget.WidgetType.RAW_IMAGE);
        viewerState.setLastError(new PdfCancelSaveInkSignature(why));
    }

    @Override
    public void cancelSaveInkSignatureWithAlert() {
        // Runs the same exit flow as the back key, ignoring document changes, which may ask the
        // user whether to save.
        handleExitRequest(true);
    }

    @Override
    public void clearBottomStatusBarState() {
        // Resets the bar only after it has fully shown. The progress spinner is made visible
        // again, so the next popupBottomStatusBar shows it; popupBottomStatusMessage hides it
        // again.
        if (bottomStatusShown) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomStatusText.setText("");
                    visibilityGone(bottomStatusView);
                    visibilityShow(bottomStatusProgress);
                    bottomStatusShown = false;
                }
            });
        }
    }

    @Override
    public void clearCache() {
        // Deletes cached files on a background task; onCacheCleared is the completion hook.
        new RhPdfDocumentCleanCacheTask().setCallback(this).execute();
    }

    @Override
    public void closeAttachment() {
        // Closing an attachment restores the shown params and file name from the stash in
        // ViewerState, then reopens as a configuration change so the saved page and zoom are
        // reused.
        if (null != attachment) {
            //关闭附件的时候将主文档信息更新至正在显示的文档信息参数，但是并不回退原始文档信息
            params = viewerState.getParams();
            documentFilePath = viewerState.getFileName();
            attachment = null;
        }

        reloadType = RhPDFReaderApi.ReloadType.CONFIGURATION_CHANGED;
        closeDocument();
        openDocument();
    }

    @Override
    public void closeDocument() {
        // DocumentClosed is broadcast only for a real close, not while reloadDocument is swapping
        // files.
        if (!documentReloading) {
            Bundle data = new Bundle();
            data.putString("DocumentFile", getDocumentSourceFile());
            sendInternalEvent("InternalEvent.DocumentClosed", data);
        }

        // Saves the current page, zoom, page origin and scroll offset into ViewerState before the
        // layout is closed, so that loadPdfDocument and finishDocumentSetup can restore the same
        // position after reopening.
        if (null != pdfReader && null != pageContext && null != pdfReader.getPdfFile()) {
            int selectedPage = this.pdfReader.getCurrentPage();
            PointF selectedPageOrigin = pageContext.getPageOrigin(selectedPage);
            float scale = pdfReader.getZoom();
            float offset = pdfReader.getPositionOffset();
            viewerState.setSelectedPage(selectedPage);
            viewerState.setCurrentPageScale(scale);
            viewerState.setPageCenter(selectedPageOrigin);
            viewerState.setPageProgress(offset);
        }

        // The reader is closed, detached and dropped. openDocument builds a fresh one on the next
        // open.
        if (null != pdfReader) {
            PageLayout pageLayout = pdfReader.getPdfFile();
            if (null != pageLayout) {
                pageLayout.close();
            }
            readerContainer.removeView(pdfReader);
            pdfReader = null;
        }

        // The writer's copy is closed only for ANNOTATION_TYPE_SET reloads. loadComplete then
        // skips reopening it, and the save paths reopen it lazily with openDocumentIfClosed.
        if (null != fileWriter && RhPDFReaderApi.ReloadType.ANNOTATION_TYPE_SET.equals(reloadType)) {
            try {
                fileWriter.closeDocument(getDocumentId());
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }

        if (null != pageContext) {
            pageContext.reset();
        }

        documentLoaded = false;
        closed = true;
    }

    /**
     * When changes are not ignored, destroy runs only if handleExitRequest did not consume the
     * request, for example by asking to save an annotation or closing an open panel.
     */
    @Override
    public void closeDocumentAndFinish(boolean ignoreDocumentChanges) {
        if (ignoreDocumentChanges) {
            destroy();
        } else {
            if (!handleExitRequest(true)) {
                destroy();
            }
        }
    }

    @Override
    public EventReceiver createMessageReceiver() {
        // Returns a receiver scoped to the same prefix this view broadcasts on.
        return new EventReceiver(eventPrefix);
    }

    /**
     * Tears down in a fixed order: it closes the document and the writer connection, clears caches
     * and listeners, broadcasts PDFClosedEvent, resets ViewerState, cancels network work, restores
     * the placeholder and finally notifies the closed listener. The reader is captured before
     * closeDocument clears the field, so its entities can still be cleared and it can be recycled.
     */
    @Override
    public void destroy() {
        PDFReader closingReader = pdfReader;
        closeDocument();
        unbindWriterService();
        DocumentCache.clear();
        NativeSignatureEntry.Cache.clear();
        setOnKeyListener(null);
        if (null != activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }

        if (null != eventReceiver) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(eventReceiver);
        }

        if (null != closingReader) {
            closingReader.clearEntities();
            closingReader.recycle();
        }
        if (null != messagePoster) {
            Bundle evtData = new Bundle();

            // In-memory documents are reported with a fixed label instead of a path.
            // ContentModified is true after any edit or after any reload.
            String documentFile = isOffDiskDocument() ? "内存数据(in-memory byte[])" : getDocumentSourceFile();
            evtData.putString("DocumentFile", documentFile);
            evtData.putBoolean("ContentModified", contentModified || reloadCount > 0);
            messagePoster.sendPdfEvent(activity, "InternalEvent.PDFClosedEvent", evtData);
        }
        if (null != viewerState) {
            viewerState.reset();
        }

        // An unfinished upload is cancelled, and its temp copy and any overridden upload address
        // are cleaned up right away.
        if (null != uploadTask && !uploadTask.isCancelled()) {
            uploadTask.cancel();
            uploadTask = null;
            //如果是临时复制的文件则实时删除
            cleanUpUpload();
            RhLogger.e("有文件上传任务未完成");
        }

        if (null != downloadTask) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        NativesHelper.cancelAnyNetworkOps();

        clearCache();

        // Only a view that is still attached gets the placeholder back; onDetachedFromWindow sets
        // detached first.
        if (!detached) {
            removeAllViews();
            addPlaceholderView();
        }

        pdfReader = null;
        pageViewType = null;
        reloadCount = 0;

        if (null != sessionId) {
            sessionId.destroy();
        }
        if (null != documentClosedListener) {
            documentClosedListener.onDocumentClosed();
        }
    }

    /**
     * With a vendor theme, the colour resource is looked up by name: a fixed prefix, the
     * lowercased vendor and theme, then "accent_color". Vendor "Red" with theme "Night", for
     * example, looks up a name ending in "red_night_accent_color". A missing resource is logged,
     * and the default accent colour is returned.
     */
    @Override
    public int getAccentColor() {
        int colorRes = R.color.mosdk_pdf_accent;
        if (hasOEMTheme()) {
            try {
                String colorName = "mosdk_" + oemTheme.getVendor().toLowerCase()
                        + "_" + oemTheme.getTheme().toLowerCase() + "_accent_color";

                colorRes = AppCompatResourceImpl.of(activity).color(colorName);
            } catch (Resources.NotFoundException ex) {
                Log.e("SampleVendor", "获取自定义主题颜色失败");
            }
        }

        return colorRes;
    }

    /**
     * Resolves the resource id from getAccentColor into an ARGB colour value for the activity's
     * theme.
     */
    public int getAccentColorInt() {
        return ContextCompat.getColor(activity, getAccentColor());
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        if (null != runnable) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public Activity getActivity() {
        // Casts the view's own context, which attachContext has required to be an Activity.
        return (Activity) getContext();
    }

    @Override
    public AssetManager getAssets() {
        return activity.getAssets();
    }

    @Override
    public List<Attachment> getAttachments() {
        // Returns the attachments in params, or a new empty list before params exist.
        if (null != params) {
            return params.getAttachments();
        }
        return new ArrayList<>();
    }

    @Override
    public boolean getBooleanExtra(String key, boolean defaultValue) {
        return getIntent().getBooleanExtra(key, defaultValue);
    }

    @Override
    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return getUiSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Adds up the length of each direct entry in the roaming and cache directories without
     * descending into subdirectories, then divides by 1024 twice using integer division. For
     * example, 3,000,000 bytes gives 2929 and then 2 MB. Any Throwable stops the scan, and
     * whatever was summed so far is returned.
     */
    @Override
    public long getCacheSizeInMb() {
        long cacheSize = 0;
        try {
            File roamingDirectory = IOUtils.getRoamingDirectory();
            File cacheDir = IOUtils.getCacheDirectory();
            if (roamingDirectory.isDirectory()) {
                File[] roamingFiles = roamingDirectory.listFiles();
                if (null != roamingFiles) {
                    for (File roamingFile : roamingFiles) {
                        cacheSize += roamingFile.length();
                    }
                }
            }
            if (cacheDir.isDirectory()) {
                File[] cacheFiles = cacheDir.listFiles();
                if (null != cacheFiles) {
                    for (File cacheFile : cacheFiles) {
                        cacheSize += cacheFile.length();
                    }
                }
            }
        } catch (Throwable t) {

        }
        return cacheSize / 1024 / 1024;
    }

    @Override
    public int getControllerActivatedColor() {
        // Same lookup as getAccentColor, with the name ending in "controller_activated_color" and
        // the same default.
        int colorRes = R.color.mosdk_pdf_accent;
        if (hasOEMTheme()) {
            try {
                String colorName = "mosdk_" + oemTheme.getVendor().toLowerCase()
                        + "_" + oemTheme.getTheme().toLowerCase() + "_controller_activated_color";

                colorRes = AppCompatResourceImpl.of(activity).color(colorName);
            } catch (Resources.NotFoundException ex) {
                Log.e("SampleVendor", "获取自定义主题颜色失败");
            }
        }

        return colorRes;
    }

    public int getControllerActivatedColorInt() {
        return ContextCompat.getColor(activity, getControllerActivatedColor());
    }

    @Override
    public String getCurrentTitle() {
        return title;
    }

    @Override
    public CustomNavigationTabCreator getCustomTabCreator() {
        return tabCreator;
    }

    /**
     * Creates the helper on first use and creates a new one whenever the readable database is
     * null, closed or throws, so callers always get a helper to query.
     */
    @Override
    public DocumentDatabaseHelper getDbHelper() {
        if (null == dbHelper) {
            dbHelper = new DocumentDatabaseHelper(activity);
        } else {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (null == db || !db.isOpen()) {
                    dbHelper = new DocumentDatabaseHelper(activity);
                }
            } catch (Throwable t) {
                dbHelper = new DocumentDatabaseHelper(activity);
            }

        }
        return dbHelper;
    }

    @Override
    public int getDisabledTextColor() {
        // getRawColor builds the vendor colour name from "disabled_text". Without a vendor theme
        // the built-in disabled text colour is used.
        int disabledTextColor;
        if (hasOEMTheme()) {
            disabledTextColor = ContextCompat.getColor(activity,
                    getRawColor("disabled_text"));
        } else {
            disabledTextColor = ContextCompat.getColor(activity,
                    R.color.mosdk_default_disabled_text_color);
        }
        return disabledTextColor;

    }

    @Override
    public String getDocumentFile() {
        // An empty shown path falls back to the local address in params; with no params, the empty
        // or null path is returned as is.
        if (TextUtils.isEmpty(documentFilePath)) {
            if (null != params) {
                return params.getDocumentLocalAddress();
            }
        }
        return documentFilePath;
    }

    @Override
    public String getDocumentId() {
        return params.getDocumentId();
    }

    @Override
    public String getDocumentPassword() {
        return documentPassword;
    }

    @Override
    public String getDocumentSourceFile() {
        // Equals getDocumentFile, except that OFD sources report the OFD path, so events name the
        // file the host opened.
        String documentFile = getDocumentFile();
        if (isLoadFromOfdFile()) {
            documentFile = ofdFilePath;
        }
        return documentFile;
    }

    @Override
    public String getEventPrefix() {
        return eventPrefix;
    }

    @Override
    public Bundle getExtras() {
        return getIntent().getExtras();
    }

    @Override
    public float getFloatPreference(String key, float defaultValue) {
        return getUiSharedPreferences().getFloat(key, defaultValue);
    }

    @Override
    public FontProvider getFontProvider() {
        return fontProvider;
    }

    @Override
    public FragmentManager getFragmentManager() {
        return activity.getFragmentManager();
    }

    @Override
    public int getIntExtra(String key, int defaultValue) {
        return getIntent().getIntExtra(key, defaultValue);
    }

    @Override
    public int getIntPreference(String key, int defaultValue) {
        return getUiSharedPreferences().getInt(key, defaultValue);
    }

    /**
     * Returns the stored viewer preference. A default is built from the current settings: scroll
     * direction from orientation and layout, fit from the page fit, and fixed values for the rest.
     * That default is saved and returned only when the table is empty; otherwise the first stored
     * row is returned. Any database error returns the unsaved default.
     */
    @Override
    public PdfViewerPreference getLastPreference() {
        PdfViewerPreference preference;
        PDFPageOrientation orientation = settings.getOrientation();
        PDFPageFit fit = settings.getPageFit();
        PDFPageLayout pageLayout = settings.getPageLayout();
        boolean multiWholeMode = PDFPageOrientation.HORIZONTAL.equals(orientation)
                && PDFPageLayout.MULTI_PAGES.equals(pageLayout);

        preference = new PdfViewerPreference(multiWholeMode ? "HORIZONTAL" : "VERTICAL",
                fit.name(),
                2,
                false,
                2,
                true,
                true,
                true,
                false,
                false);
        try {
            final PdfViewerPreferenceDao prefDao = getPreferenceDb();
            if (prefDao.count() == 0) {
                preference = prefDao.save(preference);
            } else {
                preference = (PdfViewerPreference) prefDao.queryAll().get(0);
            }
        } catch (Throwable t) {
            //ignore
        }
        return preference;
    }

    /**
     * Returns null unless fine or coarse location permission is granted. It then tries the last
     * known fix from the GPS, network, passive and "fused" providers in turn, keeping the first
     * non-null one. No new fix is requested.
     */
    public Location getLocation() {
        Context appContext = activity.getApplicationContext();
        Location result = null;
        if (ActivityCompat.checkSelfPermission(appContext, "android.permission.ACCESS_FINE_LOCATION")
                   != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(appContext, "android.permission.ACCESS_COARSE_LOCATION")
                    != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        LocationManager locationManager
                = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);

        //依次通过GPS、网络、被动、混合方式获取位置
        if (null != locationManager) {
            result = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (null == result) {
            if (null != locationManager) {
                result = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (null == result) {
                if (null != locationManager) {
                    result = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }

                if (null == result && null != locationManager) {
                    result = locationManager.getLastKnownLocation("fused");
                }
            }
        }
        return result;
    }

    @Override
    public long getLongPreference(String key, long defaultValue) {
        return getUiSharedPreferences().getLong(key, defaultValue);
    }

    @Override
    public EventBroadcaster getMessagePoster() {
        return messagePoster;
    }

    @Override
    public int getNormalTextColor() {
        int normalTextColor;
        if (hasOEMTheme()) {
            normalTextColor = ContextCompat.getColor(activity,
                    getRawColor("normal_text"));
        } else {
            normalTextColor = ContextCompat.getColor(activity,
                    R.color.mosdk_default_normal_text_color);
        }
        return normalTextColor;
    }

    @Override
    public final OEMTheme getOEMTheme() {
        return oemTheme;
    }

    @Override
    public PageViewState getPageContext() {
        return pageContext;
    }

    @Override
    public RhPDFPageViewType getPageViewType() {
        return pageViewType;
    }

    @Override
    public com.evtania.app.support.Params getParams() {
        return params;
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String key) {
        return getIntent().getParcelableExtra(key);
    }

    /**
     * Returns the fallback when the extra is absent. The cast to T is unchecked, so a value of
     * another type fails only where the caller uses it.
     */
    @Override
    public <T extends Parcelable> T getParcelableExtra(String key, T fallback) {
        Parcelable value = getIntent().getParcelableExtra(key);
        if (null == value) {
            return fallback;
        }
        return (T) value;
    }

    @Override
    public PdfViewerPreferenceDao getPreferenceDb() {
        return getDbHelper().pdfViewerPreferenceDao();
    }

    @Override
    public int getPrimaryColor() {
        // Same lookup as getAccentColor, with the name ending in "primary_color" and the default
        // primary colour.
        int colorRes = R.color.mosdk_pdf_primary;
        if (hasOEMTheme()) {
            try {
                String colorName = "mosdk_" + oemTheme.getVendor().toLowerCase()
                        + "_" + oemTheme.getTheme().toLowerCase() + "_primary_color";

                colorRes = AppCompatResourceImpl.of(activity).color(colorName);
            } catch (Resources.NotFoundException ex) {
                Log.e("SampleVendor", "获取自定义主题颜色失败");
            }
        }

        return colorRes;
    }

    public int getPrimaryColorInt() {
        return ContextCompat.getColor(activity, getPrimaryColor());
    }

    @Override
    public int getPrimaryControlColor() {
        // Same lookup, with the name ending in "primary_control_color" and the default primary
        // control colour.
        int colorRes = R.color.mosdk_pdf_primary_control;
        if (hasOEMTheme()) {
            try {
                String colorName = "mosdk_" + oemTheme.getVendor().toLowerCase()
                        + "_" + oemTheme.getTheme().toLowerCase() + "_primary_control_color";

                colorRes = AppCompatResourceImpl.of(activity).color(colorName);
            } catch (Resources.NotFoundException ex) {
                Log.e("SampleVendor", "获取自定义主题颜色失败");
            }
        }

        return colorRes;
    }

    public int getPrimaryControlColorInt() {
        return ContextCompat.getColor(activity, getPrimaryControlColor());
    }

    @Override
    public int getPrimaryDarkColor() {
        // Same lookup, with the name ending in "primary_dark_color". The default here is the black
        // dark primary colour.
        int colorRes = R.color.mosdk_black_primary_dark;
        if (hasOEMTheme()) {
            try {
                String colorName = "mosdk_" + oemTheme.getVendor().toLowerCase()
                        + "_" + oemTheme.getTheme().toLowerCase() + "_primary_dark_color";

                colorRes = AppCompatResourceImpl.of(activity).color(colorName);
            } catch (Resources.NotFoundException ex) {
                Log.e("SampleVendor", "获取自定义主题颜色失败");
            }
        }

        return colorRes;
    }

    public int getPrimaryDarkColorInt() {
        return ContextCompat.getColor(activity, getPrimaryDarkColor());
    }

    /**
     * General form of the vendor colour lookup: the fragment is placed before "_color", so
     * "normal_text" looks up a name ending in "normal_text_color". The accent colour is the
     * fallback for every fragment.
     */
    public int getRawColor(String colorNameFragment) {
        int colorRes = R.color.mosdk_pdf_accent;
        if (hasOEMTheme()) {
            try {
                String colorName = "mosdk_" + oemTheme.getVendor().toLowerCase()
                        + "_" + oemTheme.getTheme().toLowerCase() + "_" + colorNameFragment + "_color";

                colorRes = AppCompatResourceImpl.of(activity).color(colorName);
            } catch (Resources.NotFoundException ex) {
                Log.e("SampleVendor", "获取自定义主题颜色失败");
            }
        }

        return colorRes;
    }

    @Override
    public PDFReader getReaderView() {
        return pdfReader;
    }

    @Override
    public ResponseType getResponseType() {
        // Falls back to TEXT when params give no upload response type.
        ResponseType responseType = params.getUploadResponseType();
        if (null != responseType) {
            return responseType;
        }
        return ResponseType.TEXT;
    }

    @Override
    public PDFSettings getSettings() {
        return settings;
    }

    @Override
    public String getString(int resId) {
        return activity.getString(resId);
    }

    @Override
    public String getStringExtra(String key, String defaultValue) {
        // The Intent's own getter has no default, so a missing key maps to defaultValue here.
        String value = getIntent().getStringExtra(key);
        return null == value ? defaultValue : value;
    }

    @Override
    public String getStringPreference(String key, String defaultValue) {
        return getUiSharedPreferences().getString(key, defaultValue);
    }

    @Override
    public androidx.fragment.app.FragmentManager getSupportFragmentManager() {
        // Returns null when the host is not an AppCompatActivity.
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getSupportFragmentManager();
        }
        return null;
    }

    @Override
    public SharedPreferences getUiSharedPreferences() {
        // Every UI preference here lives in one private SharedPreferences file, and keys such as
        // the night-mode flag are shared with the sub-views through the same file.
        return activity.getSharedPreferences("MOSDKUIConfigs", Context.MODE_PRIVATE);
    }

    /**
     * 获取当前打开的文件解密、更新后的解密文件所在的工作目录
     * @return 打开的打开文件对应的临时文件夹
     */
    @Override
    public File getWorkingDirectory() {
        // The directory name is "~" followed by an MD5: of the trimmed remote URL when it starts
        // with "http", otherwise of the name IOUtils.getFileName derives from the local file name.
        // It is created under the marshall directory if missing. The result is null when the local
        // file does not exist or any step throws.
        File originalFile = new File(params.getDocumentLocalAddress());
        File workingDir = null;
        if (originalFile.exists()) {
            try {
                String docId;
                String docUrl = params.getDocumentRemoteAddress();
                if (!TextUtils.isEmpty(docUrl) && docUrl.startsWith("http")) {
                    docId = MD5Utils.encodeToString(docUrl.trim());
                } else {

                    docId = MD5Utils.encodeToString(IOUtils.getFileName(originalFile.getName()));
                }
                workingDir = new File(IOUtils.getMarshallDirectory(), "~" + docId);
                if (!workingDir.exists()) {
                    workingDir.mkdirs();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return workingDir;
    }

    @Override
    public void handleIntent(final Intent intentToHandle) {
        // Runs on the main looper. New extras are merged into the private intent, replacing equal
        // keys, and setupViewer runs. A null intent or a missing bundle only shows a toast.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != intentToHandle) {
                    Bundle extras = intentToHandle.getExtras();
                    if (null != extras) {
                        intent.putExtras(extras);
                        setupViewer();
                    } else {
                        toast("打开文档失败：无效的参数");
                    }
                } else {
                    toast("打开文档失败：无效的参数");
                }
            }
        });
    }

    @Override
    public final boolean hasOEMTheme() {
        return null != oemTheme;
    }

    @Override
    public void hideBottomStatusBar() {
        // Fades the bar out, then clearBottomStatusBarState hides it and resets its text.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomStatusView.animate().alpha(0f).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                clearBottomStatusBarState();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }
                ).start();
            }
        });
    }

    public void hideOptionsMenu() {
        optionsMenu.hide();
    }

    public void hideOptionsMenuThen(Runnable runnable) {
        optionsMenu.hide(runnable);
    }

    /**
     * The label becomes INVISIBLE and the wrapper GONE, both through posted visibility changes.
     */
    @Override
    public void hideContentProgressView() {
        visibilityHide(progressLabel);
        visibilityGone(progressWrapper);
    }

    @Override
    public void hideContentView() {
        visibilityGone(contentView);
    }

    @Override
    public void hideControllersView() {
        visibilityGone(controllersView);
    }

    /**
     * Marks the view detached before destroy, so destroy does not add a placeholder to a view that
     * is leaving the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        this.detached = true;
        this.destroy();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isAttachmentInView() {
        return null != attachment;
    }

    @Override
    public boolean isLoadFromOfdFile() {
        if (null != params) {
            com.evtania.app.support.Params.RawFileType rawFileType = params.getRawFileType();
            return com.evtania.app.support.Params.RawFileType.OFD.equals(rawFileType);
        }
        return false;
    }

    @Override
    public boolean isNightModeEnabled() {
        return getBooleanPreference("MOSDKUIConfigs.NightMode", false);
    }

    /**
     * STREAM and ENCRYPTED_STREAM documents live in DocumentCache bytes instead of a file; with no
     * params, this returns false.
     */
    @Override
    public boolean isOffDiskDocument() {
        if (null == params) {
            return false;
        }
        com.evtania.app.support.Params.DataType dataType = params.getDataType();
        return com.evtania.app.support.Params.DataType.STREAM.equals(dataType)
                || com.evtania.app.support.Params.DataType.ENCRYPTED_STREAM.equals(dataType);
    }

    @Override
    public boolean isOffDiskDocumentEncrypted() {
        com.evtania.app.support.Params.DataType dataType = params.getDataType();
        return isOffDiskDocument() && com.evtania.app.support.Params.DataType.ENCRYPTED_STREAM.equals(dataType);
    }

    /**
     * Called when the PDFView finishes loading. It records the file, id, password, outline and
     * page count in ViewerState, creates or refreshes pageContext and sets the title. It then runs
     * finishDocumentSetup and connects the writer. The first load binds the service, whose
     * onServiceConnected opens the document; later loads reopen it directly, except after
     * ANNOTATION_TYPE_SET, when the save paths reopen it.
     */
    @Override
    public void loadComplete(int numberOfPages) {
        viewerState.setCurrentFile(params.getDocumentLocalAddress());
        viewerState.setCurrentFileId(params.getDocumentId());
        viewerState.setCurrentFilePassword(documentPassword);
        viewerState.setOutlines(pdfReader.getTableOfContents());
        viewerState.setTotalPages(numberOfPages);

        if (pageContext != null) {
            pageContext.applySettings(this, numberOfPages, settings);
        } else {
            pageContext = PageViewState.create(this, numberOfPages, settings);
        }

        title = params.getDocumentTitle();
        setTitle(title, false);

        // Thumbnails are created again after every load, so they match the newly opened file.
        thumbnailsView.create();
        hideContentProgressView();
        documentLoaded = true;
        documentReloading = false;
        finishDocumentSetup();
        if (null == fileWriter) {
            bindWriterService();
        } else {
            if (!RhPDFReaderApi.ReloadType.ANNOTATION_TYPE_SET.equals(reloadType)) {
                openWriterDocument();
            }
        }

        checkMemory();
        if (null != documentReadyListener) {
            documentReadyListener.onDocumentReady();
        }
    }

    /**
     * Reopens the writer's copy if needed and sends the serialized markup. The result comes back
     * through onTextMarkupComplete, which reloads the marked file in TEXT mode. Without a writer
     * connection the request is dropped.
     */
    @Override
    public void markupText(RhPdfTaskParameters.TextMarkupTaskParameters markup) {
        if (null != fileWriter) {
            try {
                fileWriter.openDocumentIfClosed(getDocumentId(),
                        pageContext.getDocumentPath(), documentPassword);

                byte[] bytes = markup.toByteArray();
                fileWriter.markupText(getDocumentId(), bytes);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void notifyCustomTabCreatorChanged(CustomNavigationTabCreator creator) {
        this.tabCreator = creator;
    }

    /**
     * Hides the options menu first and runs the action once it is hidden. Codes map as: 1
     * immersive toggle, 2 text selection, 4 outlines, 5 product info, 6 close, 7 thumbnails, 8
     * preferences, 9 attachments and 10 the page configuration menu anchored to the toolbar's more
     * button. Code 1 assumes the activity implements UIImmersiveView.
     */
    @Override
    public void onBuildInOptionsItemClicked(BuildInOptionsItem item) {
        final int code = item.getCode();
        hideOptionsMenuThen(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case 1:
                        ((UIImmersiveView) activity).toggleImmersiveMode();
                        break;
                    case 2:
                        setPageViewType(RhPDFPageViewType.TEXT);
                        break;
                    case 4:
                        outlinesView.show();
                        break;
                    case 5:
                        showProductInfo();
                        break;
                    case 6:
                        closeDocumentAndFinish(false);
                        break;
                    case 7:
                        showThumbnails();
                        break;
                    case 8:
                        showPreferences();
                        break;
                    case 9:
                        fileAttachment.show();
                        break;
                    case 10:
                        if (activity instanceof RhPDFToolbarApi) {
                            View moreButton = ((RhPDFToolbarApi) activity).getToolbarMoreButton();
                            if (null != moreButton) {
                                pageConfigMenu.show(moreButton);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reloads only a loaded, attached and open document. pageViewType is cleared first, so the
     * mode set after the reload is applied even if it equals the old one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (documentLoaded && !detached && !closed) {
            showHomeAsUp(true);
            pageViewType = null;
            if (null != tabNavigation) {
                tabNavigation.hide();
            }
            reloadDocument(RhPDFReaderApi.ReloadType.CONFIGURATION_CHANGED);
        }
    }

    /**
     * Handles the result on the UI thread and ignores it once the document is closed. A true
     * result carries the bytes: they are decrypted for ENCRYPTED_STREAM, stored in DocumentCache
     * and the source becomes MEMORY. A false result with an existing file makes that file the
     * LOCAL source. Either case reopens the document, which no longer counts as remote and so is
     * not downloaded again.
     */
    @Override
    public void onDownloadComplete(final boolean result, final File fromFile, final byte[] fromBytes,
                                   final String responseHeaders) {
        if (!closed) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideContentProgressView();
                    Map<String, List<String>> httpHeaders = HeaderParser.parse(responseHeaders);

                    if (result) {
                        // Encrypted streams need a provider class from DataProviderUtils. The
                        // first one whose new instance accepts this address, form fields, headers
                        // and download type decodes the bytes. Instances that fail to construct
                        // are skipped, and having no provider or a decode error ends the open with
                        // a toast.
                        if (isOffDiskDocumentEncrypted()) {
                            List providers = DataProviderUtils.queryProviders(activity);
                            if (providers.isEmpty()) {
                                toast(activity.getString(R.string.mosdk_open_failed_file_damaged));
                                return;
                            }
                            DocumentDataProvider dataProvider = null;
                            for (Object providerClass : providers) {
                                try {
                                    DocumentDataProvider provider
                                            = (DocumentDataProvider) ((Class<?>) providerClass).newInstance();
                                    boolean assignable = provider.isAssignableFor(params.getDocumentRemoteAddress(),
                                            null != formFields ? formFields.toQueryParams() : null, httpHeaders,
                                            com.evtania.app.support.Params.DataType.ENCRYPTED_STREAM,
                                            DocumentDataProvider.CallbackType.DOWNLOAD);
                                    if (assignable) {
                                        dataProvider = provider;
                                        break;
                                    }
                                } catch (Throwable ignore) {

                                }
                            }
                            if (null != dataProvider) {
                                try {
                                    DocumentCache.setBytes(dataProvider.decode(fromBytes));
                                } catch (Throwable t) {
                                    toast(activity.getString(R.string.mosdk_open_failed_with_decryption_err));
                                    return;
                                }
                            } else {
                                toast(activity.getString(R.string.mosdk_open_failed_with_decryption_err));
                                return;
                            }
                        } else {
                            DocumentCache.setBytes(fromBytes);
                        }

                        DownloadResponse response = new DownloadResponse(null, httpHeaders,
                                ResponseType.BINARY, null, null);
                        Bundle data = new Bundle();
                        data.putParcelable("InternalEvent.DownloadTaskResponse", response);
                        messagePoster.sendPdfEvent(activity, "InternalEvent.DownloadTaskSucceed", data);
                        params.setSourceType(com.evtania.app.support.Params.SourceType.MEMORY);
                        params.setDocumentLocalAddress(null);
                        openDocument();
                    } else {
                        if (null != fromFile && fromFile.exists()) {
                            DownloadResponse response = new DownloadResponse(fromFile.getAbsolutePath(),
                                    httpHeaders,
                                    ResponseType.BINARY, null, null);
                            Bundle data = new Bundle();
                            data.putParcelable("InternalEvent.DownloadTaskResponse", response);
                            messagePoster.sendPdfEvent(activity, "InternalEvent.DownloadTaskSucceed", data);
                            params.setSourceType(com.evtania.app.support.Params.SourceType.LOCAL);
                            params.setDocumentLocalAddress(fromFile.getAbsolutePath());
                            openDocument();
                        } else {
                            onDownloadFailed(new FileNotFoundException());
                        }
                    }
                }
            });
        }
    }

    /**
     * Logs the failure, shows a toast and broadcasts DownloadTaskFailed with the Throwable. This
     * is skipped when the document is already closed.
     */
    @Override
    public void onDownloadFailed(Throwable err) {
        if (!closed) {
            RhLogger.e("无法下载文档", err);
            toast(activity.getString(R.string.mosdk_loading_download_failed));
            Bundle data = new Bundle();
            data.putSerializable("Throwable", err);
            data.putString("MessageText", activity.getString(R.string.mosdk_loading_download_failed));
            messagePoster.sendPdfEvent(activity, "InternalEvent.DownloadTaskFailed", data);
        }
    }

    /**
     * Each progress step updates the progress label with the human-readable byte count and
     * broadcasts the raw counts, the metrics and the done flag to the host.
     */
    @Override
    public void onDownloadProgress(long currentBytes, long totalBytes, final NetworkMetrics metrics, boolean done) {
        String size = StringUtils.humanReadableByteCount(currentBytes, false);
        showContentProgressView(activity.getString(R.string.mosdk_loading_downloading) + " - " + size);
        Bundle data = new Bundle();
        data.putParcelable("Params", params);
        ProgressiveData progressiveData = new ProgressiveData(
                activity.getString(R.string.mosdk_loading_downloading), currentBytes,
                totalBytes, metrics, done);
        data.putParcelable("Progressive", progressiveData);
        messagePoster.sendPdfEvent(activity, "InternalEvent.DownloadTaskProgress", data);
    }

    @Override
    public void onDownloadStart() {
        Bundle data = new Bundle();
        data.putParcelable("Params", params);
        messagePoster.sendPdfEvent(activity, "InternalEvent.DownloadTaskStart", data);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of the back key is handled, so the press and release of one back action
        // close once, not twice.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            closeDocumentAndFinish(false);
            return true;
        }
        return false;
    }

    /**
     * Draws the watermark centred on each page and then any pending stamp images. Alpha 125 of 255
     * makes it about half transparent. Text size is the converted watermark size times the current
     * zoom, so the watermark scales with the page.
     */
    @Override
    public void onLayerDrawn(final Canvas canvas, final float pageWidth, final float pageHeight, int displayedPage) {
        if (watermarkText != null) {
            canvas.save();
            watermarkPaint.setAlpha(125);
            watermarkPaint.setTextSize(
                    UIHelper.convertDpToPixel(watermarkTextSize) * pdfReader.getZoom());
            Rect bounds = new Rect();
            watermarkPaint.getTextBounds(watermarkText, 0, watermarkText.length(), bounds);
            int width = bounds.width();
            int height = bounds.height();
            int centerWidth = (int) pageWidth / 2;
            int centerHeight = (int) pageHeight / 2;
            // 以页面中心旋转后绘制水印文字
            canvas.rotate(-45, centerWidth, centerHeight);
            canvas.translate(-width / 2, height / 2);
            watermarkPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(watermarkText, centerWidth, centerHeight, watermarkPaint);
            canvas.translate(width / 2, -height / 2);
            canvas.rotate(45, centerWidth, centerHeight);
            canvas.restore();
        } else if (watermarkImage != null) {
            // The image is rescaled from its original size on every draw: at zoom 1.5, a 200 by
            // 100 image becomes 300 by 150 and is then placed with the same rotation and centring
            // as the text.
            float zoom = pdfReader.getZoom();
            int wmWidth = Math.round(watermarkImage.getWidth() * zoom);
            int wmHeight = Math.round(watermarkImage.getHeight() * zoom);
            Bitmap scaledWatermark = BitmapUtils.scaleBitmap(watermarkImage, wmWidth, wmHeight);
            if (null != scaledWatermark) {
                canvas.save();
                watermarkPaint.setAlpha(125);
                int width = scaledWatermark.getWidth();
                int height = scaledWatermark.getHeight();
                int centerWidth = (int) pageWidth / 2;
                int centerHeight = (int) pageHeight / 2;
                // 以页面中心旋转后绘制水印图片
                canvas.rotate(-45, centerWidth, centerHeight);
                canvas.translate(-width / 2, height / 2);
                canvas.drawBitmap(scaledWatermark, centerWidth, centerHeight, watermarkPaint);
                canvas.translate(width / 2, -height / 2);
                canvas.rotate(45, centerWidth, centerHeight);
                canvas.restore();
            }
        }

        // Pending stamp images are drawn after the watermark, so they appear above it.
        drawRawImageWidgets(canvas, displayedPage);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // In VIEW mode a long press toggles immersive mode when the stored immersive action type
        // is 2; onTap uses type 1.
        if (RhPDFPageViewType.VIEW == pageViewType) {
            PdfViewerPreference preference = getLastPreference();
            if (null != preference && preference.getImmersiveActionType() == 2) {
                ((UIImmersiveView) activity).toggleImmersiveMode();
            }
        }
    }

    /**
     * The copy back over the original failed. If the updated temp file still exists, it is shown
     * in place of the original by a forced reload.
     */
    @Override
    public void onOriginalFileUpdateFailed(String targetFilePath) {
        toast("更新文档失败");
        if (null != targetFilePath) {
            File targetFile = new File(targetFilePath);
            if (targetFile.exists()) {
                reloadDocument(targetFile, RhPDFReaderApi.ReloadType.FORCE);
            }
        }
    }

    /**
     * Logs where the updated file was left and which original it belongs to, for the
     * ReloadFilePending event.
     */
    private void logBackgroundUpdateFailure(File sourceFile, File targetFile) {
        RhLogger.e("文件在后台更新失败，临时把文件保存在："
                + targetFile + ", 原始文档为： " + sourceFile);
    }

    @Override
    public void onOriginalFileUpdated(String docFilePath) {

    }

    /**
     * Shows the outline title, jumps to the outline's offset truncated to int and closes the
     * outline panel.
     */
    @Override
    public void onOutlineClicked(DocumentHandle.Bookmark2 outline) {
        toast(outline.getTitle());
        if (null != pdfReader) {
            pdfReader.jumpTo((int) outline.getOffset());
        }
        outlinesView.hide();
    }

    /**
     * Sets the title from a pattern with the document title, the one-based page and the page
     * count, so page index 0 of 12 shows 1 and 12. It stores the index, hides the signature info
     * and broadcasts PageOnSight. Nothing happens before pageContext exists, but memory is checked
     * on every call.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        if (null != pageContext) {
            setTitle(title = MessageFormat.format(
                    activity.getString(R.string.mosdk_pdf_viewer_title_placeholder),
                    params.getDocumentTitle(), page + 1, pageCount), false);
            this.viewerState.setPageIndex(page);
            this.signatureInfoView.hide();

            Bundle data = new Bundle();
            data.putInt("InternalEvent.PageIndex", page);
            sendInternalEvent("InternalEvent.PageOnSight", data);
        }
        checkMemory();
    }

    /**
     * Night mode is written to settings first, because setPageLayout may reload and the reload
     * reads settings. If the layout is unchanged, no reload happens.
     */
    @Override
    public void onPageConfigurationChanged(PDFPageLayout layout, boolean nightMode) {
        settings.setNightMode(nightMode);
        setPageLayout(layout);
    }

    @Override
    public void onPageError(int page, Throwable err) {

    }

    @Override
    public void onPageWidgetSelected(MotionEvent e, PageWidget pageWidget) {
        // Widgets respond only in VIEW mode. Digital signatures open the signature info view; a
        // stamp opens its properties dialog when pageContext maps the widget to a stamp whose
        // stored page equals the widget's page.
        if (pageViewType == RhPDFPageViewType.VIEW) {
            if (null != pageWidget) {
                PageWidget.WidgetType type = pageWidget.getWidgetType();
                if (PageWidget.WidgetType.DIGITAL_SIGNATURE == type) {
                    int pageIndex = pageWidget.getPageIndex();
                    String identifier = pageWidget.getIdentifier();
                    signatureInfoView.show(pageIndex, identifier);
                } else if (PageWidget.WidgetType.V8STAMP == type) {
                    V8Stamp stamp = pageContext.getStampForWidget(pageWidget);
                    int pageIndex = pageWidget.getPageIndex();
                    signatureInfoView.hide();
                    if (pageIndex > -1 && null != stamp && null != stamp.getData()
                            && stamp.getData().getPage() == pageIndex) {
                        // The dialog gets the session, stamp, page, image id, read-only flag,
                        // session user and event prefix. Its later edits come back as StampMode
                        // and StampDelete events.
                        Bundle data = new Bundle();
                        data.putParcelable("SessionId", sessionId);
                        data.putParcelable("StampData", stamp);
                        data.putInt("PageIndex", pageIndex);
                        data.putString("ImageId", stamp.getImageId());
                        data.putBoolean("DocumentReadOnly", settings.isReadOnly());
                        data.putString("SessionUser", params.getSessionUser());
                        data.putString("events.prefix", getEventPrefix());

                        RhV8StampPropertiesDialog dialog
                                = new RhV8StampPropertiesDialog(activity, data, isNightModeEnabled());
                        dialog.show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onStylusClicked(boolean isEraser) {
        // A stylus click in VIEW mode enters hand-signature mode and reports the event as handled;
        // in other modes it is left to the reader.
        if (RhPDFPageViewType.VIEW == getPageViewType()) {
            setPageViewType(RhPDFPageViewType.HAND_SIGNATURE);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTap(final MotionEvent e) {

        // In VIEW mode with immersive type 1 the tap only toggles immersive mode and returns
        // before the selection is touched.
        if (RhPDFPageViewType.VIEW == pageViewType) {
            PdfViewerPreference preference = getLastPreference();
            if (null != preference && preference.getImmersiveActionType() == 1) {
                ((UIImmersiveView) activity).toggleImmersiveMode();
                return false;
            }
        }

        // Every other tap clears the text selection and all pending raw image widgets, so in
        // stamping mode each tap replaces the previous placement.
        signatureInfoView.hide();
        pdfReader.clearSelection();
        pdfReader.removeRawImageWidgets();

        float zoom = pdfReader.getZoom();
        PageLayout pageLayout = pdfReader.getPdfFile();
        float currentXOffset = pdfReader.getCurrentXOffset();
        float currentYOffset = pdfReader.getCurrentYOffset();
        int page = PdfTouchUtils.eventToPageIndex(e, pdfReader);
        Bitmap bitmap = null;
        // A pending bitmap exists only in STAMPING mode; in every other mode the checks below are
        // skipped, and the tap returns false.
        if (RhPDFPageViewType.STAMPING == pageViewType) {
            bitmap = pageContext.getPendingBitmap();
        }
        if (null != bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            PageWidget pageWidget = new PageWidget();
            pageWidget.setRawImage(bitmap);
            pageWidget.setWidgetType(PageWidget.WidgetType.RAW_IMAGE);
            pageWidget.setEditable(true);
            pageWidget.setIdentifier(DefaultValues.newWidgetId());
            // The widget stores the tap converted to PDF page coordinates. drawRawImageWidgets
            // later derives its bounds from this point.
            pageWidget.setPagePoint(PdfTouchUtils.eventToPdfPoint(e, pdfReader));

            SizeF pageSize = pageLayout.getScaledPageSize(page, zoom);
            float pageOffset = pageLayout.getPageOffset(page, zoom);
            float deltaWidth = width / 2.f;
            float deltaHeight = height / 2.f;

            // 获取实际批注后占用的区域
            RectF rectF = new RectF(e.getX(0) - deltaWidth, e.getY(0) - deltaHeight,
                    e.getX(0) + deltaWidth, e.getY(0) + deltaHeight);
            // A tap-centred box of the bitmap's size is converted to page space to find the
            // image's size on the page. If it cannot be converted, the tap is rejected.
            RectF currentRect = PdfTouchUtils.toPdfRectFromView(rectF, pdfReader);
            if (null == currentRect) {
                return false;
            }
            float aWidth = currentRect.width();
            float aHeight = currentRect.height();

            // 左边距离小于零，超出左边边界
            if (pageWidget.getPagePoint().x - aWidth / 2 < 0) {
                toast("选择的位置超出了页面左侧边界，请重新选择");
                return false;
            }

            // 判断是否超出顶部边界
            float outTopSpace = Math.abs(pdfReader.isSwipeVertical() ? currentYOffset + pageOffset : currentYOffset);
            // With vertical swiping the top space is the absolute value of the y offset plus the
            // page's offset; otherwise it is the absolute value of the y offset alone. The tap is
            // rejected only when that space is smaller than the image height and the space plus
            // that height is greater than the tap's y.
            if (outTopSpace < aHeight && outTopSpace + aHeight > e.getY()) {
                toast("选择的位置超出了页面顶部边界，请重新选择");
                return false;
            }

            // A positive x offset in vertical mode means the page is narrower than the screen and
            // centred, so its width is the screen width minus twice the offset. On a 1080 px
            // screen with offset 90, the page spans 90 to 990, and a tap at 950 with a half width
            // of 60 reaches 1010, so it is rejected.
            if (pdfReader.isSwipeVertical()) {
                if (currentXOffset > 0) {
                    float pageWidth = DensityUtils.getScreenWidth() - currentXOffset * 2;
                    if (e.getX() + deltaWidth > currentXOffset + pageWidth) {
                        toast("选择的位置超出了页面右侧边界，请重新选择");
                        return false;
                    }
                } else if (deltaWidth - (DensityUtils.getScreenWidth() - e.getX(0))
                        > Math.abs(pageSize.getWidth() - (Math.abs(currentXOffset) + DensityUtils.getScreenWidth()))) {
                    toast("选择的位置超出了页面右侧边界，请重新选择");
                    return false;
                }
            } else if (page < pdfReader.getPageCount() - 1) {
                // 下一页的起始位置减去页面间距即为当前页的右侧边界
                float nextPageStart = currentXOffset + pageLayout.getPageOffset(page + 1, zoom);
                // Between horizontal pages, the right edge of this page is where the next page
                // starts minus the zoomed spacing. A tap whose image would reach past it is
                // rejected.
                if (e.getX(0) + deltaWidth > nextPageStart - pdfReader.getSpacingPx() * zoom) {
                    toast("选择的位置超出了页面右侧边界，请重新选择");
                    return false;
                }
            } else {
                //在最后一页
                float rightSpace = DensityUtils.getScreenWidth() - (pageOffset + currentXOffset);
                // On the last page of a horizontal layout, the space right of the page is computed
                // from the screen width, and the image half width is compared against what remains
                // to the right of the tap.
                if (pageSize.getWidth() - rightSpace + (DensityUtils.getScreenWidth() - e.getX(0)) < deltaWidth) {
                    toast("选择的位置超出了页面右侧边界，请重新选择");
                    return false;
                }
            }

            // 判断是否超出底部边界
            if (pageWidget.getPagePoint().y - aHeight / 2 < 0) {
                toast("选择的位置超出了页面底部边界，请重新选择");
                return false;
            }
            // The bitmap's pixel size is kept as the widget's offsets, and drawRawImageWidgets
            // uses it to build the PDF-space bounds around the stored point.
            pageWidget.setPixelOffsets(new PointF(width, height));
            pageWidget.setPageIndex(page);
            pdfReader.addPageWidget(pageWidget);
        }
        // Always returns false, including after adding a widget, so the tap is never reported as
        // consumed.
        return false;
    }

    @Override
    public void onThumbnailsSelected(int page) {
        // Closes the thumbnail panel before jumping, so the jump is seen in the reader.
        hideThumbnails();
        pdfReader.jumpTo(page);
    }

    /**
     * Broadcasts the server response with params, then drops the task, deletes the temp copy,
     * restores any overridden upload address and checks memory.
     */
    @Override
    public void onUploadComplete(final UploadResponse response) {
        Bundle data = new Bundle();
        data.putParcelable("UploadResponseData", response);
        data.putParcelable("Params", params);
        messagePoster.sendPdfEvent(activity, "InternalEvent.UploadTaskComplete", data);

        uploadTask = null;
        cleanUpUpload();
        checkMemory();
    }

    /**
     * Broadcasts the status code, response text, error and current file, then cleans up the same
     * way as a completed upload.
     */
    @Override
    public void onUploadFailed(final int code, final String response, final Throwable ex) {
        Bundle data = new Bundle();
        data.putString("MessageText", "上传失败");
        data.putString("DocumentFile", getDocumentSourceFile());
        data.putString("UploadResponseText", response);
        data.putInt("UploadResponseStatusCode", code);
        data.putSerializable("Throwable", ex);
        data.putParcelable("Params", params);
        messagePoster.sendPdfEvent(activity, "InternalEvent.UploadTaskFailed", data);

        uploadTask = null;
        cleanUpUpload();
    }

    @Override
    public void onUploadProgress(float uploaded, float size, float percent, NetworkMetrics metrics) {
        Bundle data = new Bundle();
        data.putFloat("bytesUploaded", uploaded);
        data.putFloat("totalBytes", size);
        data.putFloat("progress", percent);
        data.putParcelable("metrics", metrics);
        messagePoster.sendPdfEvent(activity, "InternalEvent.UploadTaskProgress", data);
    }

    /**
     * Announces the upload and returns the path unchanged, so a file upload sends exactly the
     * given file.
     */
    @Override
    public String onUploadStart(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("DocumentFile", filePath);
        bundle.putParcelable("Params", params);
        messagePoster.sendPdfEvent(activity, "InternalEvent.UploadTaskStart", bundle);

        return filePath;
    }

    /**
     * For in-memory uploads, encrypted streams are re-encoded by the first provider that accepts
     * the upload address and form fields. An encoding error returns an empty array, and having no
     * provider returns null. Unencrypted bytes are returned as given.
     */
    @Override
    public byte[] onUploadStart(byte[] docBytes) {
        Bundle bundle = new Bundle();
        bundle.putString("DocumentFile", "内存数据(in-memory byte[])");
        bundle.putParcelable("Params", params);
        messagePoster.sendPdfEvent(activity, "InternalEvent.UploadTaskStart", bundle);

        if (isOffDiskDocumentEncrypted()) {
            DocumentDataProvider dataProvider = null;
            List providers = DataProviderUtils.queryProviders(activity);
            for (Object providerClass : providers) {
                try {
                    DocumentDataProvider provider
                            = (DocumentDataProvider) ((Class<?>) providerClass).newInstance();
                    boolean assignable = provider.isAssignableFor(params.getDocumentUploadAddress(),
                            null != formFields ? formFields.toQueryParams() : null, null,
                            com.evtania.app.support.Params.DataType.ENCRYPTED_STREAM,
                            DocumentDataProvider.CallbackType.UPLOAD);
                    if (assignable) {
                        dataProvider = provider;
                        break;
                    }
                } catch (Throwable ignore) {
                    //ignore
                }
            }
            if (null != dataProvider) {
                try {
                    return dataProvider.encode(docBytes);
                } catch (Exception ex) {
                    return new byte[0];
                }
            }
            return null;
        }

        return docBytes;
    }

    @Override
    public void openAttachmentDocument(Attachment attachment) {
        // Only the first attachment stashes the main document's params and file name in
        // ViewerState; opening a second attachment keeps that stash.
        if (null == this.attachment) {
            //首次打开附件的时候需要保存原始、主打开文档信息
            viewerState.setParams(params);
            viewerState.setFileName(documentFilePath);
        }

        this.attachment = attachment;
        params.setDocumentRemoteAddress(attachment.getDownloadUrl());
        params.setDocumentUploadAddress(attachment.getUploadUrl());
        params.setDocumentLocalAddress(attachment.getFilePath());
        params.setDocumentTitle(attachment.getFileName());
        params.setViewMode(attachment.getViewMode());

        // A valid download URL makes the attachment remote and a file path makes it local; with
        // neither, the previous source type is kept.
        if (StringUtils.valid(attachment.getDownloadUrl())) {
            params.setSourceType(com.evtania.app.support.Params.SourceType.REMOTE);
        } else if (StringUtils.valid(attachment.getFilePath())) {
            params.setSourceType(com.evtania.app.support.Params.SourceType.LOCAL);
        }

        // The shown path is cleared so getDocumentFile falls back to the attachment's local
        // address. reloadCount is raised so openDocument does not redo first-open work.
        documentFilePath = null;
        reloadCount += 1;
        reloadType = RhPDFReaderApi.ReloadType.ATTACHMENT;
        closeDocument();
        openDocument();
    }

    @Override
    public void openDocument() {
        // First-open work happens only while reloadCount is 0: announcing the open, and for a main
        // document, snapshotting its params as bytes in ViewerState.
        if (0 == reloadCount) {
            notifyDocumentOpening();

            if (null == attachment) {
                byte[] docBytes = DocumentBytes.toBytes(params);
                viewerState.setOriginalParams(docBytes);
            }
        }

        // closeDocument removes and clears the reader, so every reopen builds a new PDFReader in
        // the same container.
        if (null == pdfReader) {
            pdfReader = new PDFReader(getContext(), null, this);
            readerContainer.addView(pdfReader);
        }

        loadPdfDocument();
    }

    @Override
    public void openDocumentWithPasswordInternal(String password) {
        // A non-null password is also stored in the private extras. The field is always replaced,
        // so passing null clears the password used by the next load.
        Bundle extras = getExtras();
        if (null != extras) {
            if (null != password) {
                extras.putString("DocumentPassword", password);
            }
        }
        documentPassword = password;
        loadPdfDocument();
    }

    /**
     * With a vendor theme in the database, it returns the style named from the vendor, the theme
     * and getViewNameForTheme. A missing style is logged and falls through. The fallback is the
     * day or night viewer style: looked up by name when a vendor theme exists, or taken from the
     * compiled R ids otherwise.
     */
    protected int overrideViewTheme() {
        AppCompatResource resource = AppCompatResourceImpl.of(activity);
        this.oemTheme = loadOEMTheme();
        if (null != oemTheme) {
            String semantics = oemTheme.getVendor();
            String scheme = oemTheme.getTheme();
            String themeReference = semantics + "." + scheme;
            String oemThemeName = "MOSDKAppTheme.OEM." + themeReference + "."
                    + getViewNameForTheme();

            try {
                int themeResId = resource.style(oemThemeName);
                Log.i("SampleVendor", "自定义主题的名称: " + getResources().getResourceName(themeResId));
                return themeResId;
            } catch (Resources.NotFoundException ex) {
                Log.e("SampleVendor", "获取自定义主题失败: " + oemThemeName);
            }
        }

        int themeResId = resource.style(isNightModeEnabled() ? "MOSDKAppTheme.PDFViewer.Dark" : "MOSDKAppTheme.PDFViewer");
        if (!hasOEMTheme()) {
            themeResId = isNightModeEnabled()
                    ? R.style.MOSDKAppTheme_PDFViewer_Dark
                    : R.style.MOSDKAppTheme_PDFViewer;
        }
        return themeResId;
    }

    /**
     * 需要显示底部进度条状态&消息
     */
    @Override
    public void popupBottomStatusBar(final String message) {
        // On fade-in start it resets the bar, which shows the progress spinner again, colours the
        // text for night mode and sets the message. The bar counts as shown only when the fade
        // ends, and it stays until hideBottomStatusBar.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomStatusView.animate().alpha(1.0f).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                clearBottomStatusBarState();
                                int textColor = isNightModeEnabled() ? R.color.mosdk_barely_white
                                        : R.color.mosdk_canvas;
                                bottomStatusText.setTextColor(ContextCompat.getColor(getContext(), textColor));
                                bottomStatusText.setText(message);
                                visibilityShow(bottomStatusView);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                bottomStatusShown = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }
                ).start();
            }
        });
    }

    /**
     * 需要显示底部状态&消息，过一会自动消失的消息
     */
    @Override
    public void popupBottomStatusMessage(final String message) {
        // Unlike popupBottomStatusBar, it hides the spinner, and 2000 ms after the fade-in ends it
        // calls hideBottomStatusBar itself.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomStatusView.animate().alpha(1.0f).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                bottomStatusText.setText(message);
                                visibilityGone(bottomStatusProgress);
                                visibilityShow(bottomStatusView);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Handler handler = new Handler();
                                Runnable task = new Runnable() {
                                    @Override
                                    public void run() {
                                        hideBottomStatusBar();
                                    }
                                };

                                handler.postDelayed(task, 2000);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }
                ).start();
            }
        });
    }

    /**
     * Marks the content modified, counts the reload and records the type, with null meaning FORCE.
     * Every type except ANNOTATION_TYPE_SET returns to VIEW first, so modes are restored by
     * finishDocumentSetup after the load, not carried over.
     */
    @Override
    public void reloadDocument(RhPDFReaderApi.ReloadType type) {
        documentReloading = true;
        contentModified = true;
        reloadCount += 1;
        reloadType = type == null ? RhPDFReaderApi.ReloadType.FORCE : type;
        if (RhPDFReaderApi.ReloadType.ANNOTATION_TYPE_SET != type) {
            setPageViewType(RhPDFPageViewType.VIEW);
        }
        closeDocument();
        openDocument();

        checkMemory();
    }

    /**
     * A file-backed document switches to the given file, which must exist, and otherwise stops
     * with a toast in VIEW mode. In-memory documents ignore the file, since their bytes are
     * already in DocumentCache.
     */
    @Override
    public void reloadDocument(File file, RhPDFReaderApi.ReloadType type) {
        contentModified = true;
        if (!isOffDiskDocument()) {
            if (null == file || !file.exists()) {
                toast(activity.getString(R.string.mosdk_update_file_failed));
                setPageViewType(RhPDFPageViewType.VIEW);
                return;
            }
            documentFilePath = file.getAbsolutePath();
        }
        reloadDocument(type);
    }

    /**
     * Returns true when it consumed the exit request, either by starting a save or prompt, by
     * leaving a mode, or by closing one panel. Otherwise it returns false so the caller may close.
     * ignoreDocModification true always prompts instead of saving silently. reloadType is cleared
     * first.
     */
    private boolean handleExitRequest(final boolean ignoreDocModification) {
        reloadType = null;
        if (null != pageContext) {
            RhPDFPageViewType currentViewType = pageContext.getViewType();
            if (null != pdfReader) {
                switch (currentViewType) {
                    case HAND_SIGNATURE:
                        // Drawing is switched off and checkRawImage answers asynchronously, so the
                        // request is reported as handled at once. The later callback either saves,
                        // prompts through ReaderMessageHandler or cancels when there is no ink.
                        if (!exitPending) {
                            exitPending = true;
                            showContentProgressView();
                            pdfReader.setDrawingMode(false);
                            pdfReader.checkRawImage(new ValueCallback<Boolean>() {
                                @Override
                                public void callback(Boolean response) {
                                    exitPending = false;
                                    hideContentProgressView();
                                    if (response) {
                                        if (!ignoreDocModification && !settings.isPromptUserToSaveSignature()) {
                                            saveInkSignature();
                                        } else {
                                            AppCompatAlertDialog.showTwoButtonMessageDialog(
                                                    activity,
                                                    activity.getString(R.string.mosdk_annotation_exit),
                                                    activity.getString(R.string.mosdk_annotation_save_req),
                                                    activity.getString(R.string.mosdk_save_annot_button_desc),
                                                    activity.getString(R.string.mosdk_exit_button_desc),
                                                    new ReaderMessageHandler(RhPDFReader.this));
                                        }
                                    } else {
                                        cancelSaveInkSignature(activity.getString(R.string.mosdk_annotation_no_data));
                                    }
                                }
                            });
                        }
                        return true;
                    case TEXT_NOTE:
                    case IMAGE_NOTE:
                        // A note mode with no pending note image has nothing to save: the entities
                        // are discarded and the view returns to VIEW. Otherwise the case falls
                        // through to the stamping prompt.
                        if (null == pageContext.getPendingNoteImage()) {
                            pdfReader.deleteSelectedEntity();
                            PDFReader reader = getReaderView();
                            if (null != reader) {
                                reader.clearEntities();
                            }
                            setPageViewType(RhPDFPageViewType.VIEW);
                            return true;
                        }
                        // 已有待保存的批注时按盖章的方式处理
                    case STAMPING:
                        //当已经添加了批注，就询问用户是否保存，
                        //配置中如果选择了不询问用户，就直接保存
                        if (!ignoreDocModification && !settings.isPromptUserToSaveSignature()) {
                            // Saves silently only when changes are not being ignored and the
                            // settings do not require a prompt.
                            saveInkSignature();
                            return true;
                        }
                        AppCompatAlertDialog.showTwoButtonMessageDialog(activity,
                                activity.getString(R.string.mosdk_exit_button_desc),
                                activity.getString(R.string.mosdk_annotation_save_req),
                                activity.getString(R.string.mosdk_save_annot_button_desc),
                                activity.getString(R.string.mosdk_exit_button_desc),
                                new ReaderMessageHandler(RhPDFReader.this));
                        // Switches back to VIEW right after showing the dialog, without waiting
                        // for the user's answer.
                        setPageViewType(RhPDFPageViewType.VIEW);
                        return true;
                    case TEXT:
                        setPageViewType(RhPDFPageViewType.VIEW);
                        return true;
                    default:
                        break;
                }
            }
        }

        // With no mode to leave, one open panel is closed per request, in this order: preferences,
        // outlines, options menu, product info, signature info.
        if (preferencesView.isVisible()) {
            preferencesView.hide();
            return true;
        }
        if (outlinesView.isVisible()) {
            outlinesView.hide();
            return true;
        }
        if (optionsMenu.isVisible()) {
            optionsMenu.hide();
            return true;
        }
        if (isProductInfoVisible()) {
            hideProductInfo();
            return true;
        }
        if (signatureInfoView.isVisible()) {
            signatureInfoView.hide();
            return true;
        }
        return false;
    }

    /**
     * Called from setPageViewType, toggleNightMode and the OptSetViewType handler, so the tab bar
     * is rebuilt for each mode change.
     */
    private void resetTabNavigation() {
        if (null != tabNavigation) {
            tabNavigation.destroy();
        }
        // A new navigation instance is created every time, after the old one is destroyed. Tabs
        // are populated 200 ms later.
        tabNavigation = new CustomTabNavigation(this);
        tabNavigation.create();

        tabNavigation.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabNavigation.populateTabs();
                tabNavigation.show();
            }
        }, 200);
    }

    /**
     * Collects what to save once checkRawImage answers. Raw image widgets come first; if there are
     * none, a pending note annotation is used, and a text note is converted into a
     * PDFDigitalNoteText. Digital-sign mode signs with the first configured key store, and every
     * other mode stores the items as stamp annotations.
     */
    @Override
    public void saveInkSignature() {
        if (null != pdfReader) {
            pdfReader.setDrawingMode(false);
            pdfReader.checkRawImage(new ValueCallback<Boolean>() {
                @Override
                public void callback(Boolean response) {
                    List rawSignatures = pdfReader.getRawPageWidget();
                    final PDFReader.NoteAnnotation noteSignature = pdfReader.getNoteAnnotation();
                    final List signatureList = new ArrayList<>();

                    if (rawSignatures.isEmpty()) {
                        if (noteSignature != null) {
                            if (noteSignature.getEntity() instanceof TextNoteAnnotation) {
                                TextNoteAnnotation noteAnnotation
                                        = (TextNoteAnnotation) noteSignature.getEntity();
                                // The note text copies the annotation's appearance, text, font
                                // size and colour, with a timestamp of the current time, and asks
                                // for no drawn border or timestamp.
                                PDFDigitalNoteText noteText = new PDFDigitalNoteText();
                                noteText.setDrawnBorder(false);
                                noteText.setDrawnTimestamp(false);
                                noteText.setAppearance(noteAnnotation.getAppearance());
                                noteText.setText(noteAnnotation.getTextLayer().getText());
                                noteText.setTimestamp(DateTimeUtils.formatTime(System.currentTimeMillis()));
                                noteText.setTextSize(noteAnnotation.getTextLayer().getFont().getSize());
                                noteText.setTextColor(noteAnnotation.getTextLayer().getFont().getColor());

                                noteSignature.setNoteText(noteText);
                            }
                            signatureList.add(noteSignature);
                        }
                        rawSignatures = signatureList;
                    }

                    if (rawSignatures.isEmpty()) {
                        cancelSaveInkSignature(activity.getString(R.string.mosdk_annotation_no_data));
                        return;
                    }

                    inkSignature = new SimpleInkSignature(rawSignatures);
                    // Digital-sign mode needs a key store: without any, it returns to VIEW and
                    // shows an error dialog instead of saving.
                    boolean noProviders = settings.getKeyStores().isEmpty();
                    if (settings.isDigitalSignMode()) {
                        if (!noProviders) {
                            List<UserKeyStore> keyStores = getSettings().getKeyStores();
                            if (null != keyStores && !keyStores.isEmpty()) {
                                UserKeyStore userKeyStore = keyStores.get(0);
                                saveInkSignature(userKeyStore);
                            }
                        } else {
                            setPageViewType(RhPDFPageViewType.VIEW);
                            AppCompatAlertDialog.showMessageDialog(activity,
                                    activity.getString(R.string.mosdk_annotation_failed),
                                    activity.getString(R.string.mosdk_user_keystore_required));
                        }
                    } else {
                        saveStampAnnotations();
                    }
                }
            });
        } else {
            setPageViewType(RhPDFPageViewType.VIEW);
        }
    }

    /**
     * Signs the pending ink with the key store through the writer's signDocument. The batch has
     * the same layout as the stamp path: a count, then one block per in-range signature with its
     * decoded image, mask, bounds, stamp and sign type. A null or invalid key store falls back to
     * saving plain stamp annotations.
     */
    @Override
    public void saveInkSignature(UserKeyStore keyStore) {
        //允许单、多个手写签批一起提交
        if (null != keyStore && keyStore.isValid()) {

            final List<RawSignature> rawSignatures = inkSignature.getRawSignatures();
            if (rawSignatures != null && !rawSignatures.isEmpty()) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                try {
                    dataOutputStream.writeInt(rawSignatures.size());
                    for (final RawSignature rawSignature : rawSignatures) {
                        int page = rawSignature.getPageIndex();
                        RectF bounds = rawSignature.getBounds();
                        if (bounds != null && pageContext.isPageInRange(page)) {
                            Bitmap bitmap = rawSignature.getRawImage();
                            File stampFile = BitmapUtils.saveToTempFile(bitmap);
                            if (null == stampFile) {
                                toast(activity.getString(R.string.mosdk_sign_failed));
                                return;
                            }

                            byte[] image;
                            byte[] mask;
                            try {
                                // The temp image is decoded to raw data with an optional mask
                                // image. A decode failure ends the signing with a toast.
                                DecodedImage imageData = ImageDecoder.decode(stampFile.getAbsolutePath());
                                image = imageData.getData();
                                DecodedImage maskImage = imageData.getMaskImage();
                                mask = null != maskImage ? maskImage.getData() : null;
                            } catch (MalformedURLException ex) {
                                toast(activity.getString(R.string.mosdk_sign_failed));
                                return;
                            }

                            if (rawSignature instanceof PageWidget) {
                                // For a scaled image widget, the bounds are rebuilt around their
                                // old centre at 0.75 of the bitmap's pixel size. A 400 by 200
                                // bitmap centred at 100, 100 gets bounds from -50, 25 to 250, 175.
                                if (((PageWidget) rawSignature).isScaledImage()) {
                                    PointF initialCenterPoint = new PointF();
                                    initialCenterPoint.x = bounds.left + bounds.width() / 2.f;
                                    initialCenterPoint.y = bounds.top + bounds.height() / 2.f;

                                    float width = bitmap.getWidth() * 0.75f;
                                    float height = bitmap.getHeight() * 0.75f;

                                    bounds = new RectF(initialCenterPoint.x - width / 2.f,
                                            initialCenterPoint.y - height / 2.f,
                                            initialCenterPoint.x + width / 2.f,
                                            initialCenterPoint.y + height / 2.f);
                                }
                            }

                            V8Stamp stamp = createStamp(page, bounds);
                            PDFStampData data = stamp.getData();
                            data.setWidth(bitmap.getWidth());
                            data.setHeight(bitmap.getHeight());

                            String signType;
                            // Stamp and image-note batches are signed as "StampSign" outside
                            // hand-signature mode, text notes as "NoteSign" with their text
                            // attached, and everything else as "HandSign".
                            if (pageViewType != RhPDFPageViewType.HAND_SIGNATURE
                                    && (inkSignature.isStampSignature()
                                    || inkSignature.isImageNoteSignature())) {
                                signType = "StampSign";
                            } else if (inkSignature.isTextNoteSignature()) {
                                //如果是文字批注则填充批注文字
                                if (rawSignature instanceof PDFReader.NoteAnnotation) {
                                    data.setDigitalNoteText(((PDFReader.NoteAnnotation) rawSignature).getNoteText());
                                }
                                signType = "NoteSign";
                            } else {
                                signType = "HandSign";
                            }

                            RhPdfTaskParameters.SignatureAppearanceParameters sigParam
                                    = new RhPdfTaskParameters.SignatureAppearanceParameters(
                                            params.getSessionSignServerLogin(), params.getSessionUser(),
                                            settings.getSignaturePassword(), image, mask,
                                            bitmap.getWidth(), bitmap.getHeight(), page, bounds,
                                            keyStore, settings.getSignatureAppearance(), stamp,
                                            pageContext.getPendingStamp(), signType);

                            IOUtils.writeBytes(dataOutputStream, sigParam.toByteArray());
                        }
                    }

                    // Success returns here with the progress shown, and the result arrives through
                    // onDigitalSignatureCreated or onDigitalSignatureCreateFailed.
                    if (null != fileWriter) {
                        fileWriter.openDocumentIfClosed(getDocumentId(), pageContext.getDocumentPath(), documentPassword);
                        fileWriter.signDocument(getDocumentId(), byteArrayOutputStream.toByteArray());

                        showContentProgressView(activity.getString(R.string.mosdk_signing_document));
                        showHomeAsUp(false);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    IOUtils.close(dataOutputStream);
                    IOUtils.close(byteArrayOutputStream);
                }

                // Reached when there is no writer or a step threw: signing is abandoned with a
                // toast, VIEW mode and the ink released.
                showHomeAsUp(true);
                hideContentProgressView();
                toast(activity.getString(R.string.mosdk_sign_failed));
                setPageViewType(RhPDFPageViewType.VIEW);
                inkSignature.recycle();
            } else {
                cancelSaveInkSignature(activity.getString(R.string.mosdk_annotation_no_data));
                setPageViewType(RhPDFPageViewType.VIEW);
            }
        } else {
            saveStampAnnotations();
        }
    }

    @Override
    public void saveIntPreference(String key, int value) {
        // apply() writes asynchronously, but the in-memory value is visible to the next read at
        // once. The other save*Preference methods work the same way.
        getUiSharedPreferences().edit().putInt(key, value).apply();
    }

    @Override
    public void saveStringPreference(String key, String value) {
        getUiSharedPreferences().edit().putString(key, value).apply();
    }

    @Override
    public void saveBooleanPreference(String key, boolean value) {
        getUiSharedPreferences().edit().putBoolean(key, value).apply();
    }

    @Override
    public void saveFloatPreference(String key, float value) {
        getUiSharedPreferences().edit().putFloat(key, value).apply();
    }

    @Override
    public void saveLongPreference(String key, long value) {
        getUiSharedPreferences().edit().putLong(key, value).apply();
    }

    /**
     * Marks both the content and the original document as modified, so the next
     * resolveDocumentFile also uploads. It clears reloadType, then tells the saved listener and
     * broadcasts PDFSavedEvent with the path.
     */
    @Override
    public void setModified(String filePath) {
        contentModified = true;
        documentModified = true;
        this.reloadType = null;

        if (null != documentSavedListener) {
            documentSavedListener.onDocumentSaved(filePath);
        }
        Bundle data = new Bundle();
        data.putString("DocumentFile", filePath);
        messagePoster.sendPdfEvent(activity, "InternalEvent.PDFSavedEvent", data);
    }

    public void setOnDocumentClosedListener(OnDocumentClosedListener onDocumentClosedListener) {
        documentClosedListener = onDocumentClosedListener;
    }

    public void setOnDocumentReadyListener(OnDocumentReadyListener readyListener) {
        documentReadyListener = readyListener;
    }

    public void setOnDocumentSavedListener(OnDocumentSavedListener documentSavedListener) {
        this.documentSavedListener = documentSavedListener;
    }

    public void setOnDocumentTitleSetListener(OnDocumentTitleSetListener mTitleCallback) {
        this.titleListener = mTitleCallback;
    }

    /**
     * Does nothing when the layout is unchanged. MULTI_PAGES pairs with horizontal orientation and
     * direction, and every other layout with vertical; a reload then applies both.
     */
    @Override
    public void setPageLayout(PDFPageLayout pageLayout) {
        if (null != settings && null != pageLayout) {
            PDFPageLayout currentPageLayout = settings.getPageLayout();
            if (!pageLayout.equals(currentPageLayout)) {
                settings.setPageLayout(pageLayout);
                if (PDFPageLayout.MULTI_PAGES.equals(pageLayout)) {
                    settings.setOrientation(PDFPageOrientation.HORIZONTAL);
                    viewerState.setViewDirection(RhPDFViewDirection.HORIZONTAL);
                } else {
                    settings.setOrientation(PDFPageOrientation.VERTICAL);
                    viewerState.setViewDirection(RhPDFViewDirection.VERTICAL);
                }
                reloadDocument(RhPDFReaderApi.ReloadType.CONFIGURATION_CHANGED);
            }
        }
    }

    /**
     * Switches the interaction mode. It returns early when the mode is unchanged, when the
     * document is not loaded and the mode is not VIEW, or when the settings are read-only and the
     * mode is not VIEW, with a toast. Otherwise it closes panels, configures the reader and tools,
     * updates the title and sign dialogs, notifies pageContext, rebuilds the tab bar and informs
     * the listener.
     */
    @Override
    public void setPageViewType(RhPDFPageViewType type) {
        if (pageViewType == type) {
            return;
        }

        final RuntimeSessionId runtimeSessionId = new RuntimeSessionId(RhPDFReader.class);
        // Null is treated as VIEW, but only after the equality check, so a null request while
        // already in VIEW still runs the full switch.
        if (type == null) {
            type = RhPDFPageViewType.VIEW;
        }

        if (!documentLoaded && RhPDFPageViewType.VIEW != type) {
            return;
        }

        if (settings.isReadOnly() && RhPDFPageViewType.VIEW != type) {
            toast(activity.getString(R.string.mosdk_open_readonly_alert));
            return;
        }

        hideOptionsMenu();
        signatureInfoView.hide();
        hideBottomStatusBar();
        outlinesView.hide();
        penConfigView.hide();
        hideThumbnails();

        // Stored only after all guards pass, so a refused change leaves the old mode in place.
        this.pageViewType = type;

        switch (type) {
            case HAND_SIGNATURE:
                DensityUtils.lockOrientation(activity);
                pdfReader.setTextSelectionEnabled(false);
                textAnnotationTools.hide();
                imageAnnotationTools.hide();
                digitalSignSetup.hide();
                // The stylus is set up once per reader with the current settings. Drawing mode is
                // switched on only in that first setup.
                if (!pdfReader.isStylusInitialized()) {
                    pdfReader.initStylus(settings);
                    pdfReader.setDrawingMode(true);
                }
                // With the custom tab bar visible and the matching setting on, the pen panel stays
                // hidden in hand-signature mode.
                if (tabNavigation.isVisible() && settings.isHidePenConfigOnCustomMenuEnabled()) {
                    penConfigView.hide();
                    break;
                }
                penConfigView.resetPenEraserMode();
                penConfigView.show();
                break;
            case STAMPING:
                digitalSignSetup.show();
                penConfigView.hide();
                textAnnotationTools.hide();
                imageAnnotationTools.hide();
                DensityUtils.lockOrientation(activity);
                pdfReader.setDrawingMode(false);
                pdfReader.setTextSelectionEnabled(false);
                break;
            case TEXT_NOTE:
                DensityUtils.lockOrientation(activity);
                penConfigView.hide();
                imageAnnotationTools.hide();
                digitalSignSetup.hide();
                pdfReader.setDrawingMode(false);
                pdfReader.setTextSelectionEnabled(false);
                textAnnotationTools.show();
                break;
            case IMAGE_NOTE:
                DensityUtils.lockOrientation(activity);
                penConfigView.hide();
                textAnnotationTools.hide();
                digitalSignSetup.hide();
                pdfReader.setDrawingMode(false);
                pdfReader.setTextSelectionEnabled(false);
                imageAnnotationTools.show();
                break;
            case TEXT:
                DensityUtils.lockOrientation(activity);
                pdfReader.setTextSelectionEnabled(true);
                pdfReader.setDrawingMode(false);
                penConfigView.hide();
                textAnnotationTools.hide();
                imageAnnotationTools.hide();
                digitalSignSetup.hide();
                break;
            case VIEW:
            case READ_ONLY:
                // Leaving an editing mode unlocks the screen orientation. Reader calls are skipped
                // before a load, since the reader has no document yet.
                DensityUtils.unlockOrientation(activity);
                penConfigView.hide();
                textAnnotationTools.hide();
                imageAnnotationTools.hide();
                digitalSignSetup.hide();
                if (documentLoaded) {
                    pdfReader.setDrawingMode(false);
                    pdfReader.setTextSelectionEnabled(false);
                }
                break;
            default:
                break;
        }

        // Only VIEW clears the reader's entities and the reload reason; READ_ONLY falls to the
        // plain else branch.
        if (RhPDFPageViewType.VIEW.equals(type)) {
            showHomeAsUp(true);

            if (null != pdfReader) {
                pdfReader.clearEntities();
            }
            reloadType = null;
        } else if (RhPDFPageViewType.TEXT.equals(type)) {
            showHomeAsUp(true, "选择文本");
        } else if (RhPDFPageViewType.HAND_SIGNATURE.equals(type)
                || RhPDFPageViewType.DIGITAL_NOTE.equals(type)
                || RhPDFPageViewType.TEXT_NOTE.equals(type)
                || RhPDFPageViewType.IMAGE_NOTE.equals(type)
                || RhPDFPageViewType.STAMPING.equals(type)) {
            showHomeAsUp(true, "文档签名");
        } else {
            showHomeAsUp(true);
        }

        // The sign dialogs are shown only in STAMPING and hidden in every other mode.
        if (RhPDFPageViewType.STAMPING.equals(type)) {
            showSignDialogs();
        } else {
            hideSignDialogs();
        }

        if (null != pageContext) {
            if (null != pdfReader) {
                // pageContext gets the new mode, the current page and whether to fit the page when
                // signing, tagged with a new session id for this call.
                pageContext.notifyPageViewType(runtimeSessionId, type, pdfReader.getCurrentPage(),
                        settings.isAutoFitPageOnSign());
            }
        }

        resetTabNavigation();

        checkMemory();

        if (null != viewTypeListener) {
            viewTypeListener.onPDFPageViewTypeChanged(type);
        }
    }

    @Override
    public void setPageViewTypeChangeCallback(RhPDFPageViewTypeChanged listener) {
        viewTypeListener = listener;
    }

    @Override
    public void setTitle(final String text, boolean homeAsUp) {
        // Stores the title and forwards it to the host's listener; this view does not display it.
        this.title = text;
        if (null != titleListener) {
            titleListener.onDocumentTitleSet(text, homeAsUp);
        }
    }

    @Override
    public void showContentProgressView() {
        visibilityHide(progressLabel);
        visibilityShow(progressWrapper);
    }

    @Override
    public void showContentProgressView(final String message) {
        // Visibility is posted while the text and colour are set through runOnUiThread, so it can
        // be called from any thread.
        visibilityShow(progressLabel, progressWrapper);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int colorId = isNightModeEnabled() ? R.color.mosdk_barely_white
                        : R.color.mosdk_canvas;
                progressLabel.setTextColor(ContextCompat.getColor(getContext(), colorId));
                progressLabel.setText(message);
            }
        });
    }

    @Override
    public void showContentView() {
        visibilityShow(contentView);
    }

    @Override
    public void showControllersView() {
        visibilityShow(controllersView);
    }

    public void showHomeAsUp(boolean homeAsUp) {

    }

    public void showHomeAsUp(boolean homeAsUp, String title) {

    }

    /**
     * Sign-server mode uses the stamp view for server signing; otherwise the local digital sign
     * dialog is used. hideSignDialogs makes the same choice.
     */
    protected void showSignDialogs() {
        if (settings.isUploadFileToSignServerAndSign()) {
            signServerStampView.show();
        } else {
            digitalSignDialog.show();
        }
    }

    @Override
    public void showStampDialog() {
        showSignDialogs();
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void toast(final String msg) {
        // Each toast uses a new ToastHandler, so the message is shown on the main looper whatever
        // thread calls it.
        new ToastHandler(activity, isNightModeEnabled()).showToast(msg);
    }

    @Override
    public void toast(final int msgRes) {
        String text = activity.getString(msgRes);
        new ToastHandler(activity, isNightModeEnabled()).showToast(text);
    }

    /**
     * Flips the reader's current night mode into settings and the preference. It then recolours
     * product info, replaces the options menu, rebuilds the tabs and reloads, so the page and
     * views pick up the new colours.
     */
    @Override
    public void toggleNightMode() {
        boolean reversed = !pdfReader.isNightMode();
        settings.setNightMode(reversed);
        setNightModePreference(reversed);
        initProductInfo();

        this.optionsMenu = new OptionsMenu(this);
        optionsMenu.create();
        optionsMenu.setCallback(RhPDFReader.this);

        resetTabNavigation();

        reloadDocument(RhPDFReaderApi.ReloadType.CONFIGURATION_CHANGED);
    }

    @Override
    public void updateExtra(String key, Parcelable extra) {
        getIntent().putExtra(key, extra);
    }

    /**
     * Posts the change to the main looper instead of applying it, so it is safe from any thread.
     * Changes posted this way run in posting order, after code already queued.
     */
    @Override
    public void visibilityShow(final View view) {
        if (null != view) {
            // 确保在主线程中更新视图
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void visibilityShow(View... views) {
        // Null or empty arrays are ignored, and each view is posted on its own.
        if (null != views && views.length > 0) {
            for (View view : views) {
                visibilityShow(view);
            }
        }
    }

    @Override
    public void visibilityGone(final View view) {
        if (null != view) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void visibilityGone(View... views) {
        if (null != views && views.length > 0) {
            for (View view : views) {
                visibilityGone(view);
            }
        }
    }

    @Override
    public void visibilityHide(final View view) {
        if (null != view) {
            // 确保在主线程中更新视图
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void visibilityHide(View... views) {
        if (null != views && views.length > 0) {
            for (View view : views) {
                visibilityHide(view);
            }
        }
    }

    private void initProgressView() {
        progressWrapper = rootLayout.findViewById(R.id.mosdk_content_progressbar_wrapper);
        progressLabel = progressWrapper.findViewById(R.id.content_progress_label);
        progressWrapper.setOnTouchListener(new ConsumeTouchListener());
    }

    /**
     * Reloads the updated file only in VIEW mode; during editing the background update is not
     * shown.
     */
    private void onBackgroundFileUpdated(File updatedFile) {
        RhLogger.i("文件在后台已经更新");
        if (RhPDFPageViewType.VIEW.equals(getPageViewType())) {
            reloadDocument(updatedFile, RhPDFReaderApi.ReloadType.FORCE);
        }
    }

    /**
     * The explicit package and action keep the bind inside this app. The service connects later
     * through writerConnection.
     */
    private void bindWriterService() {
        Intent serviceIntent = new Intent(PDFFileWriter.class.getName());
        serviceIntent.setPackage(activity.getPackageName());
        serviceIntent.setAction("com.evtania.app.office.PDF_SERVICE");
        activity.bindService(serviceIntent, writerConnection, Context.BIND_AUTO_CREATE);
        writerServiceBound = true;
    }

    private void addPlaceholderView() {
        addView((FrameLayout) activity.getLayoutInflater().inflate(
                R.layout.mosdk_pdf_reader_embed_placeholder, null), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * After each setup, the settings go back to READ mode and page 0 and are written into the
     * private extras. Anything that reads them later starts from READ on the first page, while
     * reloads restore from ViewerState.
     */
    private void resetViewSettings() {
        settings.setViewMode(PDFViewMode.READ);
        settings.setViewPage(0);
        updateExtra("DocumentSettings", settings);
    }

    protected void initBottomStatusView() {
        bottomStatusView = rootLayout.findViewById(R.id.mosdk_bottom_status_view);
        bottomStatusText = bottomStatusView.findViewById(R.id.mosdk_bottom_status_text);
        bottomStatusProgress = bottomStatusView.findViewById(R.id.mosdk_bottom_status_progress);
        bottomStatusShown = false;
    }

    /**
     * Closes one layer per back press, in this order: preferences, immersive mode, thumbnails,
     * outlines, any non-VIEW mode through handleExitRequest, signature info, product info, text
     * mode. It returns false when nothing was open. A save in progress only adds a toast.
     */
    protected boolean handleBackPressed() {
        if (savingAnnotation) {
            toast("正在保存批注，请稍后");
        }
        if (isPreferencesVisible()) {
            hidePreferences();
            return true;
        } else if (((UIImmersiveView) activity).isImmersiveModeActivated()) {
            ((UIImmersiveView) activity).deActiveImmersiveMode();
            return true;
        } else if (isThumbnailsVisible()) {
            hideThumbnails();
            return true;
        } else if (outlinesView.isVisible()) {
            outlinesView.hide();
            return true;
        } else if (null != pageContext
                && !RhPDFPageViewType.VIEW.equals(pageContext.getViewType())) {
            handleExitRequest(true);
            return true;
        } else if (signatureInfoView.isVisible()) {
            signatureInfoView.hide();
            return true;
        } else if (isProductInfoVisible()) {
            hideProductInfo();
            return true;
        } else if (isTextMode()) {
            setPageViewType(RhPDFPageViewType.VIEW);
            return true;
        }
        return false;
    }

    public void hideSignatureInfo() {
        signatureInfoView.hide();
    }

    public void hideOutlines() {
        outlinesView.hide();
    }

    public void hidePreferences() {
        preferencesView.hide();
    }

    protected void hideSignDialogs() {
        if (settings.isUploadFileToSignServerAndSign()) {
            signServerStampView.hide();
        } else {
            digitalSignDialog.hide();
        }
    }

    public void hideThumbnails() {
        thumbnailsView.hide();
    }

    public boolean isSignatureInfoVisible() {
        return signatureInfoView.isVisible();
    }

    public boolean isOutlinesVisible() {
        return outlinesView.isVisible();
    }

    public boolean isPreferencesVisible() {
        return preferencesView.isVisible();
    }

    /**
     * A source counts as remote only with REMOTE type and a non-empty address; after a download,
     * the source type is changed so this becomes false.
     */
    protected boolean isRemoteDocument() {
        com.evtania.app.support.Params.SourceType sourceType = params.getSourceType();
        if (com.evtania.app.support.Params.SourceType.REMOTE.equals(sourceType)) {
            return !TextUtils.isEmpty(params.getDocumentRemoteAddress());
        }
        return false;
    }

    public boolean isTextMode() {
        return RhPDFPageViewType.TEXT.equals(pageViewType);
    }

    public boolean isThumbnailsVisible() {
        return thumbnailsView.isVisible();
    }

    /**
     * Runs only on the first open. Local sources report the source file, remote ones the title,
     * and memory sources a fixed label flagged as encrypted. Another source type sends an empty
     * bundle.
     */
    protected void notifyDocumentOpening() {
        if (null != params && 0 == reloadCount) {
            Bundle data = new Bundle();
            if (com.evtania.app.support.Params.SourceType.LOCAL.equals(params.getSourceType())) {
                data.putString("DocumentFile", getDocumentSourceFile());
                data.putBoolean("DocumentEncrypted", false);
            } else if (com.evtania.app.support.Params.SourceType.REMOTE.equals(params.getSourceType())) {
                data.putString("DocumentFile", params.getDocumentTitle());
                data.putBoolean("DocumentEncrypted", false);
            } else if (com.evtania.app.support.Params.SourceType.MEMORY.equals(params.getSourceType())) {
                data.putString("DocumentFile", "内存数据(in-memory byte[])");
                data.putBoolean("DocumentEncrypted", true);
            }
            messagePoster.sendPdfEvent(activity, "InternalEvent.PDFOnOpenEvent", data);
        }
    }

    /**
     * Finishes a load on the UI side. It leaves immersive mode, shows the tabs and button,
     * announces the open and syncs the stored preference with the settings. It then restores the
     * page and scroll offset and chooses the mode, from the settings on the first open or from
     * reloadType afterwards.
     */
    protected void finishDocumentSetup() {
        ((UIImmersiveView) activity).deActiveImmersiveMode();

        pageContext.setBookmarksVisible(true);

        if (null != tabNavigation) {
            tabNavigation.show();
        }
        if (null != assistiveTouchButton) {
            assistiveTouchButton.show();
        }

        // reloadDocument always sets contentModified, so this event fires on the first open and on
        // opens that came without a reload, but not after reloads.
        if (!contentModified || 0 == reloadCount) {
            Bundle data = new Bundle();
            data.putString("DocumentFile", getDocumentSourceFile());
            messagePoster.sendPdfEvent(activity, "InternalEvent.PDFOpenedEvent", data);
        }

        // Settings override the stored signature, fit and scroll values. The saved row then feeds
        // pageContext's signature options.
        PdfViewerPreference lastPreference = getLastPreference();
        lastPreference.setVerifyDigitalSignatureCert(settings.isVerifyDigitalSignatureCert());
        lastPreference.setHighlightSignature(settings.isHighlightSignatures());
        lastPreference.setPageFitType(settings.getPageFit().name());

        PDFPageLayout pageLayout = settings.getPageLayout();
        PDFPageOrientation orientation = settings.getOrientation();
        boolean multiWholeMode = PDFPageOrientation.HORIZONTAL.equals(orientation) && PDFPageLayout.MULTI_PAGES.equals(pageLayout);
        lastPreference.setPageScrollDirection(multiWholeMode ? "HORIZONTAL" : "VERTICAL");

        PdfViewerPreference preference = getPreferenceDb().save(lastPreference);
        pageContext.setInteractiveSign(settings.isInteractiveSign());
        pageContext.setHighlightSignatures(preference.isHighlightSignature());
        pageContext.setVerifyDigitalSignatureCert(preference.isVerifyDigitalSignatureCert());
        pageContext.setGrayscaleOnValidationFailure(preference.isGrayscaleSignatureWhenValidationFailed());

        // The saved page wins; a negative page falls back to the configured view page.
        // Out-of-range pages skip the jump. The scroll offset is applied 200 ms after the jump.
        int page = viewerState.getSelectedPage();
        int viewPage = settings.getViewPage();
        if (page < 0) {
            page = viewPage;
        }

        if (page > -1 && page < pageContext.getPageCount()) {
            pdfReader.jumpTo(page);
            pdfReader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pdfReader.setPositionOffset(viewerState.getPageProgress());
                }
            }, 200);

            int pageCount = pageContext.getPageCount();
            String titlePattern = activity.getString(R.string.mosdk_pdf_viewer_title_placeholder);
            setTitle(MessageFormat.format(titlePattern, params.getDocumentTitle(), page + 1, pageCount), false);
        }

        // On the first open the view mode value selects the mode: -1 read-only, 1 text, 2 hand
        // signature, showing the pen panel if it is hidden, 3 stamping, anything else view.
        if (0 == reloadCount) {
            PDFViewMode viewMode = settings.getViewMode();
            if (null != viewMode) {
                int value = viewMode.getValue();
                if (value == -1) {
                    setPageViewType(RhPDFPageViewType.READ_ONLY);
                } else if (value == 1) {
                    setPageViewType(RhPDFPageViewType.TEXT);
                } else if (value == 2) {
                    setPageViewType(RhPDFPageViewType.HAND_SIGNATURE);

                    if (RhPDFPageViewType.HAND_SIGNATURE.equals(getPageViewType())
                            && !penConfigView.isVisible()) {
                        penConfigView.show();
                    }
                } else if (value == 3) {
                    setPageViewType(RhPDFPageViewType.STAMPING);
                } else {
                    setPageViewType(RhPDFPageViewType.VIEW);
                }
            }
        } else {
            // After a reload the reason decides. Text markup returns to text mode.
            // ANNOTATION_TYPE_SET restores the mode from savedExtras and re-adds the saved text or
            // reopens the image tools. An attachment uses its own view mode, and every other
            // reason goes back to VIEW.
            if (RhPDFReaderApi.ReloadType.TEXT_MARKUP.equals(reloadType)) {
                setPageViewType(RhPDFPageViewType.TEXT);
            } else if (RhPDFReaderApi.ReloadType.ANNOTATION_TYPE_SET.equals(reloadType)) {
                String savedText = savedExtras.getString("OptTextAnnotation");
                PDFViewMode viewMode = PDFViewMode.fromValue(savedExtras.getInt("OptViewTypeInt"));
                setPageViewType(RhPDFPageViewType.fromViewMode(viewMode));
                if (null != pdfReader) {
                    if (PDFViewMode.TEXT_ANNOTATE == viewMode) {
                        pdfReader.clearEntities();
                        addTextAnnotation(savedText);
                    } else if (PDFViewMode.IMAGE_ANNOTATE == viewMode) {
                        imageAnnotationTools.showWithImage();
                    }
                }
            } else if (RhPDFReaderApi.ReloadType.ATTACHMENT.equals(reloadType)) {
                setPageViewType(
                        RhPDFPageViewType.fromViewMode(PDFViewMode.fromString(params.getViewMode())));
            } else {
                setPageViewType(RhPDFPageViewType.VIEW);
            }
        }

        resetViewSettings();

        hideContentProgressView();
    }

    /**
     * Ensures the theme table exists and returns its first row, or null when it is empty.
     */
    protected OEMTheme loadOEMTheme() {
        OemThemeDao oemThemeDao = new DocumentDatabaseHelper(activity).oemThemeDao();
        oemThemeDao.createTableIfNotExists();
        List<OEMTheme> themes = oemThemeDao.queryAll();
        if (null != themes && themes.size() > 0) {
            return themes.get(0);
        }
        return null;
    }

    public void toggleOptionsMenu() {
        optionsMenu.toggle();
    }

    public void showPreferences() {
        preferencesView.show();
    }

    public void showThumbnails() {
        thumbnailsView.show();
    }

    /**
     * Starts TempCopyTask from a new thread. The copy is made in doInBackground, and onPostExecute
     * hands it to startFileUpload.
     */
    private void startFileUploadThread(final File f) {
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                new TempCopyTask(RhPDFReader.this).execute(f);
            }
        });

        uploadThread.start();
    }

    /**
     * Default text-note font: -16777216 is 0xFF000000, opaque black, with size 0.075 and the
     * provider's default typeface.
     */
    private TextLayer createTextLayer(String text) {
        TextLayer textLayer = new TextLayer();
        Font font = new Font();
        font.setColor(-16777216);
        font.setSize(0.075F);
        font.setTypeface(fontProvider.getTypeface(fontProvider.getDefaultFontName()));
        textLayer.setFont(font);
        textLayer.setText(text);
        return textLayer;
    }

    /**
     * Requires an Activity. It registers the lifecycle callbacks, enables hardware acceleration,
     * applies theme and locale, creates the session and font provider, shows the placeholder and
     * listens for keys.
     */
    private void attachContext(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("创建PDFReader视图失败: Context必须为Activity实例");
        }
        activity = (Activity) context;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // At construction the private intent holds no extras yet, so applyLocale finds no params
        // here and sets the default locale to Simplified Chinese.
        overrideViewTheme();
        applyLocale();

        sessionId = new ContextSession(activity);
        fontProvider = new FontProvider(this.getResources());

        addPlaceholderView();

        setOnKeyListener(this);
    }

    /**
     * Codes -3 and -1 add an IO error suffix, -2 an invalid-data suffix, 0 no suffix, and any
     * other code an invalid-parameter suffix. Every case then returns to VIEW and drops pending
     * images.
     */
    private void showStampError(int errorCode) {
        String errMsg;
        switch (errorCode) {
            case -3:
                errMsg = ": IO Error";
                break;
            case -2:
                errMsg = ": 无效的批注数据";
                break;
            case -1:
                errMsg = ": IO错误";
                break;
            case 0:
                errMsg = "";
                break;
            default:
                errMsg = ": 无效的参数";
                break;
        }
        String errNum = activity.getString(R.string.mosdk_annotation_failed);
        popupBottomStatusMessage(errNum + errMsg);
        setPageViewType(RhPDFPageViewType.VIEW);

        pdfReader.removeWidgetsOfType(PageWidget.WidgetType.RAW_IMAGE);
        pageContext.clearPendingImages();
    }

    /**
     * Records the marked file as modified and reloads it in TEXT_MARKUP mode, so
     * finishDocumentSetup puts the view back into text selection.
     */
    public void onTextMarkupResult(String filePath) {
        setModified(filePath);
        reloadDocument(new File(filePath), RhPDFReaderApi.ReloadType.TEXT_MARKUP);
        RhLogger.intd("文本标记完成.");
    }

    /**
     * Also assigns params from the extras as a side effect. It sets the process-wide default
     * locale and updates the activity's resource configuration, with Simplified Chinese when there
     * are no params.
     */
    protected void applyLocale() {
        com.evtania.app.support.Params documentParams = getParcelableExtra("DocumentParams");
        params = documentParams;
        Locale locale;
        if (null != documentParams) {
            locale = documentParams.getLocale();
        } else {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    /**
     * Records an OutOfMemoryError in ViewerState as the last error when available system memory is
     * below 15 percent or the heap figure is below 20. It does not free anything.
     */
    public void checkMemory() {
        double configMemory = MemoryStats.getAvailableMemoryPercent(activity);
        boolean insufficientSystemMemory = configMemory < 15;
        boolean insufficientJvmHeap = MemoryStats.getHeapUsagePercent() < 20;

        if (insufficientSystemMemory || insufficientJvmHeap) {
            viewerState.setLastError(new OutOfMemoryError());
        }
    }

    /**
     * Toggles immersive mode when the preference enables it and the gesture type matches: 1 for
     * clicks, 2 for long presses.
     */
    public void handleImmersiveTap(int type) {
        PdfViewerPreference preference = getLastPreference();
        if (preference.isImmersiveViewOnclick() && type == preference.getImmersiveActionType()) {
            ((UIImmersiveView) activity).toggleImmersiveMode();
        }
    }

    /**
     * Draws each RAW_IMAGE widget of the displayed page. The image's on-page size comes from
     * converting square boxes of its pixel width and height through getPageRect, taking the larger
     * side times 0.75. The widget's PDF bounds and draw bounds are updated on every draw. If a
     * conversion fails, the method returns and skips the remaining widgets.
     */
    private void drawRawImageWidgets(Canvas canvas, int displayedPage) {
        List<RawSignature> rawSignatures = pdfReader.getRawPageWidget();
        if (!rawSignatures.isEmpty()) {
            for (RawSignature signature : rawSignatures) {
                if (signature instanceof PageWidget) {
                    PageWidget pageWidget = (PageWidget) signature;
                    if (displayedPage == pageWidget.getPageIndex()
                            && pageWidget.getWidgetType() == PageWidget.WidgetType.RAW_IMAGE) {
                        PointF pageTouchPoint = pageWidget.getPagePoint();
                        PointF pixelOffsets = pageWidget.getPixelOffsets();
                        Bitmap rawImage = pageWidget.getRawImage();
                        if (null != pageTouchPoint && null != pixelOffsets && null != rawImage
                                && !rawImage.isRecycled()) {
                            int width = rawImage.getWidth();
                            int height = rawImage.getHeight();
                            RectF unitWidthRect = PdfTouchUtils.getPageRect(new RectF(0, 0, width, width), pdfReader);
                            if (null == unitWidthRect) {
                                return;
                            }
                            float convertWidth = Math.max(unitWidthRect.width(),
                                    unitWidthRect.height()) * 0.75f;

                            RectF unitHeightRect = PdfTouchUtils.getPageRect(new RectF(0, 0, height, height), pdfReader);
                            if (null == unitHeightRect) {
                                return;
                            }
                            float convertHeight = Math.max(unitHeightRect.width(),
                                    unitHeightRect.height()) * 0.75f;

                            // PDF-space bounds are the stored page point plus and minus half the
                            // pixel offsets. A 200 by 100 image at point 300, 400 gets 200, 350 to
                            // 400, 450.
                            float left = pageTouchPoint.x - pixelOffsets.x / 2.f;
                            float top = pageTouchPoint.y - pixelOffsets.y / 2.f;
                            float right = pageTouchPoint.x + pixelOffsets.x / 2.f;
                            float bottom = pageTouchPoint.y + pixelOffsets.y / 2.f;
                            pageWidget.setBounds(new RectF(left, top, right, bottom));
                            PointF pointF = new PointF(pageTouchPoint.x, pageTouchPoint.y);
                            Point currentPoint = PdfTouchUtils.pageLocalPoint(displayedPage, pointF, pdfReader);

                            float halfWidth = convertWidth / 2.f;
                            float halfHeight = convertHeight / 2.f;
                            Point src = new Point((int) (currentPoint.x - halfWidth), (int) (currentPoint.y - halfHeight));
                            Point des = new Point((int) (currentPoint.x + halfWidth), (int) (currentPoint.y + halfHeight));

                            final RectF srcToDes = new RectF(src.x, src.y, des.x, des.y);
                            srcToDes.sort();
                            pageWidget.setDrawBounds(srcToDes);

                            final RectF touchRect = new RectF(srcToDes);
                            // The highlight rectangle is the draw rectangle expanded by 24 on each
                            // side, with 12-unit corner radii, drawn before the image so it frames
                            // it.
                            RectUtils.expand(touchRect, 24);

                            canvas.drawRoundRect(touchRect, 12, 12, highlightPaint);
                            Bitmap drawImg = BitmapUtils.scaleBitmap(rawImage,
                                    (int) convertWidth, (int) convertHeight);
                            canvas.drawBitmap(drawImg, srcToDes.left, srcToDes.top, highlightPaint);
                        }
                    }
                }
            }
        }
    }

    private void uploadDocument(String targetFilePath) {
        uploadDocument(new File(targetFilePath));
    }

    /**
     * Uploads the document. noFile is true for in-memory documents and for missing files, so only
     * bytes are sent. With uploads enabled and a count of zero or less, it only sends
     * UploadInterceptCheck and waits for the host's reply. Otherwise it clears the modified flag,
     * cancels any running upload and starts the copy-and-upload thread.
     */
    private void uploadDocument(File targetFile) {
        // 内存中的文档或无效文件不直接传递文件
        boolean noFile = !(null != targetFile && targetFile.isFile() && !isOffDiskDocument());

        if (uploadEnabled && uploadInterceptCount <= 0) {
            // 先交由外部检查是否拦截上传
            uploadInterceptCount = 0;
            Bundle data = new Bundle();
            data.putParcelable("UploadInfo", new SimpleUploadInfo(
                    noFile ? null : targetFile,
                    params.getDocumentUploadAddress(),
                    headers, formFields));
            messagePoster.sendPdfEvent(activity, "UploadInterceptCheck", data);
        } else {
            uploadInterceptCount = 0;
            documentModified = false;

            if (null != uploadTask) {
                uploadTask.cancel();
            }
            startFileUploadThread(targetFile);
            uploadInterceptCount = 0;
        }
    }

    /**
     * Starts an upload only for an "http" address. The task gets the cached bytes and, for a real
     * on-disk file, its path. A null payload counts as noFile, so the copy is never dereferenced.
     */
    private void startFileUpload(File payload) {
        uploadFile = payload;
        String serverUrl = params.getDocumentUploadAddress();
        if (!TextUtils.isEmpty(serverUrl) && serverUrl.startsWith("http")) {
            boolean noFile = !(null != payload && payload.isFile() && !isOffDiskDocument());
            FileUploadTask task = new FileUploadTask(params.getDocumentTitle(),
                    DocumentCache.getBytes(),
                    noFile ? null : payload.getAbsolutePath(),
                    params.getDocumentUploadAddress(),
                    formFields, headers, uploadFieldName,
                    uploadEncodeUri, this);
            uploadTask = task;
            task.start();
        }
    }

    /**
     * Builds a stamp with a random UUID image id. Note that bounds are sorted in place, so the
     * caller's RectF changes. Position and size are truncated to int, so a left edge of 10.7 is
     * stored as 10. The location is attached only when the preference allows GPS requests.
     */
    private V8Stamp createStamp(int pageIndex, RectF bounds) {
        bounds.sort();
        V8Stamp stamp = new V8Stamp();
        stamp.setBounds(bounds);
        String stampImageId = UUID.randomUUID().toString();
        stamp.setImageId(stampImageId);

        PDFStampData data = new PDFStampData();
        stamp.setData(data);
        data.setUserName(params.getSessionUser());
        CustomFields annotationData = settings.getCustomAnnotationData();
        data.setUserDefinedLabels(annotationData.toDataInfo());
        data.setUserDefinedQueries(annotationData.toDataString());
        data.setPage(pageIndex);
        data.setX((int) bounds.left);
        data.setY((int) bounds.top);
        data.setWidth((int) bounds.width());
        data.setHeight((int) bounds.height());
        data.setTime(System.currentTimeMillis());
        data.setPassword(settings.getAnnotationPassword());

        PdfViewerPreference preference = getLastPreference();
        if (null != preference && preference.isGpsRequestAllowed()) {
            data.setLocation(getLocation());
        }

        return stamp;
    }

    /**
     * Broadcasts StampAdd, with the stamp's position, image file, user and page, only when the
     * settings ask for callbacks on stamp add and the bytes give stamp data.
     */
    public void onStampItemCreated(String stampImageFile, String stampId, byte[] stampBytes) {
        if (stampBytes != null) {
            PDFStampData stampData = new V8Stamp(stampBytes).getData();
            if (null != stampData && settings.isCallbackOnStampAdded()) {
                PointF position = new PointF(stampData.getX(), stampData.getY());
                DefaultStampAddResult result = new DefaultStampAddResult(stampData, position,
                        new File(stampImageFile), stampData.getUserName(), stampData.getPage());
                Bundle evtData = new Bundle();
                evtData.putString("StampId", stampId);
                evtData.putParcelable("StampKey", result);

                sendInternalEvent("InternalEvent.StampAdd", evtData);
            }
        }
    }

    /**
     * Ends a stamp save. It releases the ink and pending images and hides the progress. A path
     * that is not a file fails with a status message. Otherwise the new file becomes the cache
     * bytes or the shown path, is marked modified and is reloaded as STAMP.
     */
    public void onStampFileCreated(String filePath) {
        savingAnnotation = false;
        inkSignature.recycle();
        inkSignature = null;
        pdfReader.removeWidgetsOfType(PageWidget.WidgetType.RAW_IMAGE);
        pageContext.clearPendingImages();

        showHomeAsUp(true);
        hideContentProgressView();
        File modifiedFile = new File(filePath);
        if (!modifiedFile.isFile()) {
            setPageViewType(RhPDFPageViewType.VIEW);
            popupBottomStatusMessage(activity.getString(R.string.mosdk_annotation_failed));
            return;
        }

        if (isOffDiskDocument()) {
            DocumentCache.clear();
            DocumentCache.setBytes(IOUtils.readFully(modifiedFile));
        } else {
            documentFilePath = filePath;
        }

        setModified(documentFilePath);
        reloadDocument(RhPDFReaderApi.ReloadType.STAMP);
    }

    /**
     * A successful removal marks the returned file modified and reloads it. A failure only shows a
     * status message.
     */
    public void onStampItemRemoved(String filePath, String stampId, boolean success) {
        if (!success) {
            popupBottomStatusMessage(activity.getString(R.string.mosdk_v8_stamp_delete_failed));
        } else {
            setModified(filePath);
            reloadDocument(new File(filePath), RhPDFReaderApi.ReloadType.STAMP);
            toast(activity.getString(R.string.mosdk_v8_stamp_deleted));
            RhLogger.intd("批注('" + stampId + "')已删除.");
        }
    }

    /**
     * A positive result marks the stored file modified and reloads it. Zero or less only shows a
     * toast.
     */
    public void onStampItemModified(int page, String stampId, byte[] stampData, String storePath, int result) {
        if (result > 0) {
            toast(activity.getString(R.string.mosdk_v8_stamp_modified));
            RhLogger.intd("批注(" + page + ", '" + stampId + "')已更新. 文件存储在: " + storePath);
            setModified(storePath);
            reloadDocument(new File(storePath), RhPDFReaderApi.ReloadType.STAMP);
        } else {
            toast(activity.getString(R.string.mosdk_v8_stamp_modify_failed));
        }
    }

    /**
     * Ends a signing. It releases the ink and pending images and returns to VIEW. Only code 1
     * counts as success: the new path is marked modified and uploaded first. A document with no
     * previous path reloads at once, loading into the cache for in-memory documents. Otherwise the
     * signed file is copied over the old one, then reloaded as SIGN, or FORCE if the copy fails.
     */
    private void onSignatureCreated(String filePath, int code) {
        if (null != inkSignature) {
            inkSignature.recycle();
            inkSignature = null;
        }

        pageContext.clearPendingImages();

        showHomeAsUp(true);
        hideContentProgressView();
        hideBottomStatusBar();
        setPageViewType(RhPDFPageViewType.VIEW);

        if (code == 1) {
            File oldFile = null != documentFilePath ? new File(documentFilePath) : null;
            documentFilePath = filePath;
            setModified(filePath);
            uploadDocument(documentFilePath);
            toast(activity.getString(R.string.mosdk_sign_complete));
            if (null == oldFile) {
                if (isOffDiskDocument()) {
                    DocumentCache.setBytes(IOUtils.readFully(new File(filePath)));
                }
                reloadDocument(RhPDFReaderApi.ReloadType.SIGN);
                return;
            }
            RhPdfDocumentReplaceTask replaceTask = new RhPdfDocumentReplaceTask(
                    new RhPdfDocumentReplaceTask.DocumentFileUpdateCallback() {
                        @Override
                        public void onOriginalFileUpdated(String file) {
                            reloadDocument(RhPDFReaderApi.ReloadType.SIGN);
                        }

                        @Override
                        public void onOriginalFileUpdateFailed(String file) {
                            reloadDocument(RhPDFReaderApi.ReloadType.FORCE);
                        }
                    });
            replaceTask.execute(new File(filePath), oldFile);
        } else {
            toast(activity.getString(R.string.mosdk_sign_failed));
        }
    }

    public void hideOptionsMenuThen(Runnable runnable, boolean unused) {
        hideOptionsMenuThen(runnable);
    }

    /**
     * Dispatches one local broadcast by name. Events with a data bundle cover navigation, stamps,
     * view options, save and upload, intercept replies and pen settings; the bundle-less ones
     * cover thumbnails, search and re-publishing stamps and signatures. Every event, handled here
     * or not, is then passed to each sub-view.
     */
    protected void handleInternalEvent(Intent intent) {
        if (null != intent) {
            String eventName = intent.getStringExtra("EventName");
            Bundle evtData = intent.getBundleExtra("EventData");
            if ("InternalEvent.TrimMemory".equals(eventName)) {
                if (null != evtData) {
                    evtData.getInt("TrimLevel", 80);
                }
            } else {
                if (null != evtData) {
                    if ("InternalEvent.PageScrollToPage".equals(eventName)) {
                        int page = evtData.getInt("PageScrollToPage", 0);
                        // Jumps only when the document has fewer than 20 pages; for larger
                        // documents the event is left to the sub-views.
                        if (null != pdfReader && pageContext.getPageCount() < 20) {
                            pdfReader.jumpTo(page);
                        }
                    } else if ("InternalEvent.PageLongPressed".equals(eventName)) {
                        if (null != pageContext
                                && RhPDFPageViewType.VIEW.equals(pageContext.getViewType())) {
                            handleImmersiveTap(2);
                        }
                    } else if ("InternalEvent.PageClicked".equals(eventName)) {
                        outlinesView.hide();
                        signatureInfoView.hide(new Runnable() {
                            @Override
                            public void run() {
                                handleImmersiveTap(1);
                            }
                        });
                    } else if ("InternalEvent.StampMode".equals(eventName)) {
                        // A stamp edit from the properties dialog is sent to the writer as
                        // serialized stamp data. The result returns through onV8StampItemModified.
                        int page = evtData.getInt("InternalEvent.PageIndex", -1);
                        final String stampId = evtData.getString("StampKey");
                        PDFStampData data = evtData.getParcelable("StampData");
                        RhLogger.v("更新自定义批(Page/Id): " + page + "/" + stampId);
                        if (null != fileWriter && null != data) {
                            try {
                                fileWriter.updateV8Stamp(getDocumentId(), page, stampId,
                                        data.toByteArray());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if ("InternalEvent.StampDelete".equals(eventName)) {
                        int page = evtData.getInt("InternalEvent.PageIndex", -1);
                        PDFStampData data = evtData.getParcelable("StampData");
                        final String stampId = evtData.getString("StampKey");

                        RhLogger.v("删除自定义批(Page/Id/User): " + page + "/" + stampId + "/"
                                + (null != data ? data.getUserName() : ""));
                        // A delete goes to the writer only for an in-range page, with progress
                        // shown. The result returns through onV8StampItemRemoved.
                        if (pageContext.isPageInRange(page)) {
                            showContentProgressView(activity.getString(R.string.mosdk_v8_stamp_deleting));
                            if (null != fileWriter) {
                                try {
                                    fileWriter.removeV8Stamp(getDocumentId(), page, stampId);
                                } catch (RemoteException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            String errorMsg = activity.getString(R.string.mosdk_v8_stamp_damaged);
                            popupBottomStatusMessage(errorMsg);
                        }
                    } else if ("InternalEvent.CloseViewer".equals(eventName)) {
                        boolean ignoreDocModification = evtData.getBoolean("IgnoreDocumentChanges");
                        closeDocumentAndFinish(ignoreDocModification);
                    } else if ("ReloadFile".equals(eventName)) {
                        File modifiedFile = (File) evtData.getSerializable("DocumentFile");
                        onBackgroundFileUpdated(modifiedFile);
                    } else if ("ReloadFilePending".equals(eventName)) {
                        File targetFile = (File) evtData.getSerializable("DocumentFile");
                        File originalFile = (File) evtData.getSerializable("OriginalFile");
                        logBackgroundUpdateFailure(originalFile, targetFile);
                    } else if ("InternalEvent.OptSetViewDir".equals(eventName)) {
                        // 0 selects the multi-page horizontal layout, and any other value the
                        // single-page vertical layout.
                        int viewDirectionInt = evtData.getInt("OptViewDirInt", 0);
                        if (0 == viewDirectionInt) {
                            setPageLayout(PDFPageLayout.MULTI_PAGES);
                        } else {
                            setPageLayout(PDFPageLayout.SINGLE_PAGE);
                        }
                    } else if ("InternalEvent.OptSetViewType".equals(eventName)) {
                        // The bundle is kept for finishDocumentSetup. Text and image annotation
                        // modes require an ANNOTATION_TYPE_SET reload, READ runs the exit flow and
                        // other modes switch directly.
                        savedExtras = evtData;
                        PDFViewMode viewMode = PDFViewMode.fromValue(evtData.getInt("OptViewTypeInt"));
                        boolean reloadRequired = PDFViewMode.TEXT_ANNOTATE == viewMode
                                || PDFViewMode.IMAGE_ANNOTATE == viewMode;
                        if (reloadRequired) {
                            reloadDocument(RhPDFReaderApi.ReloadType.ANNOTATION_TYPE_SET);
                        } else {
                            if (PDFViewMode.READ.equals(viewMode)) {
                                handleExitRequest(true);
                            } else {
                                setPageViewType(RhPDFPageViewType.fromViewMode(viewMode));
                            }
                            if (tabNavigation.isVisible()) {
                                resetTabNavigation();
                            }
                        }
                    } else if ("InternalEvent.OptSaveDoc".equals(eventName)) {
                        RhPDFPageViewType type = pageViewType;
                        // Note modes save their pending annotation; every other mode runs the exit
                        // flow without ignoring changes, so the document may be saved silently.
                        if (RhPDFPageViewType.TEXT_NOTE == type
                                || RhPDFPageViewType.IMAGE_NOTE == type
                                || RhPDFPageViewType.DIGITAL_NOTE == type) {
                            saveInkSignature();
                        } else {
                            handleExitRequest(false);
                        }
                    } else if ("InternalEvent.OptUploadDoc".equals(eventName)) {
                        String uploadURL = evtData.getString("OptUploadURL", null);
                        String uploadPath = evtData.getString("OptUploadPath", null);
                        // Swaps in the given upload URL until cleanUpUpload restores it. The
                        // upload starts here only when no upload path is given.
                        if (StringUtils.validUrl(uploadURL)) {
                            this.uploadAddressOverridden = true;
                            this.originalUploadAddress = params.getDocumentUploadAddress();
                            params.setDocumentUploadAddress(uploadURL);
                            if (!StringUtils.validString(uploadPath)) {
                                uploadDocument(pageContext.getDocumentPath());
                            }
                        }
                    } else if ("InternalEvent.OptSaveAsDoc".equals(eventName)) {
                        String saveName = evtData.getString("OptSaveName");
                        String targetPath = evtData.getString("OptSavePath");
                        if (!StringUtils.validString(saveName)) {
                            toast(activity.getString(R.string.mosdk_file_save_as_with_no_name));
                            return;
                        }

                        if (!StringUtils.validString(targetPath)) {
                            toast(activity.getString(R.string.mosdk_file_save_as_with_no_path));
                            return;
                        }

                        // Creates the target file first, then copies the shown file into it. Each
                        // failure ends with its own toast, and a source that is not a file gets no
                        // message.
                        File targetFile = new File(targetPath, saveName);
                        try {
                            targetFile.createNewFile();
                        } catch (IOException ex) {
                            toast(activity.getString(R.string.mosdk_file_save_as_failed));
                            return;
                        }

                        File srcFile = new File(getDocumentFile());
                        if (srcFile.isFile()) {
                            try {
                                IOUtils.copy(srcFile, targetFile);
                            } catch (IOException ex) {
                                toast(activity.getString(R.string.mosdk_file_save_as_failed));
                                return;
                            }

                            toast("文件已经另存为到：" + targetFile.getAbsolutePath());
                        }

                    } else if ("UploadInterceptChecked".equals(eventName)) {
                        // Result codes other than 0 add to the count, so a host answering 1 lets
                        // the next uploadDocument call upload directly. The host's fields,
                        // headers, field name, encoding flag and file are merged or taken before
                        // retrying.
                        int resultCode = evtData.getInt("UploadInterceptCall", 0);

                        if (0 == resultCode) {
                            uploadInterceptCount = 0;
                        } else {
                            uploadInterceptCount += resultCode;
                        }
                        UploadInfo uploadParams = evtData.getParcelable("UploadInfo");
                        File resultFile = null;
                        if (null != uploadParams) {
                            if (null != formFields)
                                formFields.merge(uploadParams.getFormFields());
                            if (null != headers)
                                headers.merge(uploadParams.getHttpHeaders());
                            uploadFieldName = uploadParams.getFileUploadFieldName();
                            uploadEncodeUri = uploadParams.encodeURIComponent();
                            resultFile = uploadParams.getFile();
                        }

                        uploadDocument(resultFile);
                    } else if ("DownloadInterceptChecked".equals(eventName)) {
                        // Same protocol for downloads: the host's headers, queries, encoding flag
                        // and address are merged into the request before startDownload runs again.
                        int resultCode = evtData.getInt("DownloadInterceptCall", 0);
                        if (0 == resultCode) {
                            downloadInterceptCount = 0;
                        } else {
                            downloadInterceptCount += resultCode;
                        }

                        if (null == headers) {
                            headers = new CustomFields();
                        }
                        if (null == queries) {
                            queries = new CustomFields();
                        }

                        DownloadInfo downloadParams = evtData.getParcelable("DownloadInfo");
                        if (null != downloadParams) {
                            this.headers.merge(downloadParams.getHttpHeaders());
                            this.queries.merge(downloadParams.getQueryParameters());
                            downloadEncodeUri = downloadParams.encodeURIComponent();
                            params.setDocumentRemoteAddress(downloadParams.getDownloadAddress());
                        }
                        startDownload();
                    } else if ("InternalEvent.OptClearHandSignatures".equals(eventName)) {
                        // Clearing removes the stylus ink in hand-signature mode and the placed
                        // images in stamping mode.
                        if (null != pdfReader && null != pageViewType) {
                            switch (pageViewType) {
                                case HAND_SIGNATURE:
                                    pdfReader.clearStylusLayer();
                                    break;
                                case STAMPING:
                                    pdfReader.removeRawImageWidgets();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if ("InternalEvent.OptShowPenColorChooser".equals(eventName)) {
                        if (null != pdfReader && null != pageViewType) {
                            if (!RhPDFPageViewType.HAND_SIGNATURE.equals(pageViewType)) {
                                setPageViewType(RhPDFPageViewType.HAND_SIGNATURE);
                            }
                        }
                    } else if ("InternalEvent.OptShowPenWidthChooser".equals(eventName)) {
                        if (null != pdfReader && null != pageViewType) {
                            if (!RhPDFPageViewType.HAND_SIGNATURE.equals(pageViewType)) {
                                setPageViewType(RhPDFPageViewType.HAND_SIGNATURE);
                            }
                            penConfigView.show();
                        }
                    } else if ("InternalEvent.OptSetPenType".equals(eventName)) {
                        if (null != pdfReader && null != pageViewType) {
                            if (pageViewType == RhPDFPageViewType.HAND_SIGNATURE) {
                                // The pen type is read under the "OptViewDirInt" key and used as
                                // an ordinal of PenType, so it must be a valid index. Hard, soft
                                // and eraser map to stylus tools 0, 1 and 2.
                                int penTypeValue = evtData.getInt("OptViewDirInt", 0);
                                PDFViewContext.PenType penType = PDFViewContext.PenType.values()[penTypeValue];
                                switch (penType) {
                                    case HARD_TRIMMED:
                                        pdfReader.setStylusViewTool(0);
                                        break;
                                    case SOFT:
                                        pdfReader.setStylusViewTool(1);
                                        break;
                                    case ERASER:
                                        pdfReader.setStylusViewTool(2);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } else if ("InternalEvent.OptSetPenColor".equals(eventName)) {
                        if (null != pdfReader && null != pageViewType) {
                            // Without a value, the pen colour defaults to -65536, which is
                            // 0xFFFF0000, opaque red, and the width to 6.
                            int penColor = evtData.getInt("OptPenColorVal", -65536);
                            penConfigView.setPenColor(penColor);
                        }
                    } else if ("InternalEvent.OptSetPenWidth".equals(eventName)) {
                        if (null != pdfReader && null != pageViewType) {
                            int penWidth = evtData.getInt("OptPenWidthVal", 6);
                            penConfigView.setPenWidth(penWidth);
                        }
                    } else if ("InternalEvent.OptOnConfigurationChanged".equals(eventName)) {
                        Configuration configuration = evtData.getParcelable("InternalEvent.OptOnConfigurationChanged");
                        onConfigurationChanged(configuration);
                    } else if ("InternalEvent.OptOnBackPressed".equals(eventName)) {
                        handleBackPressed();
                    }
                } else {
                    if ("InternalEvent.OptShowThumbnailsView".equals(eventName)) {
                        // Thumbnails open directly in VIEW mode. In another mode they open only if
                        // the exit request was not consumed by a prompt or panel.
                        boolean showThumbnails = RhPDFPageViewType.VIEW == pageViewType;
                        if (!showThumbnails) {
                            showThumbnails = !handleExitRequest(true);
                        }
                        if (showThumbnails) {
                            showThumbnails();
                        }
                    } else if ("InternalEvent.OptShowSearchView".equals(eventName)) {
                        if (pageViewType != RhPDFPageViewType.VIEW) {
                            handleExitRequest(true);
                        }
                        RhLogger.intd("尚不支持PDF全文检索功能");
                    } else if ("InternalEvent.OptRetrieveStamps".equals(eventName)) {
                        viewerState.fireStampsChanged();
                    } else if ("InternalEvent.OptRetrieveDigitalSignatures".equals(eventName)) {
                        viewerState.fireDigitalSignaturesChanged();
                    }
                }
            }

            // Sub-views also see the events handled above, so both sides may react to the same
            // event.
            if (null != subViews) {
                for (SubView view : subViews) {
                    view.handleInternalEvent(eventName, evtData);
                }
            }
        }
    }

    protected void sendInternalEvent(String eventName, Bundle data) {
        // Wraps the name and data in a prefixed intent tagged with the PDF context name and sends
        // it through LocalBroadcastManager, so only this process receives it.
        final Intent eventIntent = InternalEvents.createIntent(eventPrefix);
        eventIntent.putExtra("ContextName", "InternalEvent.PDF");
        eventIntent.putExtra("EventName", eventName);
        eventIntent.putExtra("EventData", data);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(eventIntent);
    }

    public void setNightModePreference(boolean isNightMode) {
        saveBooleanPreference("MOSDKUIConfigs.NightMode", isNightMode);
    }

    /**
     * Suffix of the vendor style name in overrideViewTheme; a subclass can return another view
     * name to get a different style.
     */
    protected String getViewNameForTheme() {
        return "PDFViewer";
    }

    /**
     * Registered in attachContext and unregistered in destroy; every lifecycle callback in this
     * class has an empty body.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onCacheCleared() {

    }

    /**
     * Posts toasts to the main looper. It holds the context weakly, so a pending toast is dropped
     * if the activity has been collected.
     */
    private static class ToastHandler extends Handler {

        private WeakReference<Context> contextRef;
        private boolean nightMode;

        ToastHandler(Context context, boolean nightMode) {
            super(Looper.getMainLooper());
            this.contextRef = new WeakReference<>(context);
            this.nightMode = nightMode;
        }

        void showToast(final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != contextRef && null != contextRef.get()) {
                        UIHelper.toast(contextRef.get(), message, nightMode);
                    }
                }
            });
        }
    }

    /**
     * Copies the document to a temporary file off the main thread, then starts the upload. It
     * holds the reader weakly.
     */
    private static class TempCopyTask extends AsyncTask<File, Void, File> {

        private WeakReference<RhPDFReader> activityRef;

        TempCopyTask(RhPDFReader readerInstance) {
            this.activityRef = new WeakReference<>(readerInstance);
        }

        @Override
        protected File doInBackground(File... files) {
            // Returns null when the reader is gone or no file argument was passed.
            if (null == activityRef || null == activityRef.get() || files.length <= 0) {
                return null;
            }

            final RhPDFReader readerInstance = activityRef.get();
            boolean offDiskFile = false;
            File originalFile = files[0];
            // A null file for an in-memory document means the cached bytes are copied instead of a
            // file.
            if (null == originalFile && readerInstance.isOffDiskDocument()) {
                offDiskFile = true;
            }

            String url = readerInstance.params.getDocumentUploadAddress();
            // Only "http" upload addresses produce a copy; IO failures and other addresses return
            // null.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                try {
                    return offDiskFile ? IOUtils.copyToTemp(DocumentCache.getBytes())
                            : IOUtils.copyToTemp(originalFile);
                } catch (IOException ignored) {
                    //ignored
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(File fileCopy) {
            if (null != activityRef) {
                RhPDFReader readerInstance = activityRef.get();
                if (null != readerInstance) {
                    // Passes the copy, possibly null, to startFileUpload, which then sends only
                    // the cached bytes.
                    readerInstance.startFileUpload(fileCopy);
                }
            }
        }
    }
}
