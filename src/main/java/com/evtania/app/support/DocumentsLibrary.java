/*
 * Central singleton that starts the SDK's licensing bootstrap, tracks the one live
 * DocumentsCompatAgent, and links document instances to the embedded PDF readers shown for them.
 * The static block loads the native libraries before it builds the Bootstrap and the singleton, so
 * getInstance always returns an object whose natives are loaded. The initialize and init overloads
 * all build an SDKInitParams and hand it to initOnBackgroundThread, which runs
 * Bootstrap.initialize once on a worker thread and sets mInitialized when the attempt ends,
 * whatever its outcome. newSDKInstance replaces the previous agent, first firing the registered
 * destroy callbacks and then the creation callbacks. embedReader and removeReader must be called
 * on the UI thread and share the mDetachedReaders map.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.evtania.app.base.Bootstrap;
import com.evtania.app.base.activation.Licensed;
import com.evtania.app.base.activation.Provision;
import com.evtania.app.base.activation.PseudoId;
import com.evtania.app.exceptions.FloatingNumberExceedException;
import com.evtania.app.exceptions.InvalidLicenseException;
import com.evtania.app.exceptions.InvalidSDKInitializedState;
import com.evtania.app.exceptions.LicenseExpiredException;
import com.evtania.app.exceptions.LicenseFailedException;
import com.evtania.app.exceptions.LicenseLockedException;
import com.evtania.app.exceptions.LicenseNotFoundException;
import com.evtania.app.pdf.viewer.RhPDFReader;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.support.appcompat.DocumentDataRegister;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.ProvisionAPI;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.SDKInitParams;
import com.evtania.app.support.v8.V8Deprecated;
import com.evtania.app.support.v8.V8DocumentsLibrary;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.NativesHelper;
import com.evtania.app.utils.ThreadUtils;
import com.evtania.app.vm.AppSerialNumbers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentsLibrary extends DocumentDataRegister implements V8DocumentsLibrary {

    /**
     * Passed to every DestroyCallback when newSDKInstance replaces an agent: destroyed is the
     * Activity of the agent being torn down, and top is the Activity that asked for the new one.
     */
    public static class ContextReference {

        private final Context destroyed;

        private final Context top;

        ContextReference(Context destroyed, Context top) {
            this.destroyed = destroyed;
            this.top = top;
        }

        public Context getDestroyed() {
            return destroyed;
        }

        public Context getTop() {
            return top;
        }
    }

    /**
     * Registered through addSDKDestroyCallback; getSDKContext must return a non-null context for
     * registration to succeed, and that context is the key used both to reject duplicates and to
     * pick which callback is unregistered after a replacement.
     */
    public interface DestroyCallback {

        /**
         * SDK 销毁回调
         *
         * @param references 销毁和顶层库的上下文引用
         */
        void onSDKDestroy(final ContextReference references);

        /**
         * 销毁 SDK 的提供者
         * @return 销毁 SDK 的提供者
         */
        Context getSDKContext();
    }

    /**
     * Notified with each agent that newSDKInstance creates, after the agent is stored as the
     * current instance.
     */
    public interface InstanceCallback {

        void onCreateSDKInstance(DocumentsCompatAgent compat);
    }

    /**
     * Each license check reports through exactly one of these three methods; onLicenseRetrieved is
     * used only when the Provision data reports a valid license.
     */
    public interface LicenseCallback {

        void onLicenseNotFound();

        void onLicenseNotValid(String message);

        void onLicenseRetrieved(String corporation, String product, int floating, int fixed, Date expiresDate);
    }

    public interface ActivationCallback {

        void onActivation(boolean activated);
    }

    /**
     * Pairs an embedded PDF reader with its host Activity and container so that removeReader can
     * tear down the view later. The Activity and container are held strongly, while the reader is
     * held weakly.
     */
    public static class DetachedReader {

        private final Activity activity;

        private final ViewGroup rootView;

        /**
         * Weak, so getReader returns null once the reader view has been collected, and
         * releaseReader then does nothing.
         */
        private final WeakReference<RhPDFReaderApi> reader;

        DetachedReader(Activity activity, ViewGroup rootView, RhPDFReaderApi reader) {
            this.activity = activity;
            this.rootView = rootView;
            this.reader = new WeakReference<>(reader);
        }

        Activity getActivity() {
            return activity;
        }

        public RhPDFReaderApi getReader() {
            return reader.get();
        }

        /**
         * The container is emptied only while the reader is still reachable, and views are removed
         * before destroy is called on the reader.
         */
        public void releaseReader() {

            RhPDFReaderApi current = reader.get();
            if (current != null) {
                if (rootView != null) {
                    rootView.removeAllViews();
                }
                current.destroy();
            }

        }
    }

    static {
        // Native libraries are loaded first, so the Bootstrap and the singleton are created only
        // after that load has run.
        NativesHelper.load();
        mBootstrap = Bootstrap.getInstance();
        mSDKInstance = new DocumentsLibrary();
    }

    /**
     * Holder class: its Provision and Bootstrap are created on the first call to one of the enable
     * or disable builder methods, not when DocumentsLibrary loads. These are objects made with new
     * and are not mBootstrap, which comes from Bootstrap.getInstance.
     */
    private static class ServiceHolder {

        private static Provision provision = new Provision();

        private static Bootstrap bootstrap = new Bootstrap();
    }

    private static Bootstrap mBootstrap;

    /**
     * Created once in the static block; the constructor is private, so this is the only instance.
     */
    private static final DocumentsLibrary mSDKInstance;

    public static final String SCHEMA = "rhmo";

    public static final String HOST = "open.docs.example";

    public static final String TAG = "DocSdk";

    public static DocumentsLibrary getInstance() {
        return mSDKInstance;
    }

    /**
     * SDK是否初始化
     */
    private boolean mInitialized;

    /**
     * 销毁实例回调
     */
    private List<DestroyCallback> mDestroyCallbacks = new ArrayList<>();

    /**
     * 创建实例回调
     */
    private List<InstanceCallback> mInstanceCallbacks = new ArrayList<>();

    /**
     * SDK初始化参数
     */
    private SDKInitParams mInitParams;

    /**
     * 当前SDK 对象的弱引用
     */
    private WeakReference<DocumentsCompatAgent> mSDKReference;

    /**
     * 拆出视图时候的伴侣
     */
    private Map<RhDocumentApi, DetachedReader> mDetachedReaders = new HashMap<>();

    /**
     * 回调授权结果
     *
     * @param callback 授权的结果
     */
    private void callbackLicenseResult(LicenseCallback callback) {
        // Builds a fresh Provision to read the stored license state. A valid license reports its
        // corporation, product, floating and fixed counts and expiry date; otherwise the not-found
        // case is told apart from every other invalid state, which is passed on as the short text
        // from Licensed.toShortString. A null callback makes this a no-op.
        if (callback != null) {
            Provision provision = new Provision();
            Licensed licensed = provision.getLicensed();
            if (licensed.valid()) {
                String corporation = provision.getCorporationName();
                String product = provision.getProductName();
                int floating = provision.getFloatingValue();
                int fixed = provision.getFixedValue();
                Date expiresDate = provision.getExpiresDate();
                callback.onLicenseRetrieved(
                        corporation, product,
                        floating, fixed, expiresDate);
            } else {
                if (Licensed.NOT_FOUND.equals(licensed)) {
                    callback.onLicenseNotFound();
                } else {
                    String msg = Licensed.toShortString(licensed);
                    callback.onLicenseNotValid(msg);
                }
            }
        }
    }

    /**
     * 在后台线程初始化 SDK
     * @param context 上下文
     * @param initParams SDK初始化参数
     */
    private void initOnBackgroundThread(final Context context, final SDKInitParams initParams) {

        // Stored before the early returns, so getInitParams reflects the most recent call even
        // when no new initialization attempt starts.
        mInitParams = initParams;

        // Only one initialization attempt runs per process; later calls change the stored params
        // but do not start another attempt.
        if (mInitialized) {
            return;
        }

        if ("999".equals(mBootstrap.getStatus())) {
            // 初始化状态不正常
            return;
        }

        // Bootstrap.initialize returns either a String or an exception object rather than
        // throwing, so the result is checked with instanceof and each failure type is only logged.
        // mInitialized is set at the end of every path, so it means the attempt has finished, not
        // that it succeeded; a second call made before this task finishes can still pass the guard
        // above.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... strings) {
                Object result = mBootstrap.initialize(
                        context,
                        mInitParams.getProvisionAPI(),
                        mInitParams.getProductName(),
                        mInitParams.getApplicationKey());
                // The comparison ignores case, so a result of "OK" or "Ok" also counts as success.
                if (result instanceof String && "ok".equals(((String) result).toLowerCase())) {
                    RhLogger.d("SDK 实例已创建 - " + result + ", " + mBootstrap.getStatus() + ", " + context);
                    if (RhLogger.printInternalMessage) {
                        Provision provision = new Provision();
                        provision.print();
                    }
                } else if (result instanceof InvalidLicenseException) {
                    RhLogger.d("SDK 初始化失败 - 无效的授权");
                } else if (result instanceof FloatingNumberExceedException) {
                    RhLogger.d("SDK 初始化失败 - 序列号授权数余量不足，无法在新设备上激活");
                } else if (result instanceof LicenseFailedException) {
                    String msg = ((LicenseFailedException) result).getMessage();
                    RhLogger.d("SDK 初始化失败 - 在新设备上激活失败, 可能原因为: " + msg);
                } else if (result instanceof LicenseExpiredException) {
                    RhLogger.d("SDK 初始化失败 - 授权已过期");
                } else if (result instanceof LicenseLockedException) {
                    RhLogger.d("SDK 初始化失败 - 授权已锁定");
                } else if (result instanceof LicenseNotFoundException) {
                    RhLogger.d("SDK 初始化失败 - 授权不存在");
                } else if (result instanceof InvalidSDKInitializedState) {
                    String msg = ((InvalidSDKInitializedState) result).getMessage();
                    RhLogger.d("SDK 初始化失败 - 状态异常 - " + msg);
                } else {
                    RhLogger.d("SDK 初始化失败 ");
                }
                // 初始化尝试结束
                mInitialized = true;
                return null;
            }
        }.execute();
    }

    private DocumentsLibrary() {
        // do nothing here
    }

    /**
     * @deprecated 使用 {@link #destroy()}
     * @param context 上下文
     */
    @Deprecated
    public void destroy(Context context) {
        destroy();
    }

    /**
     * 判断SDK是否已经完成初始化尝试
     *
     * @return <code>true</code> 初始化已经尝试完成
     */
    @Override
    public boolean isInitialized() {
        // Reports whether the attempt has finished, not whether the license is valid;
        // callbackLicenseResult or retrieveLicense gives the actual license state.
        return mInitialized;
    }

    /**
     * 	获取 SDK 申请使用的参数
     * 	@return SDK初始化参数
     */
    @Override
    public SDKInitParams getInitParams() {
        return mInitParams;
    }

    /**
     * 获取设备的伪 id
     * @return 伪 id
     */
    public String getPseudoDeviceId() {
        return PseudoId.createApplicationId();
    }

    /**
     * 获取许可
     *
     * @param serialNumber	申请许可的序列号
     *
     * @param callback		许可拉取完成的回调，如果为 <code>null</code> 申请操作会变为静默方式
     */
    public void retrieveLicense(@Deprecated Context context,
                                @Deprecated String serialNumber,
                                final LicenseCallback callback) {

        // Runs Bootstrap.initialize on the calling thread, always with the ADVANCED provision
        // level and the OFFICE_ENT product, so calling this from the UI thread blocks it for as
        // long as that call takes.
        Object object = Bootstrap.getInstance().initialize(
                context,
                ProvisionAPI.ADVANCED.getLevel(),
                Product.OFFICE_ENT.name(), serialNumber
        );

        // On success the license details are read again from Provision. A non-String,
        // non-exception result reaches neither branch, so no callback runs.
        if (object instanceof String && String.valueOf(object).toLowerCase().equals("ok")) {
            callbackLicenseResult(callback);
        } else {
            if (callback != null && object instanceof Exception) {
                if (object instanceof LicenseNotFoundException) {
                    callback.onLicenseNotFound();
                } else {
                    // The exception's class name is put before its message; for example, a
                    // LicenseExpiredException with message "x" is reported as
                    // "LicenseExpiredException: x".
                    String msg = object.getClass().getSimpleName() + ": " + ((Exception) object).getMessage();
                    callback.onLicenseNotValid(msg);
                }
            }
        }

    }

    /**
     * 同一个上下文只保存一个销毁回调
     * @param callback 销毁回调
     */
    public void addSDKDestroyCallback(DestroyCallback callback) {

        // Both a null callback and a callback with no context are ignored, which keeps the equals
        // call in the duplicate scan below from receiving a null receiver.
        if (callback == null) {
            return;
        }

        if (callback.getSDKContext() == null) {
            return;
        }

        // When another callback with an equal context is already registered, the first one stays
        // and the new one is dropped.
        for (DestroyCallback d : mDestroyCallbacks) {
            if (d.getSDKContext().equals(callback.getSDKContext())) {
                return;
            }
        }

        mDestroyCallbacks.add(callback);
    }

    public void addSDKInstanceCallback(InstanceCallback callback) {
        if (callback == null) {
            return;
        }

        // Duplicates are rejected by the callback's equals, so the same listener is notified only
        // once per new agent.
        if (!mInstanceCallbacks.contains(callback)) {
            mInstanceCallbacks.add(callback);
        }
    }

    /**
     * @param wpsSerialCode WPS序列号
     * @param appSerialNumber RhOffice 序列号
     */
    @Override
    public void initialize(Context context, String wpsSerialCode, String appSerialNumber) {
        // This overload always uses the OFFICE_ENT product.
        Product product = Product.OFFICE_ENT;
        initialize(context, product, wpsSerialCode, appSerialNumber);
    }

    /**
     * 新建一个SDK 实例
     */
    public DocumentsCompatAgent newSDKInstance(Activity context) {

        // The application context is registered before any agent is created.
        ContextUtils.initApplicationContext(context.getApplicationContext());

        // The reference is weak: if the previous agent has already been collected, this branch is
        // skipped and no destroy callbacks run.
        if (mSDKReference != null && mSDKReference.get() != null) {
            // 销毁之前的SDK实例
            DocumentsCompatAgent compat = mSDKReference.get();
            Activity ctx = compat.getContext();
            RhLogger.w("销毁SDK实例 - " + ctx);
            DestroyCallback user = null;
            // Every registered callback is notified, not only the one that owns the old context.
            // Any callback whose context equals the old Activity is noted here, and the last such
            // match is removed after the loop, so the list is not changed while it is being
            // iterated.
            for (DestroyCallback d : mDestroyCallbacks) {
                if (d != null) {
                    if (d.getSDKContext() .equals(ctx)) {
                        user = d;
                    }
                    d.onSDKDestroy(new ContextReference(ctx, context));
                }
            }
            if (user != null) {
                mDestroyCallbacks.remove(user);
            }
            // The old agent is destroyed only after every destroy callback has been notified.
            compat. destroy();

            mSDKReference.clear();
        }

        // The new agent is stored before the creation callbacks run, so a callback that calls
        // getReferenceCount already sees 1.
        DocumentsCompatAgent compat = new DocumentsCompatAgent(context);
        mSDKReference = new WeakReference<>(compat);

        for (InstanceCallback callback: mInstanceCallbacks) {
            if (callback != null) {
                callback.onCreateSDKInstance(compat);
            }
        }

        return compat;
    }

    public void refreshLicense(Context context) {
        // Does nothing unless a live agent exists, reports itself initialized and has init params.
        if (mSDKReference != null && mSDKReference.get() != null) {
            DocumentsCompatAgent compat = mSDKReference.get();
            if (compat.isInitialized()) {
                SDKInitParams params = compat.getInitParams();
                if (params != null) {
                    // A null callback makes the license check silent; the application key from the
                    // agent's params is passed as the serial number.
                    retrieveLicense(context, params.getApplicationKey(), null);
                }
            }
        }
    }

    public void removeSDKInstanceCallback(InstanceCallback callback) {
        if (callback != null) {
            mInstanceCallbacks.remove(callback);
        }
    }

    /**
     * 释放 SDK 资源
     */
    public void destroy() {

        // The current agent is only dereferenced here, not destroyed, and both callback lists are
        // emptied, so listeners must be registered again after a later newSDKInstance.
        if (mSDKReference != null) {
            mSDKReference.clear();
        }

        mInstanceCallbacks.clear();

        mDestroyCallbacks.clear();

        // The application context is released before the native libraries are unloaded.
        ContextUtils.destroy();

        NativesHelper.unload();
    }

    /**
     * Passes a null public key to the two-argument form; both forms return this so calls can be
     * chained.
     */
    public DocumentsLibrary enableOfflineProvision(String server) {
        ServiceHolder.provision.enableOfflineProvision(server, null);
        return this;
    }

    public DocumentsLibrary enableOfflineProvision(String server, String publicKey) {
        ServiceHolder.provision.enableOfflineProvision(server, publicKey);
        return this;
    }

    /**
     * 启用调试模式
     */
    public DocumentsLibrary enableDebug() {
        // Applies to the holder's Bootstrap, not to mBootstrap.
        ServiceHolder.bootstrap.enableDebug();
        return this;
    }

    /**
     * 关闭调试模式
     */
    public DocumentsLibrary disableDebug() {
        ServiceHolder.bootstrap.disableDebug();
        return this;
    }

    /**
     * 关闭离线激活
     */
    public DocumentsLibrary disableOfflineProvision() {
        ServiceHolder.provision.disableOfflineProvision();
        return this;
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller are seen by embedReader
     * and removeReader.
     */
    public Map<RhDocumentApi, DetachedReader> getDetachedReaders() {
        return mDetachedReaders;
    }

    @V8Deprecated
    @Deprecated
    public void activate(Context context, Product product, final ActivationCallback callback) {
        // This variant ignores the product and context and always reports that activation failed.
        if (callback != null) {
            callback.onActivation(false);
        }
    }

    @V8Deprecated
    @Deprecated
    public void activate(final Context context, AppSerialNumbers serialNumbers, final ActivationCallback callback) {
        if (callback != null) {
            // Nothing is called when the callback is null; otherwise the product name from
            // serialNumbers is resolved with Product.safeGet and forwarded with both serial
            // numbers.
            activate(context, Product.safeGet(serialNumbers.getProductName()), serialNumbers.getPdfSerialNumber(),
                    serialNumbers.getWpsSerialNumber(), callback);
        }
    }

    @V8Deprecated
    @Deprecated
    public void activate(
            Context context,
            Product product,
            final String sdkPDFSerialNumber,
            String sdkWPSSerialNumber,
            final ActivationCallback callback) {
        if (callback != null) {
            // Only the PDF serial number is used; the product and WPS serial number arguments are
            // not passed on, and retrieveLicense fixes the product as OFFICE_ENT. Any license
            // outcome other than retrieved maps to false.
            retrieveLicense(context, sdkPDFSerialNumber, new LicenseCallback() {
                @Override
                public void onLicenseNotFound() {
                    callback.onActivation(false);
                }

                @Override
                public void onLicenseNotValid(String message) {
                    callback.onActivation(false);
                }

                @Override
                public void onLicenseRetrieved(
                        String corporation,
                        String productName,
                        int floatingNumber,
                        int fixedNumber,
                        Date expiresDate) {
                    callback.onActivation(true);
                }
            });
        }
    }

    @V8Deprecated
    @Deprecated
    public int getReferenceCount() {
        // Can only be 0 or 1, because at most one agent is tracked.
        return mSDKReference != null && mSDKReference.get() != null ? 1 : 0;
    }

    @V8Deprecated
    @Deprecated
    public List<String> listAllParticipants(Context context) {
        // Returns null, because listAllDocflowParticipants returns null.
        return listAllDocflowParticipants();
    }

    @V8Deprecated
    @Deprecated
    public void removeAllParticipants(Context context) {
        removeAllDocflowParticipants();
    }

    @V8Deprecated
    @Deprecated
    public void removeParticipant(Context context, String participant) {
        removeDocflowParticipant(participant);
    }

    @V8Deprecated
    @Deprecated
    public void setParticipant(Context context, String participant) {
        setDocflowParticipant(participant);
    }

    @Override
    public void init(final Context context, String applicationKey, String wpsAppKey) {
        // Maps applicationKey to the product serial number and wpsAppKey to the WPS code of the
        // four-argument initialize, using OFFICE_ENT.
        initialize(context, Product.OFFICE_ENT, wpsAppKey, applicationKey);
    }

    @Override
    public void init(final Context context, Product product, String appKey, String wpsAppKey) {
        initialize(context, product, appKey, wpsAppKey);
    }

    @Override
    public void initialize(final Context context, String applicationKey) {
        // No product is passed here, so the product is whatever SDKInitParams chooses for this
        // two-argument form.
        SDKInitParams params = new SDKInitParams(context, applicationKey);

        initOnBackgroundThread(
                context, params
        );
    }

    @Override
    public void initialize(final Context context, Product product, String applicationKey) {
        SDKInitParams params = new SDKInitParams(context, applicationKey, product);
        initOnBackgroundThread(context, params);
    }

    @Override
    public void initialize(final Context context, Product product, String wpsServerCode, String rhSerialNumber) {
        SDKInitParams params = new SDKInitParams(context, rhSerialNumber, product);
        params.setWPSAppSerialNumber(wpsServerCode);
        initOnBackgroundThread(context, params);
    }

    /**
     * 将 PDF 阅读器嵌入到指定的视图中，并与文档实例关联
     */
    public void embedReader(final Activity activity, final ViewGroup rootView, final RhDocumentApi record) {

        // Fails fast if called from a background thread, before the record is checked.
        ThreadUtils.assertOnUiThread();

        if (record == null) {
            RhLogger.e("Invalid document sdk instance");
            return;
        }

        // The view work is posted to a later pass of the main loop, so the reader is not yet in
        // mDetachedReaders when this method returns and getDetachedReader returns null until the
        // posted task has run.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (rootView.getChildCount() > 0) {
                    rootView.removeAllViews();
                }

                RhPDFReader reader = new RhPDFReader(activity);
                // Both sizes are -1, that is MATCH_PARENT, so the reader fills the container; any
                // earlier children were removed just above.
                rootView.addView(reader, new ViewGroup.LayoutParams(-1, -1));
                DetachedReader detachedReader = new DetachedReader(activity, rootView, reader);

                // Embedding again for an equal record replaces its previous entry; the old reader
                // is not destroyed by this put.
                mDetachedReaders.put(record, detachedReader);
            }
        });

    }

    /**
     * Looks the key up by equals with a linear scan over the keys, skipping null keys. Returns
     * null when the map is empty or nothing matches.
     */
    DetachedReader getDetachedReader(RhDocumentApi key) {

        if (mDetachedReaders.isEmpty()) {
            return null;
        }

        RhDocumentApi _k = null;
        for (RhDocumentApi k : mDetachedReaders.keySet()) {
            if (k != null) {
                if (k.equals(key)) {
                    _k = k;
                    break;
                }
            }
        }

        if (_k != null) {
            return mDetachedReaders.get(_k);
        }

        return null;
    }

    void removeReader(RhDocumentApi key) {

        // Must run on the UI thread, because releaseReader removes views from the container.
        ThreadUtils.assertOnUiThread();

        DetachedReader reader = getDetachedReader(key);

        if (reader != null) {
            reader.releaseReader();
        }

        // The reader is released before its map entry is removed; a key with no entry is a no-op.
        RhDocumentApi _k = null;
        for (RhDocumentApi k : mDetachedReaders.keySet()) {
            if (k != null) {
                if (k.equals(key)) {
                    _k = k;
                    break;
                }
            }
        }

        if (_k != null) {
            mDetachedReaders.remove(_k);
        }

    }

    // 以下工作流接口为空实现
    public void initDocflow(Context context, String pushServer, String pushToken, String pushAppId,
                            String pushAppSecret) {}

    public void setDocflowParticipant(String participant) {}


    /**
     * Always returns null, not an empty list.
     */
    public List<String> listAllDocflowParticipants() {
        return null;
    }

    public void removeDocflowParticipant(String participant) {}

    public void removeAllDocflowParticipants() {}

}
