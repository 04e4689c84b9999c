/*
 * Keeps a connection to an external office app's remote OfficeService and opens documents through
 * it. Clients bind to this Service, get it back through ServiceBinder, set a Callback and call
 * openDocument. Binding triggers connectIfNeeded, which runs connectToWps on a new thread: it
 * wakes the office app, waits briefly for its startup broadcast, then binds the app's service. The
 * connection fields (bound, officeService, connectionState) are shared between that thread, the
 * ServiceConnection callbacks and callers, and openDocument refuses to work until connectionState
 * is 0 and officeService is set. A receiver registered in onCreate turns the app's save and close
 * broadcasts into Callback calls.
 */
package com.evtania.app.wps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.norvavio.moffice.service.OfficeService;
import cn.norvavio.moffice.service.app.Apps;
import cn.norvavio.moffice.service.doc.Document;
import cn.norvavio.moffice.service.presentation.Presentation;
import cn.norvavio.moffice.service.spreadsheet.Workbook;

import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.wps.params.WPSDocumentParameters;
import com.evtania.app.wps.params.WPSWordParameters;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class RHOfficeService extends Service {

    /**
     * Returned by onBind so that a local client can reach this instance through
     * ServiceBinder.getService.
     */
    private final IBinder binder = new ServiceBinder(this);

    /**
     * A new one is created on each connectToWps run, and unbindWpsService unbinds whichever one is
     * current.
     */
    private ServiceConnection serviceConnection;
    /**
     * Stops registerWpsReceiver from registering wpsEventReceiver twice; unregisterWpsReceiver
     * clears it again.
     */
    private AtomicBoolean receiverRegistered = new AtomicBoolean();

    /**
     * Set true when a connection attempt starts or a bind succeeds, and false after an unbind or a
     * disconnect. Together with officeService == null, it decides whether connectIfNeeded starts a
     * new attempt.
     */
    private boolean bound;

    /**
     * The remote interface obtained in onServiceConnected; it is null before that and after a
     * disconnect or unbind.
     */
    private OfficeService officeService;

    /**
     * Becomes true after the remote service disconnects and false again once it reconnects.
     */
    private AtomicBoolean disconnected = new AtomicBoolean();

    /**
     * Receives connection, open, save and close events; setCallback replaces it, and so does each
     * openDocument call.
     */
    private Callback callback;

    // 0=connected, -1=not_ready, -2=disconnected
    private int connectionState = -1;

    /**
     * While true, openDocument returns -1; connectIfNeeded clears it.
     */
    private boolean paused;

    /**
     * The Params of the last openDocument call; the save handler and notifyOpenResult read them to
     * decide whether to report an event or delete the file.
     */
    private Params params;

    /**
     * Any failure is swallowed, for example the IllegalArgumentException Android throws for a
     * receiver that is not registered, so that onDestroy can call this unconditionally.
     */
    private void unregisterWpsReceiver() {
        try {
            unregisterReceiver(wpsEventReceiver);
        } catch (Throwable ignore) {
        }
        receiverRegistered.set(false);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Starts the background connection as soon as a client binds, so the remote service may
        // already be ready by the time openDocument is called.
        connectIfNeeded();
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here means save and close broadcasts are heard for the whole life of the
        // service, whatever the connection state.
        registerWpsReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the remote binding and then the broadcast receiver when the service goes away.
        unbindWpsService();
        unregisterWpsReceiver();
    }

    /**
     * Runs on the thread started by connectIfNeeded and blocks it: up to 0.5 s waiting for the
     * startup broadcast, then up to ten bind attempts 0.5 s apart. It must therefore stay off the
     * main thread. The monitor is held for the whole sequence so two attempts cannot interleave;
     * wait() releases it so the startup receiver can call notifyAll.
     */
    private void connectToWps() {
        synchronized (this) {
            // clear state
            unbindWpsService();
            // Marks an attempt as in progress so that connectIfNeeded does not start another one.
            this.bound = true;
            this.serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(final ComponentName className, final IBinder iBinder) {
                    // Converts the raw binder into the remote OfficeService proxy; from this point
                    // openDocument can use it.
                    officeService = OfficeService.Stub.asInterface(iBinder);
                    connectionState = 0;
                    if (disconnected.get())
                        disconnected.set(false);
                    if (callback != null)
                        callback.onReceiveConnectionOpenedEventFromWPSApp();
                    try {
                        // Asks the remote side to bring its app up. A RemoteException here is only
                        // printed, and connectionState stays 0.
                        final Apps apps = officeService.getApps();
                        if (apps != null)
                            apps.openApp();
                    } catch (final RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(final ComponentName name) {
                    // Clearing bound and officeService lets the next connectIfNeeded start a fresh
                    // attempt.
                    officeService = null;
                    bound = false;
                    connectionState = -2;
                    if (!RHOfficeService.this.disconnected.get())
                        RHOfficeService.this.disconnected.set(true);
                    if (callback != null)
                        callback.onReceiveConnectionClosedEventFromWPSApp();
                }
            };
            // Runs on the main looper, so the app's start activity is launched from the main
            // thread about one second after this point, after the wake page below.
            final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Only message 1, which is sent below with a 1000 ms delay, launches the start
                    // activity; returning false leaves the message to Handler's default handling.
                    if (msg.what == 1) {
                        final Intent launcherIntent;
                        try {
                            launcherIntent = new Intent();
                            launcherIntent.setClassName("com.kingsoft.moffice_pro", "cn.norvavio.moffice.second_dev.StartAppActivity");
                            launcherIntent.setAction("cn.norvavio.moffice.second_dev.StartApp");
                            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launcherIntent);
                        } catch (final Throwable e) {
                            RhLogger.e("后台启动WPS失败！", e);
                        }
                    }
                    return false;
                }
            });

            handler.sendEmptyMessageDelayed(1, 1000);

            // A temporary receiver: the app's startup broadcast ends the wait below early.
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("cn.norvavio.moffice.service.startup".equals(intent.getAction())) {
                        // notifyAll must hold the same monitor that connectToWps waits on,
                        // otherwise it throws IllegalMonitorStateException.
                        synchronized (RHOfficeService.this) {
                            //通知等待中的线程事件的到来
                            RHOfficeService.this.notifyAll();
                        }

                    }
                }
            };

            registerReceiver(receiver, new IntentFilter("cn.norvavio.moffice.service.startup"));

            // 启动 WPS 唤醒页面
            final Intent wpsIntent = new Intent();
            // Opens the app's wake activity. A failure is only logged, and the bind attempts still
            // run.
            wpsIntent.setClassName("com.kingsoft.moffice_pro", "cn.norvavio.moffice.service.MOfficeWakeActivity");
            wpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(wpsIntent);
            } catch (final Throwable e) {
                RhLogger.e("启动WPS唤醒页面失败！", e);
            }

            synchronized (this) {
                //等待广播事件；
                try {
                    // Waits at most 500 ms. It returns sooner if the startup broadcast arrives,
                    // and the method carries on in either case.
                    this.wait(500L);
                } catch (final InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            //反注册；
            unregisterReceiver(receiver);


            // bind service
            final Intent winWordIntent = new Intent("cn.norvavio.moffice.service.OfficeService");
            // Setting the package makes the intent explicit, which Android requires for
            // startService and bindService from API 21 on.
            winWordIntent.setPackage("com.kingsoft.moffice_pro");
            winWordIntent.putExtra("DisplayView", true);
            // Starting the service makes it a started service, so it does not live only as long as
            // this binding.
            startService(winWordIntent);

            boolean bindResult = false;
            // Tries up to 10 times and sleeps 500 ms after each failure, so ten failures cost
            // about 5 s. An interrupt stops the retries early.
            for (int i = 0; i < 10; i++) {
                bindResult = this.bindService(winWordIntent, this.serviceConnection, BIND_AUTO_CREATE);
                if (bindResult)
                    break;
                try {
                    Thread.sleep(500L);
                } catch (final InterruptedException ex) {
                    ex.printStackTrace();
                    break;
                }
            }

            this.bound = bindResult;
            // connectionState becomes 0 as soon as bindService accepts the request, before
            // onServiceConnected has delivered officeService; this is why openDocument also checks
            // officeService.
            this.connectionState = bindResult ? 0 : -2;
        }
    }

    /**
     * True only when params are set and mark the document as confidential and off disk. In that
     * case save events go unreported, and notifyOpenResult deletes the opened file.
     */
    private boolean isConfidentialDocumentOffDisk() {
        return this.params != null && this.params.isConfidentialDocumentAndOffDisk();
    }

    private void registerWpsReceiver() {
        // Returns early when the receiver is already registered, so a second call does not
        // register it again.
        if (receiverRegistered.get()) {
            return;
        }
        // Covers the app's after-save, after-close, home-key and agent-connected broadcasts;
        // wpsEventReceiver decides what each one does.
        final IntentFilter filter = new IntentFilter("cn.norvavio.moffice.broadcast.AfterSaved");
        filter.addAction("cn.norvavio.moffice.broadcast.AfterClosed");
        filter.addAction("com.kingsoft.writer.home.key.down");
        filter.addAction("cn.norvavio.moffice.agent.connected");
        registerReceiver(wpsEventReceiver, filter);
        receiverRegistered.set(true);
    }

    /**
     * Synchronized with connectToWps so an unbind cannot interleave with a connection attempt.
     * unbindService failures, such as a connection that is already unbound, are ignored.
     */
    private synchronized void unbindWpsService() {
        if (this.serviceConnection != null) {
            try {
                unbindService(this.serviceConnection);
            } catch (final Throwable ignore) {
            }
        }
        this.bound = false;
        this.officeService = null;
    }

    /**
     * Clears paused and returns at once. It starts connectToWps on a new thread only when no
     * attempt is in progress and no remote service is held. Setting bound before the thread starts
     * keeps a second quick call from starting another thread.
     */
    public void connectIfNeeded() {
        this.paused = false;
        if (!this.bound && this.officeService == null) {
            this.bound = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RHOfficeService.this.connectToWps();
                }
            }).start();
        }
    }

    /**
     * Events delivered to the client. The two connection events come from the ServiceConnection,
     * save and close come from wpsEventReceiver, and open comes from notifyOpenResult on an
     * OpenDocumentThread.
     */
    public interface Callback {
        void onReceiveConnectionOpenedEventFromWPSApp();

        void onReceiveConnectionClosedEventFromWPSApp();

        void onReceiveCloseEventFromWPSApp(String documentPath);

        void onReceiveSaveEventFromWPSApp(final String documentPath, boolean saveAs, boolean isRecoveryFile);

        void onReceiveOpenEventFromWPSApp(final String documentPath, Params.RawFileType rawFileType, final Throwable cause);
    }

    /**
     * Registered for the whole lifetime of the service; since it is registered without a Handler,
     * it runs on the main thread.
     */
    private final BroadcastReceiver wpsEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A broadcast with no action is ignored, and actions other than the four registered
            // ones have no effect.
            final String action = intent.getAction();
            if (action == null)
                return;
            final Bundle extras = intent.getExtras();
            String documentPath = null;
            if ("cn.norvavio.moffice.broadcast.AfterSaved".equals(action)) {
                boolean saveAs = false;
                boolean isRecoveryFile = false;
                if (extras != null) {
                    // Both extras are optional; without extras the callback still fires, with a
                    // null path and saveAs false.
                    saveAs = extras.getBoolean("SaveAs", false);
                    documentPath = extras.getString("CurrentPath");
                    if (documentPath != null) {
                        // A path containing "/file/.recovery/" is reported as a recovery file; for
                        // example, "/x/file/.recovery/a.docx" gives isRecoveryFile true.
                        if (documentPath.contains("/file/.recovery/")) {
                            isRecoveryFile = true;
                        }
                    }
                }
                // Save events are withheld for confidential off-disk documents.
                if (callback != null && !isConfidentialDocumentOffDisk()) {
                    callback.onReceiveSaveEventFromWPSApp(documentPath, saveAs, isRecoveryFile);
                }
            } else if ("cn.norvavio.moffice.broadcast.AfterClosed".equals(action)) {
                if (extras != null) {
                    documentPath = extras.getString("CurrentPath");
                }
                if (callback != null) {
                    callback.onReceiveCloseEventFromWPSApp(documentPath);
                }
            } else if ("cn.norvavio.moffice.agent.connected".equals(action)) {
                documentPath = extras != null ? extras.getString("CurrentPath") : null;
                if (documentPath == null) {
                    final Params params = RHOfficeService.this.params;
                    if (params != null) {
                        params.getDocumentLocalAddress();
                    }
                }
            } else if ("com.kingsoft.writer.home.key.down".equals(action)) {
                // The home key only logs a warning that the app may not keep the document in the
                // background for long.
                RhLogger.d("注意：Home键已按下，WPS在多数的设备上无法长时间保存后台驻存，请确保文档已经无变动需要保存。");
            }
        }
    };

    /**
     * Returns null before the connection is made and after a disconnect.
     */
    public OfficeService getOfficeService() {
        return officeService;
    }

    /**
     * Opens one document in the remote app on its own thread, because the waitFor calls below
     * block until the app has the document open. The path, file type and source type are read from
     * Params in the constructor, so later setter calls on those Params do not change this run.
     */
    class OpenDocumentThread extends Thread {

        final String documentPath;
        final WPSDocumentParameters parameters;
        final Intent intent;
        final Params.RawFileType rawFileType;
        final Params.SourceType sourceType;

        OpenDocumentThread(final Context context, Params params, final WPSDocumentParameters parameters, final Intent intent) {
            this.documentPath = params.getDocumentLocalAddress();
            this.parameters = parameters;
            this.intent = intent;
            this.rawFileType = params.getRawFileType();
            this.sourceType = params.getSourceType();
        }

        /**
         * Only WPSWordParameters carry settings; with any other parameter type, or a null
         * document, the document is left untouched.
         */
        private void applyWordSettings(final Document doc) {
            if (!(this.parameters instanceof WPSWordParameters)) {
                return;
            }
            if (doc != null) {
                try {
                    final WPSWordParameters wordParameters = (WPSWordParameters) this.parameters;
                    // In "EditMode2", ink finger mode is toggled, and pen mode as well when it is
                    // requested.
                    if ("EditMode2".equals(wordParameters.getOpenInView())) {
                        doc.toggleInkFinger();
                        if (wordParameters.isUsePenMode()) {
                            doc.toggleToPen();
                        }
                    }
                    // Without pen mode, ink is forbidden whatever the view mode.
                    if (!wordParameters.isUsePenMode()) {
                        doc.toggleForbiddenInk(true);
                    }
                    // Revision tracking, revision printing and revise mode are switched on or off
                    // together, following the single revision flag.
                    if (wordParameters.isRevisionMode()) {
                        doc.setTrackRevisions(true);
                        doc.setPrintRevisions(true);
                        doc.enterReviseMode();
                    } else {
                        doc.setTrackRevisions(false);
                        doc.setPrintRevisions(false);
                        doc.exitReviseMode();
                    }
                } catch (final RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        private void applyWorkbookSettings(final Workbook wb) {
            // empty now
        }

        private void applyPresentationSettings(final Presentation presentation) {
            // empty now
        }

        @Override
        public void run() {
            // Reads the shared field once, so a disconnect during the run cannot turn it null
            // halfway through.
            final OfficeService officeService = RHOfficeService.this.officeService;
            Throwable ex = null;
            try {
                // With no connection, this starts one and reports ServiceNotReadyException at once
                // instead of waiting.
                if (officeService == null) {
                    connectIfNeeded();
                    notifyOpenResult(documentPath, rawFileType, new ServiceNotReadyException());
                    return;
                }
                // SourceType.NEW has the service create the file. Any other source opens the
                // existing path: it starts the app's activity and then waits for the document to
                // appear.
                boolean isNew = Params.SourceType.NEW == sourceType;
                switch (rawFileType) {
                    case WORD:
                    case WORD_X: {
                        Document document;
                        if (isNew) {
                            document = officeService.newDocument(documentPath, intent);
                        } else {
                            Intent documentIntent = officeService.getDocuments()
                                    .getDocumentIntent(documentPath, "", intent);
                            // NEW_TASK is required because startActivity is called from a Service
                            // context, not from an Activity.
                            documentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            RHOfficeService.this.startActivity(documentIntent);
                            // Blocks this thread until the remote side reports the document as
                            // open.
                            document = officeService.getDocuments().waitForDocument(documentPath);
                        }
                        applyWordSettings(document);
                        break;
                    }
                    case EXCEL:
                    case EXCEL_X: {
                        Workbook workbook;
                        if (isNew) {
                            workbook = officeService.newWorkbook(documentPath, intent);
                        } else {
                            Intent bookExIntent = officeService.getWorkbooks()
                                    .getBookExIntent(documentPath, "", intent);
                            bookExIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            RHOfficeService.this.startActivity(bookExIntent);
                            workbook = officeService.getWorkbooks().waitForWorkbook(documentPath);
                        }
                        applyWorkbookSettings(workbook);
                        break;
                    }
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        Presentation presentation;
                        if (isNew) {
                            presentation = officeService.newPresentation(documentPath, intent);
                        } else {
                            Intent presentationIntent = officeService.getPresentations()
                                    .getPresentationIntent(documentPath, "", intent);
                            presentationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            RHOfficeService.this.startActivity(presentationIntent);
                            presentation = officeService.getPresentations().waitForPresentation(documentPath);
                        }
                        applyPresentationSettings(presentation);
                        break;
                    }
                    // Other file types open nothing but still reach notifyOpenResult with no
                    // error.
                    default:
                        break;
                }
            } catch (RemoteException no) {
                ex = no;
            }
            notifyOpenResult(documentPath, rawFileType, ex);
        }
    }

    /**
     * The cb argument of each openDocument call replaces it again.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns -1 while paused, -3 when there is no usable connection, and 1 once an
     * OpenDocumentThread has started; the real result arrives later through
     * cb.onReceiveOpenEventFromWPSApp. Because connectIfNeeded only starts a background attempt,
     * the second check passes only if the state changed in the meantime, so a caller that gets -3
     * can retry later.
     */
    public int openDocument(Params params,
                            WPSDocumentParameters parameters, Intent intent, Callback cb) {
        if (paused) return -1;
        if (!(connectionState == 0 && officeService != null)) {
            connectIfNeeded();
            if (!(connectionState == 0 && officeService != null)) {
                return -3;
            }
        }
        // Stored before the thread starts so that the save handler and notifyOpenResult see the
        // new document's params.
        this.params = params;
        this.callback = cb;
        new OpenDocumentThread(this, params, parameters, intent).start();
        return 1;
    }

    /**
     * For a confidential off-disk document, the file at documentPath is deleted and the callback
     * is not told. Otherwise the callback gets the path, the type and the error, which is null on
     * success.
     */
    private void notifyOpenResult(String documentPath, Params.RawFileType rawFileType, Throwable ex) {
        if (isConfidentialDocumentOffDisk()) {
            File output = new File(documentPath);
            if (output.exists()) {
                output.delete();
            }
        } else if (callback != null) {
            callback.onReceiveOpenEventFromWPSApp(documentPath, rawFileType, ex);
        }
    }
}
