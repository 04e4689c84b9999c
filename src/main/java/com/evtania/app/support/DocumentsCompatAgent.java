/*
 * Serves as the per-activity entry point for document viewing. It builds an event prefix, starts
 * registering a receiver for internal messages under that prefix, and creates PDF and WPS handlers
 * bound to the activity; the OFD handler is created lazily. Incoming messages whose action matches
 * the prefix either run the download/upload interceptors, whose results are posted back as
 * "...Checked" events, or are forwarded to the WPS and PDF handlers that accept them.
 * Initialization state and init parameters live in the DocumentsLibrary singleton, so every agent
 * shares them. After destroy() the activity reference is null and context-based getters return
 * fixed fallbacks.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.evtania.app.R;
import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.base.event.MessagePoster;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.viewer.InternalEvents;
import com.evtania.app.support.appcompat.DownloadInfo;
import com.evtania.app.support.appcompat.DownloadInterceptor;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.RhOfdApi;
import com.evtania.app.support.appcompat.RhPDFApi;
import com.evtania.app.support.appcompat.RhWPSApi;
import com.evtania.app.support.appcompat.SDKInitParams;
import com.evtania.app.support.appcompat.UploadInfo;
import com.evtania.app.support.appcompat.UploadInterceptor;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationEventListener;
import com.evtania.app.support.v8.V8Deprecated;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.CodeStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to its event receiver as the listener, so matching internal messages arrive at
 * onReceiveInternalMessage.
 */
public final class DocumentsCompatAgent extends BaseAgent implements RhDocumentApi, InternalMessageListener {

    public static final String TAG = "示例SDK";

    /**
     * The owning activity; destroy() sets it to null, after which getContext() returns null.
     */
    private Activity contextRef;

    /**
     * 生命周期事件监听器
     */
    private List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    /**
     * 当前应用的页面事件前缀，由两段代码字符串(2位及5位字符)与版本号拼接而成
     */
    private String mEventPrefix;

    /**
     * 用于发布内部事件的对象
     */
    private EventBroadcaster mEvtMessagePoster;

    /**
     * 页面事件接收者。{@link InternalMessageListener#onReceiveInternalMessage(String,
     * String, String, Bundle)}
     */
    private com.evtania.app.base.event.EventReceiver messageReceiver;

    // 文档操作/交互类API SupportImpl对象
    private OfdApiSupport mOfdApi;
    private PDFViewerController mPdfApi;
    private WpsDocumentService mMsoApi;

    // 自定义字段、拦截器及附加的FragmentManager
    private CustomFields mFormFields;
    private CustomFields mHttpHeaders;
    private CustomFields mHttpQueries;
    private DownloadInterceptor mDownloadInterceptor;
    private UploadInterceptor mUploadInterceptor;
    private FragmentManager mFragmentManagerAttached;

    // 接收者是否已完成注册，由接收者对象本身同步
    private boolean mReceiverRegistered;

    DocumentsCompatAgent(Activity context) {
        String versionNumber = context.getString(R.string.mosdk_app_version_number);
        mEventPrefix = CodeStrings.ofLength(2).toUpperCase() + versionNumber + CodeStrings.ofLength(5).toUpperCase();
        // Both the receiver registration and createMessagePoster read mEventPrefix, so the prefix
        // must be built first; the poster then carries the same prefix the receiver listens on.
        registerMessageReceiver(mEventPrefix);

        mEvtMessagePoster = createMessagePoster();

        // The handlers below receive the activity as an argument rather than through getContext().
        contextRef = context;

        // PDF and WPS handlers are created eagerly; the OFD handler is only created on the first
        // getOfdApi() call.
        safeCreatePdfApi(context);
        safeCreateMSOApi(context);
    }

    private DocumentsLibrary getLibrary() {
        return DocumentsLibrary.getInstance();
    }

    /**
     * Answers a "DownloadInterceptCheck" request by posting "DownloadInterceptChecked" with the
     * same bundle; a null bundle gets no reply.
     */
    private void interceptDownload(final Bundle eventData) {
        if (eventData != null) {
            final DownloadInfo downloadInfo = eventData.getParcelable("DownloadInfo");
            if (mDownloadInterceptor != null) {
                // The interceptor's return value replaces the DownloadInfo in the shared bundle,
                // so whatever it returns, null included, is what the requester reads back.
                DownloadInfo interceptedDownload = mDownloadInterceptor.beforeDownload(downloadInfo);
                eventData.putParcelable("DownloadInfo", interceptedDownload);

                // Flag 1 tells the requester an interceptor ran; the branch below sends 0 with the
                // DownloadInfo left untouched.
                eventData.putInt("DownloadInterceptCall", 1);
                mEvtMessagePoster.post(getContext(), "InternalEvent.All",
                        "DownloadInterceptChecked", eventData);
            } else {
                eventData.putInt("DownloadInterceptCall", 0);
                mEvtMessagePoster.post(getContext(), "InternalEvent.All",
                        "DownloadInterceptChecked", eventData);
            }
        }
    }

    /**
     * Same request/reply pattern as interceptDownload, using "UploadInfo", the
     * "UploadInterceptCall" flag and an "UploadInterceptChecked" reply.
     */
    private void interceptUpload(final Bundle eventData) {
        if (eventData != null) {
            final UploadInfo uploadInfo = eventData.getParcelable("UploadInfo");
            if (mUploadInterceptor != null) {
                UploadInfo interceptedUploadInfo = mUploadInterceptor.beforeUpload(uploadInfo);
                eventData.putParcelable("UploadInfo", interceptedUploadInfo);

                eventData.putInt("UploadInterceptCall", 1);
                mEvtMessagePoster.post(getContext(),
                        "InternalEvent.All", "UploadInterceptChecked",
                        eventData);
            } else {
                eventData.putInt("UploadInterceptCall", 0);
                mEvtMessagePoster.post(getContext(), "InternalEvent.All",
                        "UploadInterceptChecked", eventData);
            }

        }
    }

    private void registerMessageReceiver(String currentAgentEvtPrefix) {
        final Context appContext = ContextUtils.getApplicationContext();
        final com.evtania.app.base.event.EventReceiver receiver =
                new com.evtania.app.base.event.EventReceiver(currentAgentEvtPrefix);
        messageReceiver = receiver;
        final DocumentsCompatAgent agent = this;
        // Registration runs on a background thread; the receiver field is set before the thread
        // starts, and registration is skipped if destroy() has already released the receiver.
        new Thread(new Runnable() {
            public void run() {
                synchronized (receiver) {
                    // If unregisterMessageReceiver ran first, it has already cleared
                    // messageReceiver, so this check stops a receiver that has been released from
                    // being registered.
                    if (messageReceiver == receiver) {
                        receiver.register(appContext, agent);
                        mReceiverRegistered = true;
                    }
                }
            }
        }).start();
    }

    /**
     * Reuses the existing handler unless it is missing or reports it is not initialized; in either
     * case a new handler bound to this agent replaces it.
     */
    private RhWPSApi safeCreateMSOApi(Activity context) {
        if (mMsoApi == null || !mMsoApi.isInitialized()) {
            mMsoApi = new WpsDocumentService(context, this);
        }
        return mMsoApi;
    }

    private RhOfdApi safeCreateOfdApi(Activity context) {
        if (mOfdApi == null || !mOfdApi.isInitialized()) {
            mOfdApi = new OfdApiSupport(context, this);
        }
        return mOfdApi;
    }

    private RhPDFApi safeCreatePdfApi(Activity context) {
        if (mPdfApi == null || !mPdfApi.isInitialized()) {
            mPdfApi = new PDFViewerController(context, this);
        }
        return mPdfApi;
    }

    /**
     * When no application context is available nothing happens, and messageReceiver stays set.
     */
    private void unregisterMessageReceiver() {
        Context appContext = ContextUtils.getApplicationContext();
        if (appContext != null) {
            final com.evtania.app.base.event.EventReceiver receiver = messageReceiver;
            synchronized (receiver) {
                // Only unregisters if the background registration has already run; otherwise
                // clearing the field below makes that pending registration skip itself.
                if (mReceiverRegistered) {
                    receiver.unregister(appContext);
                    mReceiverRegistered = false;
                }
                messageReceiver = null;
            }
        }
    }


    @Override
    public RhDocumentApi addLifecycleListener(LifecycleListener lifecycleListener) {
        // Null and already-present listeners are ignored; the agent is returned either way so
        // calls can be chained.
        if (lifecycleListener == null || lifecycleListeners.contains(lifecycleListener)) {
            return this;
        }

        lifecycleListeners.add(lifecycleListener);

        return this;
    }

    @Override
    public MessagePoster createMessagePoster() {
        return new MessagePoster(mEventPrefix);
    }

    @Override
    public void destroy() {
        // Handlers are torn down before listeners and the receiver are released, and the activity
        // reference is dropped last.
        if (mPdfApi != null) {
            mPdfApi.destroy();
        }
        if (mMsoApi != null) {
            mMsoApi.destroy();
        }

        lifecycleListeners.clear();

        // After the first destroy() the receiver field is null, so a second call skips
        // unregistering.
        if (messageReceiver != null) {
            unregisterMessageReceiver();
        }

        contextRef = null;
    }


    @Override
    public String getBuildNumber() {
        Context context = getContext();
        if (context != null) {
            return context.getString(R.string.mosdk_app_build_info);
        }
        // Fallback used once the activity reference is gone, for example after destroy().
        return "9.0";
    }

    @Override
    public Activity getContext() {
        return contextRef;
    }

    @Override
    public String getCurrentEventPrefix() {
        return mEventPrefix;
    }

    @Override
    public CustomFields getCustomFields() {
        return mFormFields;
    }

    @Override
    public DownloadInterceptor getDownloadInterceptor() {
        return mDownloadInterceptor;
    }

    @Override
    public CustomFields getHttpHeaders() {
        return mHttpHeaders;
    }

    @Override
    public SDKInitParams getInitParams() {
        // Delegates to the library singleton, so these parameters are the same for every agent.
        return getLibrary().getInitParams();
    }

    @Override
    public List<LifecycleListener> getLifecycleListeners() {
        return lifecycleListeners;
    }

    @Override
    RhWPSApi getMSOApi() {
        // May build a new handler with getContext(), which is null after destroy().
        return safeCreateMSOApi(getContext());
    }

    @Override
    RhOfdApi getOfdApi() {
        return safeCreateOfdApi(getContext());
    }

    @Override
    RhPDFApi getPDFApi() {
        return safeCreatePdfApi(getContext());
    }

    @Override
    public PDFViewContext getPDFViewContext() {
        // Calling getPDFApi() re-creates the PDF handler first if it is missing or not
        // initialized.
        return getPDFApi().getPDFViewContext();
    }

    @Override
    public String getSDKName() {
        Context context = getContext();
        if (context != null) {
            return context.getString(R.string.mosdk_app_name);
        }
        return "示例电子文档阅读器";
    }

    @Override
    public int getSDKVersion() {
        Context context = getContext();
        if (context != null) {
            try {
                String sVersion = context.getString(R.string.mosdk_app_version_number);
                // A resource value of "12" yields 12; a non-numeric value throws
                // NumberFormatException, which is caught, and 9 is returned.
                return Integer.valueOf(sVersion);
            } catch (Throwable ex) {
                // Ignore
            }
        }
        return 9;
    }

    @Override
    public UploadInterceptor getUploadInterceptor() {
        return mUploadInterceptor;
    }

    @Override
    public CustomFields getUrlRequestQueries() {
        return mHttpQueries;
    }

    /**
     * @return 相当于{@link #getPDFViewContext()}
     * @deprecated 已更新为 {@link #getPDFViewContext()}
     */
    @Override
    @V8Deprecated
    @Deprecated
    public PDFViewContext getViewContext() {
        return getPDFViewContext();
    }

    public DocumentsCompatAgent init(Product product, String serialNumber, String wpsSerialCode) {
        return initialize(product, serialNumber, wpsSerialCode);
    }

    @Override
    public boolean isInitialized() {
        return getLibrary().isInitialized();
    }

    @Override
    public void onReceiveInternalMessage(String action, String source, String message, Bundle extra) {
        // Only messages whose action matches this agent's prefix are handled; messages for other
        // agents are ignored.
        if (StringUtils.equals(InternalEvents.eventActionFor(mEventPrefix), action)) {
            // The two interceptor requests are answered here and not forwarded to the document
            // handlers.
            if ("DownloadInterceptCheck".equals(message)) {
                interceptDownload(extra);
                return;
            } else if ("UploadInterceptCheck".equals(message)) {
                interceptUpload(extra);
                return;
            }

            // Any other message is offered first to the WPS handler, then to the PDF handler, and
            // each one filters it through accept().
            RhWPSApi msoApi = getMSOApi();
            if (msoApi != null) {
                // The cast assumes the handler returned here extends DocumentSupportBase, which
                // holds for the WPS and PDF classes created in this agent.
                DocumentSupportBase msoHandler = (DocumentSupportBase) msoApi;
                // 筛选接受的事件
                if (msoHandler.accept(action, message)) {
                    msoHandler.onReceiveInternalMessage(action, source, message, extra);
                }
            }
            RhPDFApi pdfApi = getPDFApi();
            if (pdfApi != null) {
                DocumentSupportBase pdfHandler = (DocumentSupportBase) pdfApi;
                if (pdfHandler.accept(action, message)) {
                    pdfHandler.onReceiveInternalMessage(action, source, message, extra);
                }
            }
        }
    }

    @Override
    public RhDocumentApi removeLifecycleListener(LifecycleListener lifecycleListener) {
        // Removing a null or absent listener leaves the list unchanged and still returns this
        // agent.
        if (lifecycleListener == null || !lifecycleListeners.contains(lifecycleListener)) {
            return this;
        }

        lifecycleListeners.remove(lifecycleListener);

        return this;
    }

    /**
     * 设置自定义导航事件监听器，交由PDF API处理。
     *
     * @param listener {@link PDFCustomNavigationEventListener}
     */
    @Override
    public void setCustomNavigationEventListener(PDFCustomNavigationEventListener listener) {
        getPDFApi().setCustomNavigationEventListener(listener);
    }

    @Override
    public void setDownloadInterceptor(final DownloadInterceptor i) {
        mDownloadInterceptor = i;
    }

    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManagerAttached = fragmentManager;
    }

    /**
     * 清除已有监听器后，设置唯一的{@link LifecycleListener}
     *
     * @param l 生命周期过程的监听器
     */
    public DocumentsCompatAgent setLifecycleListener(final LifecycleListener l) {
        // Passing null leaves the list empty, because addLifecycleListener ignores null.
        lifecycleListeners.clear();
        addLifecycleListener(l);
        return this;
    }

    @Override
    public <L extends PDFAssistiveTouchMenuEventListener>
    RhDocumentApi setPDFAssistiveTouchMenuEventListener(L l) {
        getPDFApi().setPDFAssistiveTouchMenuEventListener(l);
        return this;
    }

    @Override
    public <L extends PDFCustomNavigationEventListener>
    RhDocumentApi setPDFCustomNavigationTabEventListener(L l) {
        // Routes through setCustomNavigationEventListener, which hands the listener to the PDF
        // handler.
        setCustomNavigationEventListener(l);
        return this;
    }

    @Override
    public void setUploadInterceptor(UploadInterceptor i) {
        mUploadInterceptor = i;
    }

    public DocumentsCompatAgent withCustomFields(CustomFields customFields) {
        this.mFormFields = customFields;
        return this;
    }

    public DocumentsCompatAgent withHttpHeaders(CustomFields headers) {
        this.mHttpHeaders = headers;
        return this;
    }

    public DocumentsCompatAgent withHttpQueries(CustomFields queries) {
        this.mHttpQueries = queries;
        return this;
    }

    @Override
    public RhDocumentApi init(String serialNumber, String wpsSerialCode) {
        // Uses Product.OFFICE_ENT as the default product.
        return initialize(Product.OFFICE_ENT, wpsSerialCode, serialNumber);
    }

    @Override
    public DocumentsCompatAgent initialize(String serialNumber) {
        // Passes getContext(), so the call must be made before destroy() clears the activity.
        getLibrary().initialize(getContext(), serialNumber);
        return this;
    }

    @Override
    public DocumentsCompatAgent initialize(Product product, String serialNumber) {
        getLibrary().initialize(getContext(), product, serialNumber);
        return this;
    }

    @Override
    public DocumentsCompatAgent initialize(Product product, String wpsSerialCode, String serialNumber) {
        getLibrary().initialize(getContext(), product, wpsSerialCode, serialNumber);
        return this;
    }

    @Override
    public RhDocumentApi initialize(String wpsSerialCode, String serialNumber) {
        getLibrary().initialize(getContext(), Product.OFFICE_ENT, wpsSerialCode, serialNumber);
        return this;
    }

    @Override
    public boolean accept(String action, String event) {
        // The agent itself accepts every action and event; filtering happens in
        // onReceiveInternalMessage and in each handler's accept().
        return true;
    }
}
