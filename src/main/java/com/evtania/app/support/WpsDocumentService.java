/*
 * Drives an external office app for Word, Excel and PowerPoint files. Each public open or create
 * call builds a Params record, applies any parameters prepared through withParameters, and passes
 * the record to launchDocument. That method either opens a local file at once or first fetches a
 * remote one through a download screen. Opening binds to RHOfficeService, whose ServiceConnection
 * hands the service back and calls openWithService; that method retries on one result code and
 * starts the app's activity directly on another. The current Params, form fields, prepared
 * parameters, license version and bound service are fields shared by every method, so an open call
 * has to come before any page, bookmark, revision, protection or save call can reach the active
 * document. Save events from the app or the event bus feed uploadSavedDocument, and viewer flags
 * are kept in one SharedPreferences file that the list getters read back.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.norvavio.moffice.service.OfficeService;
import cn.norvavio.moffice.service.doc.Bookmark;
import cn.norvavio.moffice.service.doc.Bookmarks;
import cn.norvavio.moffice.service.doc.Document;
import cn.norvavio.moffice.service.doc.Documents;
import cn.norvavio.moffice.service.doc.Page;
import cn.norvavio.moffice.service.doc.PictureFormat;
import cn.norvavio.moffice.service.doc.Range;
import cn.norvavio.moffice.service.doc.SaveFormat;
import cn.norvavio.moffice.service.doc.Selection;
import cn.norvavio.moffice.service.presentation.Presentations;
import cn.norvavio.moffice.service.spreadsheet.Workbooks;

import com.evtania.app.base.view.loading.FileDownloadActivity;
import com.evtania.app.base.view.loading.FileUploadTask;
import com.evtania.app.base.view.loading.UploadCallback;
import com.evtania.app.database.helper.DocumentDatabaseHelper;
import com.evtania.app.database.helper.DocumentSessionDao;
import com.evtania.app.pdf.viewer.InternalEvents;
import com.evtania.app.support.appcompat.BookmarkList;
import com.evtania.app.support.appcompat.DocumentSession;
import com.evtania.app.support.appcompat.DownloadInfo;
import com.evtania.app.support.appcompat.DownloadInterceptor;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.RhWPSApi;
import com.evtania.app.support.appcompat.SDKInitParams;
import com.evtania.app.support.appcompat.SimpleDownloadInfo;
import com.evtania.app.support.appcompat.SimpleUploadInfo;
import com.evtania.app.support.appcompat.UploadInfo;
import com.evtania.app.support.appcompat.UploadInterceptor;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.support.callback.ExcelServiceExecutor;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.OnBookmarkContentRetrieved;
import com.evtania.app.support.callback.OnBookmarksRetrieved;
import com.evtania.app.support.callback.OnGetPageNumber;
import com.evtania.app.support.callback.PresentationServiceExecutor;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSPresentationParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.support.callback.WordServiceExecutor;
import com.evtania.app.support.session.RuntimeSessionId;
import com.evtania.app.utils.ConfidentialWarningWriter;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.SystemHelper;
import com.evtania.app.wps.RHOfficeService;
import com.evtania.app.wps.ServiceBinder;
import com.evtania.app.wps.ServiceDisconnectedException;
import com.evtania.app.wps.WPSAppDownloadActivity;
import com.evtania.app.wps.WPSAppEdition;
import com.evtania.app.wps.WPSAppHelper;
import com.evtania.app.wps.client.MOfficeClientService;
import com.evtania.app.wps.params.DocumentProtectionType;
import com.evtania.app.wps.params.WPSAppLicenseVersion;
import com.evtania.app.wps.params.WPSDisallowedActionList;
import com.evtania.app.wps.params.WPSDocumentParameters;
import com.evtania.app.wps.params.WPSExcelParameters;
import com.evtania.app.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.wps.params.WPSPresentationParameters;
import com.evtania.app.wps.params.WPSWordInterceptor;
import com.evtania.app.wps.params.WPSWordParameters;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * WPS文档服务。
 */
public class WpsDocumentService extends DocumentSupportBase
        implements RhWPSApi, RHOfficeService.Callback, UploadCallback {

    /**
     * Form fields of the current open, set by launchDocument after the caller's fields are merged
     * with the document API's fields. uploadSavedDocument clones them for each upload, and
     * connectAndOpen passes them to the app download screen.
     */
    private CustomFields customFields;
    /**
     * Record of the document now being opened or edited. Every open or create call replaces it
     * through launchDocument, the DownloadTaskSucceed event may fill it, and destroy clears it.
     * Almost every document operation returns quietly while it is null.
     */
    private Params params;
    /**
     * Set only by the matching withParameters call and read again on each later open of that kind.
     * The three parameter fields stay until destroy, so one prepared set applies to every
     * following open until it is replaced.
     */
    private WPSExcelParameters excelParameters;
    private WPSPresentationParameters presentationParameters;
    /**
     * Besides Word opens, buildWpsIntent reads this for the revision keys and
     * saveDownloadUrlPreference reads it for the download URL, whatever the document kind.
     */
    private WPSWordParameters wordParameters;
    /**
     * Optional hook that applyWordParameters runs before each Word open; it may replace
     * wordParameters.
     */
    private WPSWordInterceptor wordInterceptor;
    /**
     * In-process service handed over by serviceConnection. It is null until bound, and again after
     * a disconnect or destroy, which makes initProvision return null and turns document operations
     * into no-ops.
     */
    private RHOfficeService officeService;
    /**
     * Counts retries of openWithService after result -3. allowConnectionAttempt increments it, and
     * each final outcome in openWithService resets it to zero. It is read and written from
     * runnables posted to the main looper.
     */
    private AtomicInteger connectionAttempts = new AtomicInteger(0);
    /**
     * Picks the bundle key that carries the serial number in buildWpsIntent. It starts at
     * AFTER_2019_MID and is overwritten by whichever apply method ran last.
     */
    private WPSAppLicenseVersion licenseVersion = WPSAppLicenseVersion.AFTER_2019_MID;
    /**
     * True between onServiceConnected and onServiceDisconnected or destroy. connectAndOpen checks
     * it together with officeService to choose between opening at once and binding first.
     */
    private boolean serviceBound = false;
    /**
     * The binder is cast to ServiceBinder, so this connection only works for the in-process
     * RHOfficeService that connectAndOpen binds.
     */
    private ServiceConnection serviceConnection = new  ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            serviceBound = true;
            // The open starts as soon as the connection arrives and uses whatever params holds at
            // that moment. launchDocument stores params before connectAndOpen binds, so the
            // document that caused the bind is the one that gets opened.
            officeService = ((ServiceBinder) arg1).getService();
            openWithService(null);
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // After this, initProvision returns null, so every document operation does nothing
            // until connectAndOpen binds again.
            serviceBound = false;
            officeService = null;
        }
    };

    /**
     * Starts MOfficeClientService only when it is not already running, so building a second
     * instance issues no second startService. The office service itself is bound later, from
     * connectAndOpen.
     */
    WpsDocumentService(Activity context, RhDocumentApi documentApi) {
        super(context, documentApi);
        DeviceManufacturer manufacturer = DeviceManufacturer.UNIVERSE;
        if (!SystemHelper.isServiceRunning(getContext(), MOfficeClientService.class.getName())) {
            Intent serviceIntent = new Intent(getContext(), MOfficeClientService.class);
            getContext().startService(serviceIntent);
        }
    }

    /**
     * Returns the office interface of the bound service, or null while unbound. Each call reads
     * the field again, and callers test the result for null before they use it.
     */
    private OfficeService initProvision() {
        return officeService != null ? officeService.getOfficeService() : null;
    }

    /**
     * Waits for the workbook at filePath, then quits the workbooks collection. A RemoteException
     * from either step is printed and swallowed, so only getWorkbooks can raise one to the caller.
     * Without a bound service nothing happens.
     */
    private void closeWorkbook(String filePath) throws RemoteException {
        if (initProvision() != null) {
            Workbooks wbs = initProvision().getWorkbooks();
            if (wbs != null) {
                try {
                    wbs.waitForWorkbook(filePath);
                    wbs.quit();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern for presentations: waits for filePath, then closes the presentations; remote
     * errors in those two steps are printed and dropped.
     */
    private void closePresentation(String filePath) throws RemoteException {
        if (initProvision() != null) {
            Presentations pss = initProvision().getPresentations();
            if (pss != null) {
                try {
                    pss.waitForPresentation(filePath);
                    pss.closePresentations();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern for text documents: waits for filePath, then closes the documents collection;
     * remote errors in those two steps are printed and dropped.
     */
    private void closeDocument(String filePath) throws RemoteException {
        if (initProvision() != null) {
            Documents docs = initProvision().getDocuments();
            if (docs != null) {
                try {
                    docs.waitForDocument(filePath);
                    docs.close();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Local path of the current document. It is null when no document is set or its local address
     * was never filled, and it is the key passed to the lifecycle listeners.
     */
    private String getCurrentDocumentPath() {
        String filePath = null;
        if (params != null) {
            filePath = params.getDocumentLocalAddress();
        }
        return filePath;
    }

    /**
     * Persists a DocumentSession built from the current params through the DAO. launchDocument
     * calls it only for confidential off-disk remote documents, after the placeholder file exists.
     */
    private void saveDocumentSession() {
        DocumentDatabaseHelper dh = new DocumentDatabaseHelper(getContext());
        DocumentSessionDao dsd = dh.documentSessionDao();
        DocumentSession ds = new DocumentSession();
        ds.createFrom(this.params);
        dsd.save(ds);
    }

    /**
     * Used when the service returns -1. It builds the personal-edition intent and starts the app
     * directly, but only when the context is an Activity. The open event is reported in every
     * case; error stays null unless no activity handles the intent.
     */
    private void launchWpsActivity() {
        if (params != null) {
            Throwable error = null;
            Context context = getContext();
            Intent intent = buildWpsIntent(params, false);
            try {
                if (context instanceof Activity) {
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                error = e;
            }
            onReceiveOpenEventFromWPSApp(params.getDocumentLocalAddress(), params.getRawFileType(), error);
        }
    }

    /**
     * The download bundles built here set ContextName to "InternalEvent.WPS" or
     * "InternalEvent.WPSDownload". Events carrying those names are taken only if wpsEventPrefixes
     * contains them.
     */
    @Override
    protected boolean isContextAccepted(String eventName, String contextName) {
        return InternalEvents.wpsEventPrefixes.contains(contextName);
    }

    /**
     * Filters on the event name alone; the action argument is not consulted.
     */
    @Override
    public boolean accept(String action, String eventName) {
        return InternalEvents.wpsEvents.contains(eventName);
    }

    /**
     * Like most document operations below, this acts only when a document is set, its raw type is
     * one of the six Word, Excel or PowerPoint types, and the service has an active document. Any
     * other case returns without an error, a log line or a callback.
     */
    @Override
    public void acceptAllRevisions() throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            document.acceptAllRevisions();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Wipes the whole preferences file: the app download URL, the revision flags and every
     * Hidden_, Disabled_ and Disallow_ flag. The three list getters then return all-false lists.
     * apply() writes asynchronously, so a read right after this may still see old values on disk
     * but not in memory.
     */
    @Override
    public void clearWPSPreferences() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Reports the active document's page count through the callback on the calling thread. Without
     * an active document, or for another raw type, the callback is never invoked, so callers must
     * not wait on it unconditionally.
     */
    @Override
    public void countPages(OnGetPageNumber onGetPageNumber) throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            int pageCount = document.getPageCount();
                            onGetPageNumber.callback(pageCount);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Overload with no form fields. launchDocument still substitutes an empty set and merges the
     * document API's custom fields into it.
     */
    @Override
    public void createNewExcelDocument(String fileName, String uploadUrl) {
        createNewExcelDocument(fileName, uploadUrl, null);
    }

    /**
     * Same shape as the Excel overload: null form fields, with the API's fields merged in later.
     */
    @Override
    public void createNewPowerPointDocument(String fileName, String uploadUrl) {
        createNewPowerPointDocument(fileName, uploadUrl, null);
    }

    /**
     * Same shape for Word: null form fields, with the API's fields merged in later.
     */
    @Override
    public void createNewWordDocument(String fileName, String uploadUrl) {
        createNewWordDocument(fileName, uploadUrl, null);
    }

    /**
     * Bookmarks are addressed from 1, hence i + 1 in the loop. Every bookmark whose name equals
     * bookmarkName is deleted, not only the first. When none matched, a warning is logged and the
     * method still returns normally. bookmarkName must be non-null because equals is called on it.
     */
    @Override
    public void deleteBookmark(String bookmarkName) throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            Bookmarks bookmarks = document.getBookmarks();
                            int count = bookmarks.count();
                            int deleted = 0;
                            if (count > 0) {
                                for (int i = 0; i < bookmarks.count(); i++) {
                                    int index = i + 1;
                                    Bookmark bm = bookmarks.item(index);
                                    if (bm != null) {
                                        if (bookmarkName.equals(bm.getName())) {
                                            bm.delete();
                                            deleted += 1;
                                        }
                                    }
                                }
                            }
                            if (deleted == 0) {
                                RhLogger.w("删除书签失败: 文档没有名为「" + bookmarkName + "」的书签");
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Rejects every tracked revision in the active document, under the same type and
     * active-document guard as acceptAllRevisions.
     */
    @Override
    public void denyAllRevision() throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            document.denyAllRevision();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * unbindService throws when this connection was never bound, so the call is wrapped and any
     * failure ignored. Preferences are then cleared and every per-session field dropped before the
     * base class tears down. The instance is left with no document, parameters or service.
     */
    @Override
    public void destroy() {
        try {
            getContext().unbindService(serviceConnection);
        } catch (Throwable ignored) {
        }
        clearWPSPreferences();
        this.serviceBound = false;
        this.params = null;
        this.officeService = null;
        this.wordInterceptor = null;
        this.wordParameters = null;
        this.excelParameters = null;
        this.presentationParameters = null;
        super.destroy();
    }

    /**
     * Delegates to setRevisionMode for the six supported types. That method logs an error instead
     * of throwing when no document is active.
     */
    @Override
    public void enterRevisionMode() throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        setRevisionMode(true);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Mirror of enterRevisionMode, passing false, with the same guards and the same logging on a
     * missing document.
     */
    @Override
    public void exitRevisionMode() throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        setRevisionMode(false);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Accepts pageIndex only when 0 <= pageIndex < page count, so for a three-page document
     * indexes 0, 1 and 2 export and 3 is ignored without notice. A null destination falls back to
     * the external storage root path. The page is rendered as PNG at its own width and height.
     */
    @Override
    public void exportImage(int pageIndex, String destFile) throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                Document document;
                Page page;
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null) {
                            document = initProvision().getActiveDocument();
                            if (document == null) {
                                return;
                            }
                            int pages = document.getPageCount();
                            if (pageIndex >= 0 && pageIndex < pages) {
                                String dest = destFile;
                                if (dest == null) {
                                    dest = Environment.getExternalStorageDirectory().getAbsolutePath();
                                }
                                page = document.getPage(pageIndex);
                                page.saveToImage(dest, PictureFormat.PNG, 100, page.getWidth(), page.getHeight(), 220, 1);
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only WORD and WORD_X are exported; any other raw type logs a warning and writes nothing. A
     * null destination becomes <external storage>/Download/<title>.pdf, so a document titled
     * Report writes Report.pdf there. Two empty strings fill the remaining saveAs arguments.
     */
    @Override
    public void exportPDF(String destFile) throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                Document document;
                switch (fileType) {
                    case WORD:
                        //fall to next
                    case WORD_X: {
                        if (initProvision() != null) {
                            document = initProvision().getActiveDocument();
                            if (document == null) {
                                return;
                            }
                            String dest = destFile;
                            if (dest == null) {
                                dest = Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + File.separator + "Download"
                                        + File.separator + this.params.getDocumentTitle() + ".pdf";
                            }
                            document.saveAs(dest, SaveFormat.PDF, "", "");
                            RhLogger.v("另存为PDF完成，文件保存在: " + dest);
                        }
                    }
                    break;
                    default: {
                        RhLogger.w("无法另存为PDF：不支持的格式");
                    }
                }
            }
        }
    }

    /**
     * Passes to the listener the range text of the first bookmark whose name equals bookmarkName,
     * scanning indexes 1 to count. If no bookmark matches, or no document is active, the listener
     * is never called.
     */
    @Override
    public void getBookmarkContent(String bookmarkName, OnBookmarkContentRetrieved listener) throws Exception {
        if (params != null) {
            final Params.RawFileType rawFileType = params.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            Bookmarks bookmarks = document.getBookmarks();
                            for (int index = 0; index < bookmarks.count(); index++) {
                                int idx = index + 1;
                                Bookmark bookmark = bookmarks.item(idx);
                                if (bookmark != null) {
                                    if (bookmarkName.equals(bookmark.getName())) {
                                        listener.callback(bookmark.range().getText());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Collects every bookmark name except "_GoBack", in index order. It calls back exactly once
     * whenever an active document exists, even with an empty list, and never calls back without
     * one.
     */
    @Override
    public void getBookmarks(OnBookmarksRetrieved onBookmarksRetrieved) throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        Bookmarks bookmarks;
                        Bookmark bookmark;
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            bookmarks = document.getBookmarks();
                            List<String> bookmarkList = new ArrayList<>();
                            for (int index = 0; index < bookmarks.count(); index++) {
                                int idx = index + 1;
                                bookmark = bookmarks.item(idx);
                                if (bookmark != null) {
                                    //过滤掉"_GoBack"书签
                                    if (!"_GoBack".equals(bookmark.getName())) {
                                        bookmarkList.add(bookmark.getName());
                                    }
                                }
                            }
                            BookmarkList bookmarkListObject = new BookmarkList();
                            bookmarkListObject.setList(bookmarkList);
                            onBookmarksRetrieved.callback(bookmarkListObject);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reports the value of getCurrentPageNum(1) unchanged. As with countPages, there is no
     * callback when no document is active.
     */
    @Override
    public void getCurrentPageIndex(OnGetPageNumber onGetPageNumber) throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            int current = document.getCurrentPageNum(1);
                            onGetPageNumber.callback(current);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public WPSExcelParameters getExcelParameters() {
        return excelParameters;
    }

    @Override
    public WPSPresentationParameters getPresentationParameters() {
        return presentationParameters;
    }

    /**
     * Falls back to TEXT when no document is set or when the record carries no upload response
     * type.
     */
    @Override
    public ResponseType getResponseType() {
        if (params != null) {
            ResponseType type = params.getUploadResponseType();
            if (type != null) {
                return type;
            }
        }
        return ResponseType.TEXT;
    }

    /**
     * Keys are "Disallow_" plus the item name, matching what saveParametersToPreferences writes. A
     * missing key reads as false. Returns null without a context.
     */
    @Override
    public WPSDisallowedActionList getWPSDisallowedActionList() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
            WPSDisallowedActionList disallowedActionList = new WPSDisallowedActionList();
            WPSDisallowedActionList.NamedMenuItem[] items = WPSDisallowedActionList.NamedMenuItem.values();
            String keyDisallowed = "Disallow_";
            // values() visits every enum constant, so the list holds an entry for each item even
            // when the file is empty.
            for (WPSDisallowedActionList.NamedMenuItem item : items) {
                disallowedActionList.update(item, preferences.getBoolean(keyDisallowed + item.name(), false));
            }
            return disallowedActionList;
        }
        return null;
    }

    /**
     * Keys are "Disabled_" plus the item name. A missing key reads as false. Returns null without a
     * context.
     */
    @Override
    public WPSMenuBarViewDisabledList getWPSMenuBarViewDisabledList() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
            WPSMenuBarViewDisabledList disabledList = new WPSMenuBarViewDisabledList();
            WPSMenuBarViewDisabledList.NamedMenuItem[] items = WPSMenuBarViewDisabledList.NamedMenuItem.values();
            String keyDisabled = "Disabled_";
            // Same walk over every constant, so no item is left without a value.
            for (WPSMenuBarViewDisabledList.NamedMenuItem item : items) {
                disabledList.update(item, preferences.getBoolean(keyDisabled + item.name(), false));
            }
            return disabledList;
        }
        return null;
    }

    /**
     * Keys are "Hidden_" plus the name. A missing key reads as false. Returns null without a
     * context.
     */
    @Override
    public WPSMenuBarViewHiddenList getWPSMenuBarViewHiddenList() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
            WPSMenuBarViewHiddenList viewHiddenList = new WPSMenuBarViewHiddenList();
            WPSMenuBarViewHiddenList.Names[] items = WPSMenuBarViewHiddenList.Names.values();
            String keyHidden = "Hidden_";
            // Same walk over every constant; items never stored read as not hidden.
            for (WPSMenuBarViewHiddenList.Names item : items) {
                viewHiddenList.update(item, preferences.getBoolean(keyHidden + item.name(), false));
            }
            return viewHiddenList;
        }
        return null;
    }

    @Override
    public WPSWordParameters getWordParameters() {
        return wordParameters;
    }

    /**
     * Inserts the image inline at the first bookmark named bookmarkName. It returns quietly when
     * the image file does not exist or no document is active, and does nothing when no bookmark
     * matches.
     */
    @Override
    public void insertPicture(String bookmarkName, String imagePath) throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null) {
                            File file = new File(imagePath);
                            if (!file.exists()) {
                                return;
                            }
                            Document document;
                            document = initProvision().getActiveDocument();
                            if (document == null) {
                                return;
                            }
                            Bookmarks booksMarks = document.getBookmarks();
                            int count = booksMarks.count();
                            int j;
                            if (count > 0) {
                                for (int index = 0; index < count; index++) {
                                    j = index + 1;
                                    Bookmark mk = booksMarks.item(j);
                                    if (mk != null) {
                                        String bMkName = mk.getName();
                                        if (bMkName.equals(bookmarkName)) {
                                            // The bookmark range is selected, and then its start
                                            // and end offsets become the selection that receives
                                            // the picture. The (int) casts keep only the low 32
                                            // bits of each long offset.
                                            Range range = mk.range();
                                            range.select();
                                            long start = range.getStart();
                                            long end = range.getEnd();
                                            Selection sel = document.getSelection();
                                            j = (int) start;
                                            int j2 = (int) end;
                                            sel.setSelection(j, j2, true);
                                            sel.getInlineShapes().addPicture(imagePath);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Thin wrapper over WPSAppHelper with the same edition rule that connectAndOpen applies before
     * opening.
     */
    @Override
    public boolean isWPSAppEnabled(PackageManager packageManager, WPSAppEdition edition) {
        return WPSAppHelper.isWPSAppEnabled(packageManager, edition);
    }

    /**
     * Thin wrapper over WPSAppHelper; installed and enabled are checked by separate helper calls.
     */
    @Override
    public boolean isWPSAppInstalled(PackageManager packageManager, WPSAppEdition edition) {
        return WPSAppHelper.isWPSAppInstalled(packageManager, edition);
    }

    /**
     * Callback from RHOfficeService. It treats the close as a normal close with true, the same
     * value the WPSOnCloseEvent branch of onEventReceived passes.
     */
    @Override
    public void onReceiveCloseEventFromWPSApp(String filePath) {
        notifyDocumentClosed(filePath, true);
    }

    /**
     * Tells every lifecycle listener that the service detached from the current path, then reports
     * the document closed with false, unlike the true used for a normal close.
     */
    @Override
    public void onReceiveConnectionClosedEventFromWPSApp() {
        String filePath = getCurrentDocumentPath();
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDocServiceDetached(filePath);
        }
        notifyDocumentClosed(filePath, false);
    }

    /**
     * Tells every lifecycle listener that the service attached to the current path; no open event
     * is sent from here.
     */
    @Override
    public void onReceiveConnectionOpenedEventFromWPSApp() {
        String filePath = getCurrentDocumentPath();
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDocServiceAttached(filePath);
        }
    }

    /**
     * Reports the open with document type MSO. The error is non-null only when launching the app
     * failed, as in launchWpsActivity.
     */
    @Override
    public void onReceiveOpenEventFromWPSApp(String filePath, Params.RawFileType rawFileType, Throwable error) {
        notifyDocumentOpened(filePath, Params.DocType.MSO.getType(), rawFileType, error);
    }

    /**
     * Hands the saved file to the upload path; the exported and recovered flags are forwarded
     * unchanged.
     */
    @Override
    public void onReceiveSaveEventFromWPSApp(String filePath, boolean fileIsExported, boolean fileIsRecovered) {
        uploadSavedDocument(filePath, fileIsExported, fileIsRecovered);
    }

    /**
     * Passed through to the base notification once FileUploadTask finishes.
     */
    @Override
    public void onUploadComplete(UploadResponse uploadResponse) {
        notifyUploadSucceed(uploadResponse);
    }

    /**
     * The failure report needs the local and upload addresses from params, so when params is null
     * the failure is dropped.
     */
    @Override
    public void onUploadFailed(int statusCode, String response, Throwable throwable) {
        if (params != null) {
            notifyUploadFailedWithResponse(params.getDocumentLocalAddress(), params.getDocumentUploadAddress(),
                    "文档上传失败", statusCode, response, throwable);
        }
    }

    /**
     * Forwards upload progress unchanged to the base notification.
     */
    @Override
    public void onUploadProgress(float bytesWritten, float totalSize, float percent, NetworkMetrics metrics) {
        notifyUploadProgress(bytesWritten, totalSize, percent, metrics);
    }

    /**
     * Announces the upload with the document's id, title and upload address, then returns the path
     * unchanged so the task sends that same file.
     */
    @Override
    public String onUploadStart(String file) {
        if (params != null) {
            notifyStartUpload(params.getDocumentId(), file,
                    params.getDocumentTitle(),
                    params.getDocumentUploadAddress());
        }
        return file;
    }

    /**
     * Toggles finger ink on the active document, then also toggles pen mode when usePen is true.
     * It does nothing for other raw types or without an active document.
     */
    @Override
    public void openHandSignatureView(boolean usePen) throws RemoteException {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            //进入手写模式
                            document.toggleInkFinger();
                            // 设置画笔
                            if (usePen) {
                                document.toggleToPen();
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Delegates with a null unique identifier to the six-argument Excel open.
     */
    @Override
    public void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        openLocalExcelDocument(docTitle, docPath, uploadUrl, formFields, officeVersion, null);
    }

    /**
     * Delegates with a null unique identifier to the six-argument PowerPoint open.
     */
    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        openLocalPowerPointDocument(docTitle, docPath, uploadUrl, formFields, officeVersion, null);
    }

    /**
     * Opens with no upload address and no form fields, so uploadSavedDocument never uploads saves
     * of this document.
     */
    @Override
    public void openLocalWordDocument(String docTitle, String docPath, Params.OfficeVersion officeVersion) {
        openLocalWordDocument(docTitle, docPath, null, null, officeVersion, null);
    }

    /**
     * Delegates with a null unique identifier to the six-argument server Excel open.
     */
    @Override
    public void openServerExcelDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        openServerExcelDocument(docTitle, url, uploadUrl, formFields, officeVersion, null);
    }

    /**
     * Delegates with a null unique identifier to the six-argument server PowerPoint open.
     */
    @Override
    public void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        openServerPowerPointDocument(docTitle, url, uploadUrl, formFields, officeVersion, null);
    }

    /**
     * Delegates with null form fields to the five-argument server Word open.
     */
    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion) {
        openServerWordDocument(docTitle, url, uploadUrl, null, officeVersion);
    }

    /**
     * A null password falls back to a built-in default string, and a null protection type to NONE.
     * The type's numeric value is passed with true as the third argument.
     */
    @Override
    public void protectDocument(String password, DocumentProtectionType protectionType) throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            String passwordValue = password != null ? password : "123456";
                            DocumentProtectionType dp = protectionType == null ? DocumentProtectionType.NONE : protectionType;
                            document.protect(passwordValue, dp.value, true);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Saves the active document in place through save(true), for the six supported types only.
     */
    @Override
    public void save() throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            document.save(true);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A null destination falls back to <external storage>/Download/<title><suffix>.
     */
    @Override
    public void saveAs(String destFile) throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                Document document;
                switch (fileType) {
                    case WORD:
                    case WORD_X: //fall to next
                    case EXCEL:
                    case EXCEL_X: //fall to next
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            document = initProvision().getActiveDocument();
                            // With a null destination, title Plan and a type whose suffix is
                            // .docx, the file becomes <external storage>/Download/Plan.docx.
                            String dest = destFile;
                            if (dest == null) {
                                dest = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath()
                                        + File.separator + "Download"
                                        + File.separator + this.params.getDocumentTitle() + fileType.getSuffix();
                            }
                            document.saveAs(dest, SaveFormat.DOCX, "", "");
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Replaces the text of the first bookmark named bookmarkName. It logs and returns when the
     * document has no bookmarks at all, and does nothing when none matches.
     */
    @Override
    public void setBookmarkContent(String bookmarkName, String bookmarkValue) throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            Bookmarks bookmarks = document.getBookmarks();
                            int count = bookmarks.count();
                            if (count == 0) {
                                RhLogger.d("设置书签的值失败: 文档没有添加书签");
                                return;
                            }
                            for (int index = 0; index < bookmarks.count(); index++) {
                                int j = index + 1;
                                Bookmark bookmark = bookmarks.item(j);
                                if (bookmark != null) {
                                    String name = bookmark.getName();
                                    if (bookmarkName.equals(name)) {
                                        bookmark.range().setText(bookmarkValue);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Stored for applyWordParameters, which runs it before each Word open; passing null turns the
     * hook off.
     */
    @Override
    public void setWPSWordInterceptor(WPSWordInterceptor wordInterceptor) {
        this.wordInterceptor = wordInterceptor;
    }

    /**
     * Passes the password unchanged, null included, to the active document.
     */
    @Override
    public void unprotectDocument(String password) throws Exception {
        if (params != null) {
            final Params.RawFileType fileType = params.getRawFileType();
            if (fileType != null) {
                switch (fileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (initProvision() != null && initProvision().getActiveDocument() != null) {
                            Document document = initProvision().getActiveDocument();
                            document.unprotect(password);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Stores the callback's prepared Word parameters in wordParameters right away, then returns an
     * executor whose methods all delegate to this instance. Because the parameters live in the
     * shared field, a later withParameters call also changes what an older executor's opens use.
     */
    @Override
    public WordServiceExecutor withParameters(WPSWordParametersCallback callback) {
        this.wordParameters = callback.prepare();
        WpsDocumentService self = this;
        return new WordServiceExecutor() {
            @Override
            public void createNewWordDocument(String fileName, String uploadUrl, CustomFields formFields) {
                self.createNewWordDocument(fileName, uploadUrl, formFields);
            }

            @Override
            public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
                self.openLocalWordDocument(docTitle, docPath, uploadUrl, formFields, officeVersion);
            }

            @Override
            public void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
                self.openServerWordDocument(docTitle, url, uploadUrl, formFields, officeVersion);
            }

            @Override
            public void createNewWordDocument(String fileName) {
                // No upload address is given, so files created this way are never uploaded by
                // uploadSavedDocument.
                self.createNewWordDocument(fileName, null);
            }

            @Override
            public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
                self.openLocalWordDocument(docTitle, docPath, uploadUrl, formFields, officeVersion, uniqueIdentifier);
            }

            @Override
            public void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
                self.openServerWordDocument(docTitle, url, ftpUploadingConfig, officeVersion, uniqueIdentifier);
            }

            @Override
            public void createNewWordDocument(String fileName, String uploadUrl) {
                self.createNewWordDocument(fileName, uploadUrl, null);
            }

            @Override
            public void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
                self.openLocalWordDocument(docTitle, docPath, ftpUploadingConfig, officeVersion, uniqueIdentifier);
            }

            @Override
            public void openServerWordDocument(Params params) {
                // This executor passes the document API's custom fields here, whereas the
                // service's own openServerWordDocument(Params) passes null.
                self.openServerWordDocument(params, getDocumentApi().getCustomFields());
            }

            @Override
            public void openLocalWordDocument(String docTitle, String docPath, Params.OfficeVersion officeVersion) {
                self.openLocalWordDocument(docTitle, docPath, officeVersion);
            }

            @Override
            public void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
                self.openServerWordDocument(docTitle, url, uploadUrl, formFields, officeVersion, uniqueIdentifier);
            }

            @Override
            public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl) {
                self.openLocalWordDocument(docTitle, docPath, uploadUrl);
            }

            @Override
            public void openServerWordDocument(String docTitle, String url) {
                // Opens with LATEST and no upload address or fields.
                self.openServerWordDocument(docTitle, url, null, null, Params.OfficeVersion.LATEST);
            }

            @Override
            public void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig) {
                self.openLocalWordDocument(docTitle, docPath, ftpUploadingConfig);
            }

            @Override
            public void openServerWordDocument(String docTitle, String url, String uploadUrl) {
                self.openServerWordDocument(docTitle, url, uploadUrl);
            }

            @Override
            public void openLocalWordDocument(String docTitle, String docPath) {
                self.openLocalWordDocument(docTitle, docPath);
            }

            @Override
            public void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig) {
                self.openServerWordDocument(docTitle, url, ftpUploadingConfig);
            }
        };
    }

    /**
     * Routes every server open through launchDocument with the REMOTE launch type.
     */
    private void launchRemoteDocument(Params params, CustomFields formFields) {
        launchDocument(params, formFields, Params.LaunchType.REMOTE);
    }

    /**
     * Cleanup after a failed open or download of a confidential off-disk document. It closes what
     * the app opened at eventFile according to the raw type, deletes eventFile and logs errorMsg.
     * Nothing happens unless a document is set, the service is bound and the document is
     * confidential off-disk. A failure while closing or deleting is printed, and the log line is
     * still written.
     */
    private void closeOffDiskDocument(String eventFile, String errorMsg) {
        if (this.params != null) {
            //关闭WPS已打开的文档
            if (this.serviceBound && officeService != null) {
                if (params.isConfidentialDocumentAndOffDisk()) {
                    try {
                        Params.RawFileType fileType = this.params.getRawFileType();
                        if (fileType != null) {
                            switch (fileType) {
                                case WORD:
                                case WORD_X:
                                    closeDocument(eventFile);
                                    break;
                                case EXCEL:
                                case EXCEL_X:
                                    closeWorkbook(eventFile);
                                    break;
                                case POWER_POINT:
                                case POWER_POINT_X:
                                    closePresentation(eventFile);
                                    break;
                                default:
                                    break;
                            }
                        }
                        IOUtils.delete(eventFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RhLogger.e(errorMsg);
                }
            }
        }
    }

    /**
     * New documents start as EXCEL_X with LATEST and keepOriginalName true. applyExcelParameters
     * runs after those setters, so prepared parameters override keepOriginalName and supply the
     * document id. This method never sets an id itself, so without prepared Excel parameters it is
     * left as the Params constructor made it.
     */
    @Override
    public void createNewExcelDocument(String fileName, String uploadUrl, CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.EXCEL_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(uploadUrl);
        params.setDocumentTitle(fileName);
        params.setKeepOriginalName(true);
        applyExcelParameters(params);
        launchLocalDocument(params, formFields);
    }

    /**
     * Same order as the Excel create: POWER_POINT_X, LATEST and keepOriginalName true first, then
     * the prepared presentation parameters may override them.
     */
    @Override
    public void createNewPowerPointDocument(String docTitle, String uploadUrl, CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.POWER_POINT_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(uploadUrl);
        params.setDocumentTitle(docTitle);
        params.setKeepOriginalName(true);
        applyPresentationParameters(params);
        launchLocalDocument(params, formFields);
    }

    /**
     * Same order for Word: WORD_X, LATEST and keepOriginalName true first. applyWordParameters,
     * which also runs the interceptor, may override them.
     */
    @Override
    public void createNewWordDocument(String fileName, String uploadUrl, CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.WORD_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(uploadUrl);
        params.setDocumentTitle(fileName);
        params.setKeepOriginalName(true);
        applyWordParameters(params);
        launchLocalDocument(params, formFields);
    }

    /**
     * A null officeVersion resolves to LATEST, and the raw type comes from that version applied to
     * ".xls". The id is first the MD5 string of the title, then applyExcelParameters may replace
     * it with the prepared unique identifier. launchDocument then opens the file at docPath as
     * given.
     */
    @Override
    public void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(docPath);
        params.setDocumentUploadAddress(uploadUrl);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setRawFileType(resolveRawFileType(officeVersion, ".xls"));
        params.setDocumentTitle(docTitle);
        // The same title always yields the same id, so two documents with one title share an id
        // and, for confidential remote opens, one placeholder name.
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyExcelParameters(params);
        launchLocalDocument(params, formFields);
    }

    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(docPath);
        params.setDocumentUploadAddress(uploadUrl);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setRawFileType(resolveRawFileType(officeVersion, ".ppt"));
        params.setDocumentTitle(docTitle);
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyPresentationParameters(params);
        launchLocalDocument(params, formFields);
    }

    /**
     * Opens with COMPATIBLE and no upload address or form fields.
     */
    @Override
    public void openLocalWordDocument(String docTitle, String docPath) {
        openLocalWordDocument(docTitle, docPath, null, null, Params.OfficeVersion.COMPATIBLE, null);
    }

    /**
     * Builds a REMOTE record and routes it through openServerExcelDocument(Params, CustomFields).
     * That path downloads before opening unless the document is confidential off-disk.
     */
    @Override
    public void openServerExcelDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setDocumentRemoteAddress(url);
        params.setDocumentUploadAddress(uploadUrl);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setRawFileType(resolveRawFileType(officeVersion, ".xls"));
        params.setDocumentTitle(docTitle);
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyExcelParameters(params);
        openServerExcelDocument(params, formFields);
    }

    /**
     * PowerPoint counterpart of the server Excel open: ".ppt" decides the raw type, and the
     * presentation parameters are applied.
     */
    @Override
    public void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setDocumentRemoteAddress(url);
        params.setDocumentUploadAddress(uploadUrl);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setRawFileType(resolveRawFileType(officeVersion, ".ppt"));
        params.setDocumentTitle(docTitle);
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyPresentationParameters(params);
        openServerPowerPointDocument(params, formFields);
    }

    /**
     * Uses LATEST, while the four-argument form with form fields uses COMPATIBLE.
     */
    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl) {
        openServerWordDocument(docTitle, url, uploadUrl, null, Params.OfficeVersion.LATEST, null);
    }

    /**
     * Copies the prepared Excel settings into params and into the shared licenseVersion, then
     * writes the download URL and menu flags to preferences. Unlike applyWordParameters, it does
     * not clear the editor first, so flags stored earlier survive unless this set's lists remove
     * them. Without prepared Excel parameters, params is left untouched and nothing is written.
     */
    private void applyExcelParameters(Params params) {
        if (excelParameters != null) {
            licenseVersion = excelParameters.getWPSAppLicenseVersion();
            params.setSessionUser(excelParameters.getUsername());
            // The view mode becomes the fixed open-in view when one is set, else "Normal".
            params.setViewMode(excelParameters.getOpenInView() != null ?
                    excelParameters.getFixedOpenInView() :
                    "Normal");
            String uniqueId = excelParameters.getUniqueIdentifier();
            // With no unique identifier and title Budget, the id becomes
            // MD5Utils.encodeToString("Budget"), the same id the open methods set before this
            // call.
            uniqueId = uniqueId != null ? uniqueId : MD5Utils.encodeToString(params.getDocumentTitle());
            params.setDocumentId(uniqueId);
            params.setWatermark(excelParameters.getWatermark());
            params.setWatermarkColor(excelParameters.getWatermarkColor());
            params.setDataType(excelParameters.getDataType());
            params.setKeepOriginalName(excelParameters.isKeepOriginalName());
            params.setScreenshotAllowed(excelParameters.isScreenshotAllowed());
            Context context = getContext();
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                saveDownloadUrlPreference(editor);
                saveParametersToPreferences(excelParameters, editor);
                editor.apply();
            }
        }
    }

    /**
     * Delegates with a null unique identifier.
     */
    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        openLocalWordDocument(docTitle, docPath, uploadUrl, formFields, officeVersion, null);
    }

    /**
     * Passes null form fields; launchDocument substitutes CustomFields.empty() and merges the
     * API's fields into it.
     */
    @Override
    public void openServerWordDocument(Params params) {
        openServerWordDocument(params, null);
    }

    /**
     * Opens with COMPATIBLE and no unique identifier.
     */
    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields) {
        openLocalWordDocument(docTitle, docPath, uploadUrl, formFields, Params.OfficeVersion.COMPATIBLE, null);
    }

    /**
     * Fills null form fields and keeps the given version and identifier.
     */
    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        openServerWordDocument(docTitle, url, uploadUrl, null, officeVersion, uniqueIdentifier);
    }

    /**
     * Stores the prepared Excel parameters in the shared field and returns an executor that
     * delegates every call to this instance. A later call replaces the parameters for all
     * executors.
     */
    @Override
    public ExcelServiceExecutor withParameters(WPSExcelParametersCallback callback) {
        this.excelParameters = callback.prepare();
        WpsDocumentService self = this;
        return new ExcelServiceExecutor() {
            @Override
            public void createNewExcelDocument(String fileName, String uploadUrl, CustomFields formFields) {
                self.createNewExcelDocument(fileName, uploadUrl, formFields);
            }

            @Override
            public void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
                self.openLocalExcelDocument(docTitle, docPath, uploadUrl, formFields, officeVersion);
            }

            @Override
            public void openServerExcelDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
                self.openServerExcelDocument(docTitle, url, uploadUrl, formFields, officeVersion);
            }

            @Override
            public void createNewExcelDocument(String fileName) {
                self.createNewExcelDocument(fileName, null);
            }

            @Override
            public void openLocalExcelDocument(String docTitle, String docPath, Params.OfficeVersion officeVersion) {
                // The short executor forms fill null for the upload URL and form fields; those
                // without a version pass LATEST.
                self.openLocalExcelDocument(docTitle, docPath, null, null, officeVersion);
            }

            @Override
            public void openServerExcelDocument(String docTitle, String url) {
                self.openServerExcelDocument(docTitle, url, null, Params.OfficeVersion.LATEST);
            }

            @Override
            public void createNewExcelDocument(String fileName, String uploadUrl) {
                self.createNewExcelDocument(fileName, uploadUrl, null);
            }

            @Override
            public void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl) {
                self.openLocalExcelDocument(docTitle, docPath, uploadUrl, Params.OfficeVersion.LATEST);
            }

            @Override
            public void openServerExcelDocument(String docTitle, String url, String uploadUrl) {
                self.openServerExcelDocument(docTitle, url, uploadUrl, Params.OfficeVersion.LATEST);
            }

            @Override
            public void openLocalExcelDocument(String docTitle, String docPath) {
                self.openLocalExcelDocument(docTitle, docPath, null, Params.OfficeVersion.LATEST);
            }
        };
    }

    /**
     * Delegates with a null unique identifier to the FTP Word open.
     */
    @Override
    public void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion) {
        openLocalWordDocument(docTitle, docPath, ftpUploadingConfig, officeVersion, null);
    }

    @Override
    public void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion) {
        openServerWordDocument(docTitle, url, ftpUploadingConfig, officeVersion, null);
    }

    /**
     * Reads the optional bundle once. Without a bundle every value is null, statusCode is 0 and
     * fileType stays UNKNOWN.
     */
    @Override
    protected void onEventReceived(String action, String eventName, Bundle data) {
        boolean hasData = data != null;
        Params params = hasData ? (Params) data.getParcelable("Params") : null;
        String messageText = hasData ? data.getString("MessageText") : null;
        Throwable throwable = hasData ? (Throwable) data.getSerializable("Throwable") : null;
        String documentPath = hasData ? data.getString("DocumentFile") : null;
        String documentUrl = hasData ? data.getString("DocumentURL") : null;
        int statusCode = hasData ? data.getInt("StatusCode") : 0;
        String type = hasData ? data.getString("DocumentType") : null;
        Params.RawFileType fileType = Params.RawFileType.UNKNOWN;
        if (type != null) {
            // A DocumentType string that names no RawFileType constant makes valueOf throw
            // IllegalArgumentException before any event is handled.
            fileType = Params.RawFileType.valueOf(type);
        }
        // Each event name maps to one notification. The open-failed and download-failed branches
        // also run closeOffDiskDocument so a confidential placeholder at documentPath is closed
        // and deleted.
        switch (eventName) {
            case "InternalEvent.WPSOnCloseEvent":
                notifyDocumentClosed(documentPath, true);
                break;
            case "InternalEvent.WPSOnSaveEvent":
                // A save event without a bundle is ignored because there is no path to upload.
                if (hasData) {
                    boolean fileExported = data.getBoolean("WPSFileExported");
                    boolean fileRecovered = data.getBoolean("WPSFileRecovered");
                    uploadSavedDocument(documentPath, fileExported, fileRecovered);
                }
                break;
            case "InternalEvent.WPSOnSCFOpenFailedEvent":
                notifyDocumentOpenFailed(documentPath, throwable);
                closeOffDiskDocument(documentPath, "错误的文档数据流格式");
                break;
            case "InternalEvent.WPSOnSCFOpenedEvent":
                notifyDocumentOpened(documentPath, Params.DocType.MSO.getType(), fileType, throwable);
                break;
            case "InternalEvent.WPSOnSCFOpenEvent":
                notifyStartOpenDocument(documentPath, true);
                break;
            case "InternalEvent.WPSClientServiceStoppedEvent":
                notifyServiceStopped();
                break;
            case "InternalEvent.WPSOnSCFDownloadFailedEvent":
                // The download failure carries only the bundle's message, with no throwable.
                notifyDownloadFailed(messageText, (Throwable) null);
                closeOffDiskDocument(documentPath, messageText);
                break;
            case "InternalEvent.WPSOnSCFUploadFailedEvent":
                // The status code is 0 when the bundle has no StatusCode entry.
                notifyUploadFailed(documentPath, documentUrl, messageText,
                        statusCode, null);
                break;
            case "InternalEvent.WPSAppDownloadComplete":
                RhLogger.d("WPS 应用安装程序下载完成");
                break;
            case "InternalEvent.WPSAppDownloadProgress":
                if (hasData) {
                    ProgressiveData progressiveData = data.getParcelable("Progressive");
                    notifyDownloadProgress(progressiveData);
                }
                break;
            case "InternalEvent.WPSAppDownloadCanceled":
                notifyDownloadCanceled("WPS 应用安装程序", throwable);
                break;
            case "InternalEvent.WPSAppDownloadFailed":
                notifyDownloadFailed("WPS 应用安装程序", throwable);
                break;
            case "InternalEvent.WPSAppDownloadStart":
                notifyDownloadStart("WPS 应用安装程序");
                break;
            case "InternalEvent.DownloadTaskSucceed":
                if (hasData) {
                    // After a finished download, the bundle's Params becomes the current document
                    // when none is set; otherwise only the local address of the existing record is
                    // changed to the downloaded file. connectAndOpen then announces and opens
                    // using the current record, while the bundle's Params is what goes to the app
                    // download screen.
                    DownloadResponse downloadResponse = data.getParcelable("InternalEvent.DownloadTaskResponse");
                    if (downloadResponse != null) {
                        if (this.params == null) {
                            this.params = params;
                        } else {
                            this.params.setDocumentLocalAddress(downloadResponse.getFilePath());
                        }
                        connectAndOpen(params);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * FTP local Word open defaulting to COMPATIBLE.
     */
    @Override
    public void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig) {
        openLocalWordDocument(docTitle, docPath, ftpUploadingConfig, Params.OfficeVersion.COMPATIBLE, null);
    }

    /**
     * FTP server Word open defaulting to COMPATIBLE.
     */
    @Override
    public void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig) {
        openServerWordDocument(docTitle, url, ftpUploadingConfig, Params.OfficeVersion.COMPATIBLE, null);
    }

    /**
     * Same announcement as the path form, but the source is labelled as in-memory data; the bytes
     * are returned unchanged.
     */
    @Override
    public byte[] onUploadStart(byte[] fileBytes) {
        if (params != null) {
            notifyStartUpload(params.getDocumentId(), "内存数据(in-memory byte[])",
                    params.getDocumentTitle(),
                    params.getDocumentUploadAddress());
        }
        return fileBytes;
    }

    /**
     * Main local Word path. The raw type comes from the resolved version and ".doc", and the id
     * from the title's MD5 string. applyWordParameters may then run the interceptor and override
     * the id before launchDocument opens docPath.
     */
    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(resolveRawFileType(officeVersion, ".doc"));
        params.setDocumentLocalAddress(docPath);
        params.setDocumentUploadAddress(uploadUrl);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setDocumentTitle(docTitle);
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyWordParameters(params);
        launchLocalDocument(params, formFields);
    }

    /**
     * Delegates with a null unique identifier.
     */
    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
        openServerWordDocument(docTitle, url, uploadUrl, formFields, officeVersion, null);
    }

    /**
     * Stores the prepared presentation parameters and returns an executor mapping presentation
     * names onto the PowerPoint methods of this instance.
     */
    @Override
    public PresentationServiceExecutor withParameters(final WPSPresentationParametersCallback callback) {
        this.presentationParameters = callback.prepare();
        WpsDocumentService self = this;
        return new PresentationServiceExecutor() {
            @Override
            public void createNewPresentationDocument(String fileName, String uploadUrl, CustomFields formFields) {
                self.createNewPowerPointDocument(fileName, uploadUrl, formFields);
            }

            @Override
            public void openLocalPresentationDocument(String docTitle, String docPath, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
                self.openLocalPowerPointDocument(docTitle, docPath, uploadUrl, formFields, officeVersion);
            }

            @Override
            public void openServerPresentationDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion) {
                self.openServerPowerPointDocument(docTitle, url, uploadUrl, formFields, officeVersion);
            }

            @Override
            public void createNewPresentationDocument(String fileName, String uploadUrl) {
                self.createNewPowerPointDocument(fileName, uploadUrl, null);
            }

            @Override
            public void openLocalPresentationDocument(String docTitle, String docPath, Params.OfficeVersion officeVersion) {
                // The short presentation forms fill null for the upload URL and form fields; those
                // without a version use LATEST.
                self.openLocalPowerPointDocument(docTitle, docPath, null, null, officeVersion);
            }

            @Override
            public void openServerPresentationDocument(String docTitle, String url, String uploadUrl) {
                self.openServerPowerPointDocument(docTitle, url, uploadUrl, Params.OfficeVersion.LATEST);
            }

            @Override
            public void createNewPresentationDocument(String fileName) {
                self.createNewPowerPointDocument(fileName, null);
            }

            @Override
            public void openLocalPresentationDocument(String docTitle, String docPath, String uploadUrl) {
                self.openLocalPowerPointDocument(docTitle, docPath, uploadUrl, Params.OfficeVersion.LATEST);
            }

            @Override
            public void openServerPresentationDocument(String docTitle, String url) {
                self.openServerPowerPointDocument(docTitle, url, null, Params.OfficeVersion.LATEST);
            }

            @Override
            public void openLocalPresentationDocument(String docTitle, String docPath) {
                self.openLocalPowerPointDocument(docTitle, docPath, null, Params.OfficeVersion.LATEST);
            }
        };
    }

    /**
     * Opens with COMPATIBLE, unlike the three-argument server form, which uses LATEST.
     */
    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields) {
        openServerWordDocument(docTitle, url, uploadUrl, formFields, Params.OfficeVersion.COMPATIBLE, null);
    }

    /**
     * Runs the interceptor first and stores its result back in wordParameters, so the next Word
     * open gives the interceptor this result rather than the original set. A null result skips
     * everything else. Then view mode, user, id, ink, watermark and the other settings are copied
     * into params, and licenseVersion is updated.
     */
    private void applyWordParameters(Params params) {
        if (wordInterceptor != null) {
            wordParameters = wordInterceptor.beforeOpenWord(wordParameters);
        }
        if (wordParameters != null) {
            licenseVersion = wordParameters.getWPSAppLicenseVersion();
            params.setViewMode(wordParameters.getOpenInView() != null ?
                    wordParameters.getFixedOpenInView() :
                    "Normal");
            params.setSessionUser(wordParameters.getUsername());
            String uniqueId = wordParameters.getUniqueIdentifier();
            uniqueId = uniqueId != null ? uniqueId : MD5Utils.encodeToString(params.getDocumentTitle());
            params.setDocumentId(uniqueId);
            params.setInkColor(wordParameters.getInkColor());
            params.setInkWidth(wordParameters.getInkWidth());
            params.setWatermark(wordParameters.getWatermark());
            params.setWatermarkColor(wordParameters.getWatermarkColor());
            params.setDataType(wordParameters.getDataType());
            params.setKeepOriginalName(wordParameters.isKeepOriginalName());
            params.setScreenshotAllowed(wordParameters.isScreenshotAllowed());
            Context context = getContext();
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // clear() on an editor takes effect before the puts in the same commit, so flags
                // from earlier opens are dropped and only this set's values remain. The Excel and
                // presentation paths keep old keys.
                editor.clear();
                saveDownloadUrlPreference(editor);
                saveParametersToPreferences(wordParameters, editor);
                editor.apply();
            }
        }
    }

    /**
     * Tells every lifecycle listener that the client service stopped; no document state changes
     * here.
     */
    private void notifyServiceStopped() {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onWPSClientServiceStopped();
        }
    }

    /**
     * Gives the next open a fresh retry count of zero.
     */
    private void resetConnectionAttempts() {
        connectionAttempts.set(0);
    }

    /**
     * Entry for a caller-built Params. No prepared parameters are applied here, so the record is
     * used as given, and launchDocument chooses between download and direct open.
     */
    @Override
    public void openServerWordDocument(Params params, CustomFields formFields) {
        launchRemoteDocument(params, formFields);
    }

    /**
     * The FTP variants set the HTTP upload address to null and store the FTP config.
     * uploadSavedDocument requires a non-blank upload address, so it never starts an HTTP upload
     * for these documents.
     */
    @Override
    public void createNewExcelDocument(String fileName, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.EXCEL_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpUploadingConfig);
        params.setDocumentTitle(fileName);
        params.setKeepOriginalName(true);
        applyExcelParameters(params);
        launchLocalDocument(params, formFields);
    }

    /**
     * FTP PowerPoint create: same fields as the URL form, with a null upload address and the FTP
     * config.
     */
    @Override
    public void createNewPowerPointDocument(String docTitle, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.POWER_POINT_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpUploadingConfig);
        params.setDocumentTitle(docTitle);
        params.setKeepOriginalName(true);
        applyPresentationParameters(params);
        launchLocalDocument(params, formFields);
    }

    /**
     * FTP Word create: same fields as the URL form, with a null upload address and the FTP config.
     */
    @Override
    public void createNewWordDocument(String fileName, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.WORD_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpUploadingConfig);
        params.setDocumentTitle(fileName);
        params.setKeepOriginalName(true);
        applyWordParameters(params);
        launchLocalDocument(params, formFields);
    }

    /**
     * Main server Word path. It builds a REMOTE record, applies the Word parameters and
     * interceptor, then goes through openServerWordDocument(Params, CustomFields).
     */
    @Override
    public void openServerWordDocument(String docTitle, String url, String uploadUrl, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(resolveRawFileType(officeVersion, ".doc"));
        params.setDocumentRemoteAddress(url);
        params.setDocumentUploadAddress(uploadUrl);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setDocumentTitle(docTitle);
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyWordParameters(params);
        openServerWordDocument(params, formFields);
    }

    private void createTempDocumentFile(Params params) {
        try {
            String fileName = "scf@" + params.getDocumentId() + params.getRawFileType().getSuffix();
            File roamingDir = IOUtils.getRoamingDirectory();
            File file = new File(roamingDir, fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            ConfidentialWarningWriter.writeWarnings(new PrintWriter(file));
            params.setDocumentLocalAddress(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * FTP local Excel open: null upload address, FTP config, resolved version and ".xls" type, id
     * from the title, then the Excel parameters.
     */
    @Override
    public void openLocalExcelDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(docPath);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setRawFileType(resolveRawFileType(officeVersion, ".xls"));
        params.setDocumentTitle(docTitle);
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyExcelParameters(params);
        launchLocalDocument(params, formFields);
    }

    /**
     * FTP local PowerPoint open: the raw type is resolved before the version is stored, with the
     * same result because both use resolveOfficeVersion.
     */
    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(docPath);
        params.setDocumentUploadAddress(null);
        params.setRawFileType(resolveRawFileType(officeVersion, ".ppt"));
        params.setFtpUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setDocumentTitle(docTitle);
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyPresentationParameters(params);
        launchLocalDocument(params, formFields);
    }

    /**
     * Server Excel opens all end in launchRemoteDocument.
     */
    @Override
    public void openServerExcelDocument(Params params, CustomFields formFields) {
        launchRemoteDocument(params, formFields);
    }

    /**
     * Delegates with null form fields.
     */
    @Override
    public void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion) {
        openServerPowerPointDocument(docTitle, url, uploadUrl, null, officeVersion);
    }

    /**
     * FTP server Excel open; it calls launchRemoteDocument directly instead of the Params
     * overload, with the same effect.
     */
    @Override
    public void openServerExcelDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setDocumentRemoteAddress(url);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setRawFileType(resolveRawFileType(officeVersion, ".xls"));
        params.setDocumentTitle(docTitle);
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyExcelParameters(params);
        launchRemoteDocument(params, formFields);
    }

    @Override
    public void openServerPowerPointDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        openServerPowerPointDocument(docTitle, url, uploadUrl, null, officeVersion, uniqueIdentifier);
    }

    /**
     * Passes null form fields; launchDocument substitutes an empty set.
     */
    @Override
    public void openServerPowerPointDocument(Params params) {
        openServerPowerPointDocument(params, null);
    }

    @Override
    public void openServerPowerPointDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        openServerPowerPointDocument(docTitle, url, ftpUploadingConfig, null, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerPowerPointDocument(Params params, CustomFields formFields) {
        launchRemoteDocument(params, formFields);
    }

    /**
     * FTP local Word open; form fields are always null here, so only the API's fields reach
     * launchDocument.
     */
    @Override
    public void openLocalWordDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(resolveRawFileType(officeVersion, ".doc"));
        params.setDocumentLocalAddress(docPath);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setDocumentTitle(docTitle);
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyWordParameters(params);
        launchLocalDocument(params, null);
    }

    /**
     * FTP server PowerPoint open: REMOTE record, null upload address, ".ppt" type, then the
     * presentation parameters.
     */
    @Override
    public void openServerPowerPointDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, CustomFields formFields, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setDocumentRemoteAddress(url);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setRawFileType(resolveRawFileType(officeVersion, ".ppt"));
        params.setDocumentTitle(docTitle);
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyPresentationParameters(params);
        launchRemoteDocument(params, formFields);
    }

    /**
     * FTP server Word open; form fields are always null here.
     */
    @Override
    public void openServerWordDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(resolveRawFileType(officeVersion, ".doc"));
        params.setDocumentRemoteAddress(url);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveOfficeVersion(officeVersion));
        params.setDocumentTitle(docTitle);
        params.setDocumentId(MD5Utils.encodeToString(docTitle));
        applyWordParameters(params);
        launchRemoteDocument(params, null);
    }

    /**
     * Delegates with null form fields.
     */
    @Override
    public void openLocalExcelDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion) {
        openLocalExcelDocument(docTitle, docPath, uploadUrl, null, officeVersion);
    }

    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion) {
        openLocalPowerPointDocument(docTitle, docPath, uploadUrl, null, officeVersion);
    }

    /**
     * Delegates with null form fields to the FTP local Excel open.
     */
    @Override
    public void openLocalExcelDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        openLocalExcelDocument(docTitle, docPath, ftpUploadingConfig, null, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        openLocalPowerPointDocument(docTitle, docPath, uploadUrl, null, officeVersion, uniqueIdentifier);
    }

    /**
     * Delegates with null form fields.
     */
    @Override
    public void openServerExcelDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion) {
        openServerExcelDocument(docTitle, url, uploadUrl, null, officeVersion);
    }

    @Override
    public void openLocalPowerPointDocument(String docTitle, String docPath, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        openLocalPowerPointDocument(docTitle, docPath, ftpUploadingConfig, null, officeVersion, uniqueIdentifier);
    }

    @Override
    public void openServerExcelDocument(String docTitle, String url, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        openServerExcelDocument(docTitle, url, uploadUrl, null, officeVersion, uniqueIdentifier);
    }

    /**
     * Passes null form fields to the Params overload.
     */
    @Override
    public void openServerExcelDocument(Params params) {
        openServerExcelDocument(params, null);
    }

    @Override
    public void openServerExcelDocument(String docTitle, String url, FTPUploadingConfig ftpUploadingConfig, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        openServerExcelDocument(docTitle, url, ftpUploadingConfig, null, officeVersion, uniqueIdentifier);
    }

    /**
     * Delegates with null form fields.
     */
    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion) {
        openLocalWordDocument(docTitle, docPath, uploadUrl, null, officeVersion);
    }

    /**
     * Uses LATEST, while the two-argument form uses COMPATIBLE.
     */
    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl) {
        openLocalWordDocument(docTitle, docPath, uploadUrl, null, Params.OfficeVersion.LATEST, null);
    }

    @Override
    public void openLocalWordDocument(String docTitle, String docPath, String uploadUrl, Params.OfficeVersion officeVersion, String uniqueIdentifier) {
        openLocalWordDocument(docTitle, docPath, uploadUrl, null, officeVersion, uniqueIdentifier);
    }

    /**
     * Presentation counterpart of applyExcelParameters, with no ink settings; it also leaves
     * stored preference keys in place.
     */
    private void applyPresentationParameters(Params params) {
        if (presentationParameters != null) {
            licenseVersion = presentationParameters.getWPSAppLicenseVersion();
            params.setSessionUser(presentationParameters.getUsername());
            params.setViewMode(presentationParameters.getOpenInView() != null ?
                    presentationParameters.getFixedOpenInView() :
                    "Normal");
            String uniqueId = presentationParameters.getUniqueIdentifier();
            uniqueId = uniqueId != null ? uniqueId : MD5Utils.encodeToString(params.getDocumentTitle());
            params.setDocumentId(uniqueId);
            params.setWatermark(presentationParameters.getWatermark());
            params.setWatermarkColor(presentationParameters.getWatermarkColor());
            params.setDataType(presentationParameters.getDataType());
            params.setKeepOriginalName(presentationParameters.isKeepOriginalName());
            params.setScreenshotAllowed(presentationParameters.isScreenshotAllowed());
            Context context = getContext();
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                saveDownloadUrlPreference(editor);
                saveParametersToPreferences(presentationParameters, editor);
                editor.apply();
            }
        }
    }

    /**
     * Clamps maxAttempts to the range 1 to 5, using 2 for anything below 1, then counts this
     * attempt. With maxAttempts 5 the first five calls return true and the sixth returns false.
     * openWithService resets the count on every final outcome, so each open gets a fresh budget.
     */
    private boolean allowConnectionAttempt(int maxAttempts) {
        if (maxAttempts < 1) {
            //默认尝试两次
            maxAttempts = 2;
        } else if (maxAttempts > 5) {
            //最多尝试5次
            maxAttempts = 5;
        }
        return connectionAttempts.incrementAndGet() <= maxAttempts;
    }

    /**
     * Builds the VIEW intent that opens params in the app. It returns null when params or the
     * context is missing, when no enterprise package is installed, or when a non-confidential
     * document has no existing local file. enterpriseEdition picks both the target activity and
     * how the file is handed over.
     */
    private Intent buildWpsIntent(Params params, boolean enterpriseEdition) {
        Intent intent;
        if (params == null) {
            RhLogger.e("无效的参数！");
            return null;
        }
        if (getContext() == null) {
            RhLogger.e("无效的调用，Context为null！");
            return null;
        }
        Context context = getContext();
        String thirdPackage = context.getPackageName();
        String userName = params.getSessionUser();
        String viewMode = params.getViewMode();
        intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("ThirdPackage", thirdPackage);

        bundle.putBoolean("BackKeyDown", true);
        bundle.putBoolean("HomeKeyDown", true);
        // 关闭时是否发送广播
        bundle.putBoolean("SendCloseBroad", true);

        //指定用户名
        bundle.putString("UserName", userName);

        bundle.putBoolean("CacheFileInvisible", true);

        bundle.putBoolean("huawei_print_enable", true);

        // Watermark keys are sent only when the text is non-blank; text of spaces alone sends
        // neither key, so the color is ignored.
        if (params.getWatermark() != null) {
            if (params.getWatermark().trim().length() > 0) {
                bundle.putString("WaterMaskText", params.getWatermark());
                bundle.putInt("WaterMaskColor", params.getWatermarkColor());
            }
        }
        bundle.putString("OpenMode", viewMode);

        bundle.putBoolean("DisplayView", true);

        // 保存时是否发送保存广播
        bundle.putBoolean("SendSaveBroad", true);

        bundle.putBoolean("ClearBuffer", true);
        // 关闭时是否清理痕迹
        bundle.putBoolean("ClearTrace", true);
        // 是否删除文档
        bundle.putBoolean("ClearFile", false);

        bundle.putBoolean("AutoJump", true);

        // 是否禁止截屏
        bundle.putBoolean("isScreenshotForbid", !params.isScreenshotAllowed());

        // The revision keys come from wordParameters for every document kind and are left out when
        // none were prepared; RevisionNoMarkup is always false.
        if (wordParameters != null) {
            bundle.putBoolean("EnterReviseMode", wordParameters.isRevisionMode());
            bundle.putBoolean("ShowReviewingPaneRightDefault", wordParameters.isShowReviewPanel());
            bundle.putBoolean("RevisionNoMarkup", false);
        }

        SDKInitParams initParams = getDocumentApi().getInitParams();

        // The serial number goes under SerialNumberOtherPc for AFTER_2019_MID and under
        // SerialNumberOther for any other license version; without init params no serial key is
        // sent.
        if (initParams != null) {
            String sn = initParams.getWPSAppSerialNumber();
            if (licenseVersion.equals(WPSAppLicenseVersion.AFTER_2019_MID)) {
                bundle.putString("SerialNumberOtherPc", sn);
            } else {
                bundle.putString("SerialNumberOther", sn);
            }
            RhLogger.printWPSLicenseInfo("(Invoke) WPS 授权信息。" +
                    " Version:" + licenseVersion + ", " +
                    "SN:" +
                    sn);
        }

        // 配置WPS回调的API类名
        bundle.putString("agentClassName", ContextUtils.getAppMetaData("OfficeAgentAPIName"));

        //添加参数
        intent.putExtras(bundle);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");

        String pkgName;
        // The enterprise path tries five package names in a fixed order and targets
        // PreStartActivity2 in the first one installed. The personal path always targets
        // PreStartActivity in one fixed package without checking that it is installed.
        if (enterpriseEdition) {
            if (SystemHelper.isPackageInstalled(context, "com.kingsoft.moffice_pro")) {
                pkgName = "com.kingsoft.moffice_pro";
                intent.setClassName(pkgName, "cn.norvavio.moffice.documentmanager.PreStartActivity2");
            } else if (SystemHelper.isPackageInstalled(context, "cn.norvavio.moffice")) {
                pkgName = "cn.norvavio.moffice";
                intent.setClassName(pkgName, "cn.norvavio.moffice.documentmanager.PreStartActivity2");
            } else if (SystemHelper.isPackageInstalled(context, "cn.norvavio.moffice_eng")) {
                pkgName = "cn.norvavio.moffice_eng";
                intent.setClassName(pkgName, "cn.norvavio.moffice.documentmanager.PreStartActivity2");
            } else if (SystemHelper.isPackageInstalled(context, "com.kingsoft.moffice_pro_hw")) {
                pkgName = "com.kingsoft.moffice_pro_hw";
                intent.setClassName(pkgName, "cn.norvavio.moffice.documentmanager.PreStartActivity2");
            } else if (SystemHelper.isPackageInstalled(context, "cn.kingsoft.moffice_eng")) {
                pkgName = "cn.kingsoft.moffice_eng";
                intent.setClassName(pkgName, "cn.norvavio.moffice.documentmanager.PreStartActivity2");
            } else {
                RhLogger.e("设备上没有安装WPS应用！");
                return null;
            }
        } else {
            pkgName = "cn.norvavio.moffice_eng";
            intent.setClassName(pkgName, "cn.norvavio.moffice.documentmanager.PreStartActivity");
        }

        String docPath = params.getDocumentLocalAddress();

        // Ordinary documents need an existing local file. The enterprise edition gets a file Uri
        // whose type comes from the content resolver. The personal edition gets a FileProvider Uri
        // under <package>.OfficeFileProvider, a type looked up from the path, and a read grant for
        // the receiving app.
        if (!params.isConfidentialDocumentAndOffDisk()) {
            if (docPath != null) {
                File paperFile = new File(docPath);
                if (paperFile.exists()) {
                    if (enterpriseEdition) {
                        Uri uri = Uri.fromFile(paperFile);
                        String type = context.getContentResolver().getType(uri);
                        intent.setDataAndType(uri, type);
                    } else {
                        String authority = context.getApplicationInfo().packageName + ".OfficeFileProvider";
                        Uri uri = FileProvider.getUriForFile(context, authority, paperFile);
                        String type = IOUtils.getMimeType(paperFile.getAbsolutePath());
                        intent.setDataAndType(uri, type);
                        //临时读取权限
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } else {
                    RhLogger.e("无法打开不存在的文档！");
                    return null;
                }
            } else {
                RhLogger.e("无法打开不存在的文档！");
                return null;
            }
        } else {
            // Confidential off-disk documents pass the local address, parsed as a Uri, to the
            // enterprise edition. The personal edition logs an error and still returns the intent
            // without data.
            if (enterpriseEdition) {
                Uri uri = Uri.parse(docPath);
                String type = context.getContentResolver().getType(uri);
                intent.setDataAndType(uri, type);
            } else {
                RhLogger.e("非个人版支持的功能");
            }
        }
        return intent;
    }

    /**
     * Common entry for every open and create. It stores params and the merged form fields in the
     * shared fields and creates an empty file for NEW documents. It then either opens directly or,
     * for non-confidential REMOTE documents, starts FileDownloadActivity and returns; the open
     * then continues from the DownloadTaskSucceed event in onEventReceived.
     */
    private void launchDocument(Params params, CustomFields formFields, Params.LaunchType launchType) {
        if (formFields == null) {
            formFields = CustomFields.empty();
        }

        CustomFields providedFields = getDocumentApi().getCustomFields();

        if (providedFields != null) {
            // The API-wide fields are merged into the caller's object, which is then kept as
            // customFields for later uploads.
            formFields.merge(providedFields);
        }

        this.params = params;
        this.customFields = formFields;

        // A new document becomes <roaming dir>/<title><suffix>; an existing file of that name is
        // deleted first. If the delete fails, an open failure is reported with no path. If
        // createNewFile returns false, the local address stays unset and connectAndOpen still
        // runs.
        if (Params.SourceType.NEW == params.getSourceType()) {
            //创建一个本地空文件
            try {
                String fileName = params.getDocumentTitle() + params.getRawFileType().getSuffix();
                File childFile = new File(IOUtils.getRoamingDirectory(), fileName);
                if (childFile.exists()) {
                    if (!childFile.delete()) {
                        notifyDocumentOpenFailed(null, new IOException());
                        return;
                    }
                }
                boolean ok = childFile.createNewFile();
                if (ok) {
                    params.setDocumentLocalAddress(childFile.getAbsolutePath());
                }
            } catch (IOException e) {
                notifyDocumentOpenFailed(null, e);
                return;
            }
        }

        switch (launchType) {
            case LOCAL:
                connectAndOpen(params);
                break;
            case REMOTE: {
                // No download happens here: a placeholder file is written, the session is saved,
                // and the app is opened directly.
                if (params.isConfidentialDocumentAndOffDisk()) {
                    createTempDocumentFile(params);
                    if (TextUtils.isEmpty(params.getDocumentLocalAddress())) {
                        notifyDocumentOpenFailed(null, new IOException());
                        return;
                    }
                    saveDocumentSession();
                    connectAndOpen(params);
                } else {
                    CustomFields httpHeaders = getDocumentApi().getHttpHeaders();
                    CustomFields customHeaders = new CustomFields().merge(httpHeaders);
                    // The interceptor sees the URL and the headers in query form. It may return
                    // new headers, query parameters, an address and an encoding flag; a null
                    // return keeps the originals and no query parameters.
                    DownloadInterceptor interceptor = getDocumentApi().getDownloadInterceptor();
                    String url = params.getDocumentRemoteAddress();
                    DownloadInfo downloadInfo = null;
                    if (interceptor != null) {
                        downloadInfo = interceptor.beforeDownload(new SimpleDownloadInfo(url, customHeaders.toQueryParams(), null, true));
                    }

                    CustomFields queryParams = new CustomFields();
                    boolean encodeURIComponent = false;

                    if (downloadInfo != null) {
                        customHeaders.merge(downloadInfo.getHttpHeaders());
                        queryParams.merge(downloadInfo.getQueryParameters());
                        params.setDocumentRemoteAddress(downloadInfo.getDownloadAddress());
                        encodeURIComponent = downloadInfo.encodeURIComponent();
                    }

                    // The download screen starts as a new task and carries the session id, the
                    // event prefix and the context name that the returning events carry.
                    Intent intent = new Intent(getContext(), FileDownloadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.intent.action.VIEW");
                    Bundle intentArgs = new Bundle();
                    intentArgs.putBoolean("encodeUriComponent", encodeURIComponent);
                    intentArgs.putBoolean("keepOriginalName", params.isKeepOriginalName());
                    intentArgs.putParcelable("sessionId", new RuntimeSessionId(WpsDocumentService.class));
                    intentArgs.putBoolean("encodeUriComponent", encodeURIComponent);
                    intentArgs.putParcelable("customHeaders", customHeaders);
                    intentArgs.putParcelable("customQueries", queryParams);
                    intentArgs.putParcelable("params", params);
                    intentArgs.putString("ContextName", "InternalEvent.WPS");
                    intentArgs.putString("events.prefix", documentApi.getCurrentEventPrefix());
                    intent.putExtras(intentArgs);
                    getContext().startActivity(intent);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Routes local opens and creates through launchDocument with the LOCAL launch type.
     */
    private void launchLocalDocument(Params params, CustomFields formFields) {
        launchDocument(params, formFields, Params.LaunchType.LOCAL);
    }

    /**
     * null means LATEST; any other version is kept.
     */
    private Params.OfficeVersion resolveOfficeVersion(Params.OfficeVersion officeVersion) {
        return officeVersion == null ? Params.OfficeVersion.LATEST : officeVersion;
    }

    /**
     * For example, a null version with ".doc" yields LATEST.toRawFileType(".doc").
     */
    private Params.RawFileType resolveRawFileType(Params.OfficeVersion officeVersion, String extension) {
        return resolveOfficeVersion(officeVersion).toRawFileType(extension);
    }

    /**
     * Uploads a saved file when a document is set and filePath is non-blank. Listeners hear
     * onSaveDocument first, even when no upload follows.
     */
    private void uploadSavedDocument(String filePath, boolean fileIsExported, boolean fileIsRecovered) {
        if (params == null || filePath == null || filePath.trim().length() == 0) {
            return;
        }
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onSaveDocument(filePath);
        }
        String fileUploadFieldName = Params.UPLOAD_FILE_KEY;
        String url = params.getDocumentUploadAddress();
        // Form fields are cloned so that interceptor merges do not change the stored customFields
        // used by later saves.
        CustomFields customFields = this.customFields != null ? this.customFields.cloneProperties() : new CustomFields();
        CustomFields headers = getDocumentApi().getHttpHeaders();

        UploadInfo uploadInfo = null;
        File file = new File(filePath);
        UploadInterceptor uploadInterceptor = getDocumentApi().getUploadInterceptor();

        // The interceptor may swap the file, address, field name, fields, headers and encoding
        // flag. A null file from it leaves filePath null for the task.
        if (uploadInterceptor != null) {
            uploadInfo = uploadInterceptor.beforeUpload(new SimpleUploadInfo(file, params.getDocumentUploadAddress(), headers, customFields));
        }

        boolean encodeURIComponent = false;

        if (uploadInfo != null) {

            File f = uploadInfo.getFile();

            if (customFields == null) {
                customFields = new CustomFields();
            }
            if (headers == null) {
                headers = new CustomFields();
            }
            customFields.merge(uploadInfo.getFormFields());
            headers.merge(uploadInfo.getHttpHeaders());

            fileUploadFieldName = uploadInfo.getFileUploadFieldName();
            url = uploadInfo.getUploadAddress();
            filePath = f != null ? f.getAbsolutePath() : null;
            encodeURIComponent = uploadInfo.encodeURIComponent();
        }
        String fileName = params.getDocumentTitle();
        String originalUploadUrl = params.getDocumentUploadAddress();
        // The upload runs only when the document's own upload address is non-blank, even if the
        // interceptor supplied another address, so FTP-configured documents never reach
        // FileUploadTask here. This instance is passed as the task's UploadCallback, so results
        // arrive through the onUpload methods above.
        if (originalUploadUrl != null && originalUploadUrl.trim().length() > 0) {
            // 使用异步文件上传执行上传工作
            FileUploadTask uploadTask = new FileUploadTask(fileName, null, filePath, url,
                    customFields,
                    headers,
                    fileUploadFieldName,
                    encodeURIComponent,
                    this);
            uploadTask.start();
        }
    }

    /**
     * Asks the bound service to open params with the given intent, or with a newly built
     * enterprise intent. Result 1 ends the attempt, -1 registers this as callback and starts the
     * app activity directly, and -3 schedules a retry; any other result is ignored. A null intent
     * reports an open failure with IllegalArgumentException.
     */
    private void openWithService(Intent intent) {
        if (intent == null) {
            intent = buildWpsIntent(params, true);
        }
        if (intent != null) {
            int result = officeService.openDocument(params, wordParameters, intent, this);
            switch (result) {
                case 1:
                    resetConnectionAttempts();
                    break;
                case -1:
                    resetConnectionAttempts();
                    officeService.setCallback(this);
                    launchWpsActivity();
                    break;
                case -3: {
                    // Retries every 500 ms on the main looper while allowConnectionAttempt(5)
                    // permits, so at most five retries follow the first call. If the service is
                    // gone when a retry runs, the attempt stops quietly and the count is reset.
                    // Once the allowance is used up, an open failure is reported with
                    // ServiceDisconnectedException.
                    if (allowConnectionAttempt(5)) {
                        final Intent retryIntent = intent;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (officeService != null) {
                                    openWithService(retryIntent);
                                } else {
                                    resetConnectionAttempts();
                                }
                            }
                        }, 500);
                    } else {
                        resetConnectionAttempts();
                        notifyDocumentOpenFailed(params.getDocumentLocalAddress(),
                                new ServiceDisconnectedException("WPS文档服务无法启动！"));
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            notifyDocumentOpenFailed(params.getDocumentLocalAddress(),
                    new IllegalArgumentException("无效的参数"));
        }
    }

    /**
     * Checks that the app edition matching the product is enabled: OFFICE_ENT maps to
     * PROFESSIONAL, anything else to PERSONAL. If it is not enabled, the installer download screen
     * is started on the UI thread and the open stops here. Otherwise the start of the open is
     * announced, and the document opens at once when bound, or after binding through
     * serviceConnection.
     */
    private void connectAndOpen(final Params params) {
        final Activity context = getContext();
        final Context appContext = context;
        Product product = DocumentsLibrary.getInstance().getInitParams().getProduct();
        WPSAppEdition edition = Product.OFFICE_ENT.equals(product) ?
                WPSAppEdition.PROFESSIONAL :
                WPSAppEdition.PERSONAL;
        documentApi.getInitParams();
        if (!WPSAppHelper.isWPSAppEnabled(context.getPackageManager(), edition)) {
            RhLogger.d("WPS 应用尚未安装，正在下载");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The download URL comes from preferences written by
                    // saveDownloadUrlPreference; an empty string is passed when it was never
                    // saved.
                    SharedPreferences preferences = appContext.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
                    String wpsAppDownloadUrl = preferences.getString("wps_app_url", "");
                    Intent intent = new Intent(appContext, WPSAppDownloadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("WPSAppDownloadUrl", wpsAppDownloadUrl);
                    bundle.putParcelable("params", params);
                    bundle.putParcelable("customFields", customFields);
                    bundle.putParcelable("CustomHeaders", getDocumentApi().getHttpHeaders());
                    bundle.putParcelable("sessionId", new RuntimeSessionId(getClass()));
                    bundle.putString("ContextName", "InternalEvent.WPSDownload");
                    bundle.putString("events.prefix", documentApi.getCurrentEventPrefix());
                    intent.putExtras(bundle);
                    appContext.startActivity(intent);
                }
            };
            if (context instanceof Activity) {
                context.runOnUiThread(runnable);
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        } else {
            // The announced address is the local path, or the remote address when the local path
            // is empty.
            String address = this.params.getDocumentLocalAddress();
            if (TextUtils.isEmpty(address)) {
                address = !TextUtils.isEmpty(this.params.getDocumentRemoteAddress()) ?
                        this.params.getDocumentRemoteAddress() :
                        address;

            }
            notifyStartOpenDocument(address, this.params.isEncryptedFile());
            if (serviceBound && officeService != null) {
                openWithService(null);
            } else {
                RhLogger.d("连接到文档服务");
                Intent serviceIntent = new Intent(context, RHOfficeService.class);
                context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Enters or leaves revise mode on the active document. Without a service or an active document
     * it logs an error and returns instead of throwing.
     */
    private void setRevisionMode(boolean entering) throws RemoteException {
        if (initProvision() != null && initProvision().getActiveDocument() != null) {
            Document document = initProvision().getActiveDocument();
            if (entering) {
                document.enterReviseMode();
            } else {
                document.exitReviseMode();
            }
        } else {
            RhLogger.e("进入或者退出修订模式失败: 无文档服务");
        }
    }

    /**
     * Writes the revision, review panel and stylus flags. Then, for each of the three lists, true
     * entries are stored as the prefix plus the name with value true, and false entries are
     * removed, so a missing key and false read the same in the getters. For example, hidden item X
     * set to true writes Hidden_X, and set to false removes it.
     */
    private void saveParametersToPreferences(WPSDocumentParameters value, final SharedPreferences.Editor editor) {

        //保存一些参数

        editor.putBoolean("wps_revision_mode", value.isRevisionMode());
        editor.putBoolean("wps_revision_panel_visible", value.isShowReviewPanel());
        editor.putBoolean("wps_use_stylus", value.isUsePenMode());

        WPSMenuBarViewHiddenList viewHiddenList = value.getMenuBarViewHiddenList();

        if (viewHiddenList != null) {
            String hiddenKey = "Hidden_";
            viewHiddenList.mapEntries(new WPSMenuBarViewHiddenList.Itr() {
                @Override
                public void callback(WPSMenuBarViewHiddenList entry, String key, boolean value) {
                    if (value) {
                        editor.putBoolean(hiddenKey + key, true);
                    } else {
                        editor.remove(hiddenKey + key);
                    }
                }
            });
        }

        WPSMenuBarViewDisabledList disabledList = value.getMenuBarViewDisabledList();

        if (disabledList != null) {
            String disabled = "Disabled_";
            disabledList.mapEntries(new WPSMenuBarViewDisabledList.Itr() {
                @Override
                public void callback(WPSMenuBarViewDisabledList entry, String key, boolean value) {
                    if (value) {
                        editor.putBoolean(disabled + key, true);
                    } else {
                        editor.remove(disabled + key);
                    }
                }
            });
        }

        WPSDisallowedActionList disallowedActionList = value.getDisallowedActionList();

        if (disallowedActionList != null) {
            String disallowed = "Disallow_";
            disallowedActionList.mapEntries(new WPSDisallowedActionList.Itr() {
                @Override
                public void callback(WPSDisallowedActionList entry, String key, boolean value) {
                    if (value) {
                        editor.putBoolean(disallowed + key, true);
                    } else {
                        editor.remove(disallowed + key);
                    }
                }
            });
        }
    }

    /**
     * The URL is taken from wordParameters for every document kind. When there are no Word
     * parameters nothing is written, and any earlier wps_app_url stays.
     */
    private void saveDownloadUrlPreference(SharedPreferences.Editor editor) {
        if (wordParameters != null) {
            editor.putString("wps_app_url", wordParameters.getWpsAppDownloadURL());
        }
    }

    /**
     * One fixed file name, so every instance and every reader of these settings shares the same
     * file; destroy and clearWPSPreferences empty it.
     */
    private String getPreferencesName() {
        return "rh_mosdk_session_preferences";
    }

}
