/*
 * Runs an Android bound service through which client processes edit PDF documents: stamps, digital
 * signatures and text markup. Each registered client callback gets its own DocumentSession2,
 * stored under the callback's id, and each binder call looks up the session by that id and
 * forwards to it. An unknown id is ignored silently. Sessions start background tasks that report
 * back through the task callback interfaces, and the session passes each result to the client
 * callback. A session must be opened with openDocument or openDocumentIfClosed before any call
 * that reads its file. Sessions are closed and released on unregister or when the service is
 * destroyed.
 */
package com.evtania.app.pdf.writer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.evtania.app.database.helper.DocumentDatabaseHelper;
import com.evtania.app.database.helper.NativeSignatureEntryDao;
import com.evtania.app.database.helper.V8StampDao;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.IPDFFileWriter;
import com.evtania.app.pdf.IPDFFileWriterCallback;
import com.evtania.app.pdf.params.NativeStampEntry;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.task.RhPdfTextMarkupTask;
import com.evtania.app.pdf.task.signature.RhPdfDigitalLoadTask;
import com.evtania.app.pdf.task.signature.RhPdfDigitalSigVerifyTask;
import com.evtania.app.pdf.task.signature.RhPdfDigitalSignTask;
import com.evtania.app.pdf.task.stamp.RhPdfCreateStampTask;
import com.evtania.app.pdf.task.stamp.RhPdfDeleteStampTask;
import com.evtania.app.pdf.task.stamp.RhPdfRetrieveStampTask;
import com.evtania.app.pdf.task.stamp.RhPdfUpdateStampTask;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.NativesHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDFFileWriter extends Service {
    static {
        NativesHelper.load();
    }

    /**
     * RemoteCallbackList drops a callback on its own when the client's binder dies. kill() in
     * onDestroy empties it and refuses later registrations.
     */
    final RemoteCallbackList<IPDFFileWriterCallback> callbacks = new RemoteCallbackList<>();
    /**
     * Maps a callback id to its session. A synchronizedMap guards single calls only, so iterating
     * over it needs a lock on the map, as onDestroy takes.
     */
    final Map<String, DocumentSession2> sessions = Collections.synchronizedMap(new HashMap<String, DocumentSession2>());

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Only the binder from the latest registerProcessDeath call is kept; an earlier one is
     * overwritten.
     */
    private IBinder clientDeathBinder;

    private final IPDFFileWriter.Stub binder = new IPDFFileWriter.Stub() {
        // Passing true makes the session load stamps and digital signatures once the document
        // opens.
        @Override
        public void openDocument(String id, String filePath, String password) throws RemoteException {
            DocumentSession2 session = sessions.get(id);
            if (null != session) {
                session.openDocument2(filePath, password, true);
            }
        }

        @Override
        public int getPid() {
            return android.os.Process.myPid();
        }

        @Override
        public void registerCallback(IPDFFileWriterCallback callback) throws RemoteException {
            if (null != callback) {
                callbacks.register(callback);
                // A later registration with the same id replaces the map entry, so the id then
                // points to the newest session.
                sessions.put(callback.getCallbackId(),
                        new DocumentSession2(PDFFileWriter.this.getApplicationContext(), callback));
            }
        }

        @Override
        public void unregisterCallback(IPDFFileWriterCallback callback) throws RemoteException {
            if (null != callback) {
                // The identity check compares binders, because the callback proxies given to
                // separate calls can be different objects for the same remote callback.
                DocumentSession2 session = sessions.get(callback.getCallbackId());
                // Another viewer of the same document may have replaced this callback's session.
                if (session != null && session.callback.asBinder() == callback.asBinder()) {
                    sessions.remove(callback.getCallbackId());
                    session.closeDocument2();
                    session.release();
                }
                // Unregistered even when the session was kept, so the list never holds a callback
                // the client has given up.
                callbacks.unregister(callback);
            }
        }

        @Override
        public void registerProcessDeath(IBinder binder) throws RemoteException {
            // linkToDeath throws RemoteException if this binder is already dead. The recipient
            // only unlinks itself and does not touch any session.
            clientDeathBinder = binder;
            clientDeathBinder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    if (null != clientDeathBinder) {
                        clientDeathBinder.unlinkToDeath(this, 0);
                    }
                }
            }, 0);
        }

        @Override
        public void createV8Stamp(String id, byte[] data) throws RemoteException {
            DocumentSession2 session = sessions.get(id);
            if (null != session) {
                session.createStamps(data);
            }
        }

        @Override
        public void closeDocument(String id) throws RemoteException {
            DocumentSession2 session = sessions.get(id);
            if (null != session) {
                session.closeDocument2();
            }
        }

        @Override
        public void openDocumentIfClosed(String id, String filePath, String password) throws RemoteException {
            DocumentSession2 session = sessions.get(id);
            if (null != session) {
                session.openDocumentIfClosed2(filePath, password);
            }
        }

        @Override
        public void signDocument(String id, byte[] data) throws RemoteException {
            DocumentSession2 session = sessions.get(id);
            if (null != session) {
                session.signDocument2(data);
            }
        }

        @Override
        public void markupText(String id, byte[] data) throws RemoteException {
            DocumentSession2 session = sessions.get(id);
            if (null != session) {
                session.markupText2(data);
            }
        }

        @Override
        public void loadDigitalSignatures(String id) throws RemoteException {
            DocumentSession2 session = sessions.get(id);
            if (null != session) {
                session.loadDigitalSignatures2();
            }
        }

        @Override
        public void loadStamps(String id) throws RemoteException {
            DocumentSession2 session = sessions.get(id);
            if (null != session) {
                session.loadStamps2();
            }
        }

        @Override
        public void removeV8Stamp(String id, int pageIndex, String stampId) throws RemoteException {
            DocumentSession2 session = sessions.get(id);
            if (null != session) {
                session.removeStamp(pageIndex, stampId);
            }
        }

        @Override
        public void updateV8Stamp(String id, int pageIndex, String stampId, byte[] data) throws RemoteException {
            DocumentSession2 session = sessions.get(id);
            if (null != session) {
                session.updateStamp(pageIndex, stampId, data);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtils.initApplicationContext(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each session's document is closed before its database and tasks are released, then the
        // map is cleared, all under the map lock.
        synchronized (sessions) {
            for (DocumentSession2 session : sessions.values()) {
                session.closeDocument2();
                session.release();
            }
            sessions.clear();
        }
        callbacks.kill();
    }

    /**
     * Holds one client's document state: the native API that opened it, the current file and
     * password, a database helper, and a busy flag for each kind of operation. Each flag is set
     * when a task starts and cleared in the matching task callback. A request that arrives while
     * its flag is set is dropped without a callback.
     */
    static class DocumentSession2 implements
            RhPdfRetrieveStampTask.StampRetrieveCallback,
            RhPdfDeleteStampTask.Callback,
            RhPdfUpdateStampTask.Callback,
            RhPdfCreateStampTask.Callback,
            RhPdfDigitalSigVerifyTask.Callback,
            RhPdfDigitalLoadTask.Callback,
            RhPdfDigitalSignTask.Callback,
            RhPdfTextMarkupTask.Callback {
        private Context context;
        private DocsignAndroidApi docsignApi;
        private final IPDFFileWriterCallback callback;
        /**
         * Replaced by each task's output file after signing, stamp update and text markup, so the
         * next task works on the latest version.
         */
        private File file;
        private String filePassword;
        private DocumentDatabaseHelper database;
        private boolean stampCreating = false;
        private boolean stampUpdating = false;
        private boolean textMarkingUp = false;

        private RhPdfUpdateStampTask updateStampTask;
        private RhPdfTextMarkupTask textMarkupTask;

        DocumentSession2(Context context, IPDFFileWriterCallback callback) {
            this.context = context;
            this.callback = callback;
            this.database = new DocumentDatabaseHelper(context);
        }

        void notifyStampsRetrieved(int count) {
            try {
                // RemoteException is swallowed here and in the other notify methods, so a client
                // that has died does not break the session.
                callback.onV8StampItemRetrieved(count);
            } catch (RemoteException e) {
            }
        }

        /**
         * Called after closeDocument2. Only the update, delete and retrieve tasks are cancelled;
         * cancel(true) may interrupt their worker threads. getDatabase builds a new helper if a
         * callback arrives after the database is set to null.
         */
        void release() {
            if (database != null) {
                database.close();
                database = null;
            }
            try {
                if (updateStampTask != null) {
                    updateStampTask.cancel(true);
                    updateStampTask = null;
                }

                if (deleteStampTask != null) {
                    deleteStampTask.cancel(true);
                    deleteStampTask = null;
                }

                if (retrieveStampTask != null) {
                    retrieveStampTask.cancel(true);
                    retrieveStampTask = null;
                }
            } catch (Exception ign) {
            }
        }

        void closeDocument2() {
            // docsignApi stays non-null after closing, so openDocumentIfClosed2 later reopens it
            // through its isPDFDocumentWriterOpened check.
            if (null != docsignApi) {
                docsignApi.closeDocumentWriter();
            }
        }

        // type 1: stamps, type 2: digital signatures
        void notifyStampsRetrieveProgress(int type) {
            try {
                // Any type other than 1 or 2 sends nothing.
                if (1 == type) {
                    callback.onV8StampItemRetrieveInProgress();
                } else if (2 == type) {
                    callback.onDigitalSignaturesRetrieveInProgress();
                }
            } catch (RemoteException e) {
            }
        }

        /**
         * Number of signatures sent to verification. onSignatureVerified compares it with the
         * number of rows saved to decide when loading is done.
         */
        private int signatureCount = 0;
        private boolean signing = false;

        RhPdfTaskParameters.BaseTaskParameters createTaskParameters() {
            // Captures the API, path and password as they are now, so a running task keeps its
            // file even if the field is replaced later. Throws if no document has been opened,
            // since file is null.
            return new RhPdfTaskParameters.BaseTaskParameters(docsignApi, file.getAbsolutePath(), filePassword);
        }

        DocumentDatabaseHelper getDatabase() {
            // Builds a new helper lazily, for example after release() has set the field to null.
            this.database = null == database ? new DocumentDatabaseHelper(context) : database;
            try {
                // If the readable database is null or cannot be opened, a fresh helper is
                // returned. That new helper's database is not checked again here.
                SQLiteDatabase sqLiteDatabase = database.getReadableDatabase();
                if (null == sqLiteDatabase) {
                    this.database = new DocumentDatabaseHelper(context);
                }
            } catch (Exception ex) {
                this.database = new DocumentDatabaseHelper(context);
            }
            return database;
        }

        private boolean signaturesLoading = false;
        private RhPdfDigitalLoadTask digitalLoadTask;

        @Override
        public void onDocumentSignaturesRetrieved(NativeSignatureRetrieveResult result) {
            // Clears the busy state first so a later loadDigitalSignatures2 call can start again.
            signaturesLoading = false;
            digitalLoadTask = null;
            RhLogger.v("文档中的电子印章已加载");
            if (null != result) {
                List<NativeSignatureEntry> entryList = result.getSignatures();
                if (null != entryList && !entryList.isEmpty()) {
                    // One verify task is started per entry. The client's completion callback then
                    // comes from onSignatureVerified, not from here.
                    signatureCount = entryList.size();
                    for (NativeSignatureEntry nativeSignatureEntry : entryList) {
                        RhPdfTaskParameters.BaseTaskParameters params = createTaskParameters();
                        new RhPdfDigitalSigVerifyTask(this)
                                .execute(RhPdfTaskParameters.SignatureTaskParameters.create(params, nativeSignatureEntry));
                    }
                } else {
                    try {
                        // No signatures found, so the client is told loading is finished at once.
                        callback.onDigitalSignaturesRetrieved();
                    } catch (RemoteException e) {
                    }
                }
            } else {
                // Retries with a non-null result built from null, so the recursion stops after one
                // level.
                onDocumentSignaturesRetrieved(new NativeSignatureRetrieveResult(null));
            }
        }

        @Override
        public void onDocumentSigned(File toFile, List<NativeSignatureEntry> entryList) {
            signing = false;
            // Success needs an output file and at least one signed entry; anything else is
            // reported as a failed signature.
            if (null != toFile && null != entryList && !entryList.isEmpty()) {
                // Later operations work on the signed output file.
                file = toFile;
                NativeSignatureEntryDao dao = getDatabase().digitalSignatureDao();
                for (NativeSignatureEntry nativeSignatureEntry : entryList) {
                    dao.save(nativeSignatureEntry);
                }
                try {
                    // The count passed to the client is always 1, whatever the number of entries.
                    callback.onDigitalSignatureCreated(file.getAbsolutePath(), 1);
                } catch (RemoteException e) {
                }
            } else {
                notifySignatureCreateFailed();
            }
        }

        @Override
        public void onSignatureVerified(NativeSignatureEntry nativeSignatureEntry) {
            if (null != nativeSignatureEntry) {
                NativeSignatureEntryDao dao = getDatabase().digitalSignatureDao();
                // Deleting before saving keeps one row per identifier, so the row count matches
                // the number of distinct verified signatures.
                dao.delete(nativeSignatureEntry.getIdentifier());
                dao.save(nativeSignatureEntry);

                long count = dao.count();
                // Example: three entries give signatureCount 3. The third verified entry brings
                // the row count to 3, which sends the callback and resets the count to 0. A null
                // entry is not saved, so it never counts.
                if (signatureCount == count) {
                    try {
                        callback.onDigitalSignaturesRetrieved();
                    } catch (RemoteException e) {
                    }
                    signatureCount = 0;
                }
            }
        }

        void loadDigitalSignatures2() {
            // Checks both the flag and the task status, so a load task still running after its
            // flag was cleared also blocks a restart.
            boolean verifyTaskRunning = null != digitalLoadTask && digitalLoadTask.getStatus() != AsyncTask.Status.FINISHED;
            if (!signaturesLoading && !verifyTaskRunning) {
                RhPdfTaskParameters.BaseTaskParameters params = createTaskParameters();
                if (null == params) {
                    return;
                }
                notifyStampsRetrieveProgress(2);
                // The table is cleared before loading so that onSignatureVerified counts only rows
                // from this run.
                getDatabase().digitalSignatureDao().deleteAll();
                signaturesLoading = true;
                digitalLoadTask = new RhPdfDigitalLoadTask(this);
                digitalLoadTask.execute(params);
            }
        }

        private RhPdfDeleteStampTask deleteStampTask;
        private boolean stampDeleting = false;

        void removeStamp(int pageIndex, String imageId) {
            // A new delete is refused while the flag is set or the previous delete task has not
            // finished.
            boolean stampDeleteTaskRunning = null != deleteStampTask && deleteStampTask.getStatus() != AsyncTask.Status.FINISHED;
            if (!stampDeleting && !stampDeleteTaskRunning) {
                RhPdfTaskParameters.StampLocation paramData = new
                        RhPdfTaskParameters.StampLocation(pageIndex, imageId);
                // The task gets the current file path and password directly instead of going
                // through createTaskParameters.
                deleteStampTask = new RhPdfDeleteStampTask(docsignApi, file.getAbsolutePath(), filePassword, this);
                deleteStampTask.execute(paramData);
                stampDeleting = true;
            }
        }

        @Override
        public void onStampRemoved(File resultFile, String stampId, boolean removeResult) {
            // Any result path is passed to the client; the session's own file field is left as it
            // was.
            stampDeleting = false;
            try {
                callback.onV8StampItemRemoved(resultFile != null ? resultFile.getAbsolutePath() : null, stampId, removeResult);
            } catch (RemoteException e) {
            }
        }

        private RhPdfRetrieveStampTask retrieveStampTask;
        private boolean stampsRetrieving = false;

        void loadStamps2() {
            // While a retrieval is running, the new request is dropped rather than restarting it.
            if (stampsRetrieving) {
                return;
            }

            if (null != retrieveStampTask) {
                // Reached only after the last task has reported, or while no task has ever run, so
                // cancelling is a no-op or a guard against a lingering task.
                retrieveStampTask.cancel(true);
            }

            notifyStampsRetrieveProgress(1);
            // Old rows are removed before the new retrieval starts, so readers of the table never
            // mix old and new stamps.
            getDatabase().v8StampDao().deleteAll();

            RhPdfTaskParameters.BaseTaskParameters params = createTaskParameters();
            if (null != params) {
                stampsRetrieving = true;
                retrieveStampTask = new RhPdfRetrieveStampTask(this);
                retrieveStampTask.execute(params);
            }
        }

        @Override
        public void onStampRetrieveResult(NativeLoadStampResult result) {
            RhLogger.d("用户批注已加载");
            stampsRetrieving = false;
            // A non-null result is assumed to hold a non-null entry list.
            if (null != result && !result.getEntryList().isEmpty()) {
                List<NativeStampEntry> entryList = result.getEntryList();
                V8StampDao dao = getDatabase().v8StampDao();
                // Cleared again so that only entries from this retrieval are kept.
                dao.deleteAll();
                for (NativeStampEntry entry : entryList) {
                    V8Stamp stampData = entry.getStampData();
                    if (null != stampData) {
                        dao.save(stampData);
                    }
                }
                // Reports the entry count, including entries without stamp data. Example: 5
                // entries, one of them without data, saves 4 rows but reports 5.
                notifyStampsRetrieved(entryList.size());
            } else {
                notifyStampsRetrieved(0);
            }
        }

        @Override
        public void onStampRetrieveFailed(int code) {
            stampsRetrieving = false;
            try {
                callback.onV8StampItemRetrieveFailed(code);
            } catch (RemoteException e) {
            }
        }

        void openDocument2(String path, String password, boolean loadStamps) {
            // Each call makes a fresh API object; the earlier one is not closed here.
            this.docsignApi = new DocsignAndroidApi();
            this.file = new File(path);
            // The file and password are stored before opening, so task parameters built after a
            // failed open still point at this path.
            this.filePassword = password;
            boolean resultCode = this.docsignApi.openPDFDocumentWriter(file, password);
            notifyDocumentOpened(resultCode);
            // Loading runs only after a successful open, and only when the caller asked for it.
            if (resultCode && loadStamps) {
                loadStamps2();
                loadDigitalSignatures2();
            }
        }

        void updateStamp(int pageIndex, String stampId, byte[] data) {
            // Null or empty data, or an update already in progress, is ignored without any client
            // callback.
            if (null != data && data.length > 0 && !stampUpdating) {
                PDFStampData stampData = new PDFStampData(data);
                RhPdfTaskParameters.PdfStampParameters params =
                        new RhPdfTaskParameters.PdfStampParameters(stampData, pageIndex, stampId);
                updateStampTask = new RhPdfUpdateStampTask(docsignApi,
                        file.getAbsolutePath(), filePassword, this);
                updateStampTask.execute(params);
                stampUpdating = true;
            }
        }

        @Override
        public void onStampDataModified(int pageIndex, String stampId, PDFStampData stampData, File toFile, int updateResult) {
            RhLogger.v("用户批注已变更");
            stampUpdating = false;
            // toFile is used without a null check, both here and when building the client
            // callback.
            file = toFile;
            byte[] resultData = null;
            try {
                // If serialising the stamp fails, the client receives null bytes but still gets
                // the callback.
                resultData = stampData.toByteArray();
            } catch (IOException e) {
            }

            try {
                callback.onV8StampItemModified(pageIndex, stampId, resultData,
                        toFile.getAbsolutePath(), updateResult);
            } catch (RemoteException e) {
            }
        }

        void markupText2(byte[] data) {
            // Only one markup may run at a time. When the flag is clear, the earlier task has
            // already reported, so the cancel below affects at most a finished task.
            if (textMarkingUp) {
                return;
            }

            if (null != textMarkupTask) {
                textMarkupTask.cancel(true);
            }

            RhPdfTaskParameters.TextMarkupTaskParameters params =
                    new RhPdfTaskParameters.TextMarkupTaskParameters(data);
            // The path and password are set on the parameters separately because they are built
            // from the raw request data alone.
            params.setFilePath(file.getAbsolutePath());
            params.setPassword(filePassword);
            textMarkupTask = new RhPdfTextMarkupTask(docsignApi, this);
            textMarkupTask.execute(params);
            textMarkingUp = true;
        }

        @Override
        public void onTextMarkupDone(File toFile) {
            textMarkingUp = false;
            // A null output keeps the previous file, and the client is still sent that previous
            // path.
            if (null != toFile) {
                file = toFile;
            }
            try {
                callback.onTextMarkupComplete(file.getAbsolutePath());
            } catch (RemoteException e) {
            }
        }

        void openDocumentIfClosed2(String path, String password) {
            // Three cases. With no API yet, open fully but skip loading stamps. With the API open
            // and a file set, do nothing. Otherwise reopen with the existing API, for example
            // after closeDocument2.
            if (null == this.docsignApi) {
                openDocument2(path, password, false);
                return;
            }
            if (null != file && this.docsignApi.isPDFDocumentWriterOpened()) {
                return;
            }

            this.file = new File(path);
            this.filePassword = password;
            boolean resultCode = this.docsignApi.openPDFDocumentWriter(file, password);
            notifyDocumentOpened(resultCode);
        }

        void signDocument2(byte[] data) {
            if (signing) {
                return;
            }

            // The request is a big-endian int count from readInt, followed by that many blocks
            // read by IOUtils.readBytes, one per signature appearance.
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                // Fewer than four bytes makes readInt throw EOFException, which is reported as a
                // failure.
                int signCount = dis.readInt();
                // A count of zero or less starts nothing and sends no callback.
                if (signCount > 0) {
                    // Rejects any count larger than the number of bytes left. Example: 4 bytes
                    // holding 2 leave 0 bytes, so it throws and failure is reported.
                    if (signCount > bais.available()) {
                        throw new IOException("Invalid signature count: " + signCount);
                    }
                    RhPdfTaskParameters.SignatureAppearanceParameters[] parameters =
                            new RhPdfTaskParameters.SignatureAppearanceParameters[signCount];
                    byte[] rawData;
                    for (int i = 0; i < signCount; i++) {
                        rawData = IOUtils.readBytes(dis);
                        parameters[i] = new RhPdfTaskParameters.SignatureAppearanceParameters(rawData);
                    }

                    // The serial executor runs these tasks one at a time, in the order they were
                    // submitted.
                    new RhPdfDigitalSignTask(docsignApi, file.getAbsolutePath(), filePassword, this)
                            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, parameters);
                    // The flag is set only once the task is queued, so a parse failure leaves
                    // signing possible.
                    signing = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                signing = false;
                notifySignatureCreateFailed();
            } finally {
                IOUtils.close(dis);
                IOUtils.close(bais);
            }
        }

        void notifyDocumentOpened(boolean succeed) {
            try {
                callback.onPdfDocumentOpened(succeed);
            } catch (RemoteException e) {
            }
        }

        void createStamps(byte[] data) {
            // Null or empty data, or a creation in progress, is ignored without any client
            // callback.
            if (null != data && data.length > 0 && !stampCreating) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    // Same format as the signing request: an int count followed by that many
                    // blocks, each becoming one stamp image parameter.
                    int stampCount = dis.readInt();
                    if (stampCount > 0) {
                        if (stampCount > bais.available()) {
                            throw new IOException("Invalid stamp count: " + stampCount);
                        }
                        RhPdfTaskParameters.StampImageParameters[] parameters = new RhPdfTaskParameters.StampImageParameters[stampCount];
                        for (int index = 0; index < stampCount; index++) {
                            byte[] rawData = IOUtils.readBytes(dis);
                            parameters[index] = new RhPdfTaskParameters.StampImageParameters(rawData);
                        }

                        new RhPdfCreateStampTask(docsignApi, file.getAbsolutePath(), filePassword, this)
                                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, parameters);
                        stampCreating = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any parse failure is reported to the client as code -1.
                    notifyStampCreateFailed(-1);
                } finally {
                    IOUtils.close(dis);
                    IOUtils.close(bais);
                }
            }
        }

        void notifyStampCreateFailed(int resultCode) {
            // This method, notifyStampCreateComplete and notifyStampCreated all clear the creating
            // flag, so any of them allows the next create request.
            stampCreating = false;
            try {
                callback.onV8StampItemCreateFailed(resultCode);
            } catch (RemoteException e) {
            }
        }

        void notifyStampCreateComplete(int totalCount, String toFile) {
            stampCreating = false;
            try {
                callback.onV8StampCreateComplete(totalCount, toFile);
            } catch (RemoteException e) {
            }
        }

        void notifyStampCreated(String pdf, String stampDataPath, String imageId, byte[] data) {
            stampCreating = false;
            try {
                callback.onV8StampItemCreated(pdf, stampDataPath, imageId, data);
            } catch (RemoteException e) {
            }
        }

        void notifySignatureCreateFailed() {
            try {
                callback.onDigitalSignatureCreateFailed();
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onAddStampComplete(int resultCode, String toFile) {
            // A non-negative code is the total number of stamps added. Example: 3 reports complete
            // with totalCount 3, while -2 reports failure with code -2.
            if (resultCode >= 0) {
                notifyStampCreateComplete(resultCode, toFile);
            } else {
                notifyStampCreateFailed(resultCode);
            }
        }

        @Override
        public void onAddStampData(int pageIndex, String id, File stampImageFile,
                                   File stampDataFile, V8Stamp v8StampData) {
            // Only the page 0 item is sent to the client. Sending it also clears stampCreating, so
            // a new create request can be accepted before onAddStampComplete arrives.
            if (pageIndex == 0) {
                notifyStampCreated(stampImageFile.getAbsolutePath(), stampDataFile.getAbsolutePath(),
                        v8StampData.getImageId(), v8StampData.toByteArray());
            }
        }

        @Override
        public void onValidateFailedAfterDocumentSigned(int validateResultCode) {
            try {
                callback.onValidateFailedAfterDocumentSigned(validateResultCode);
            } catch (RemoteException ignore) {
            }
        }

        @Override
        public void onValidateAfterDocumentSigned() {
            try {
                callback.onValidateAfterDocumentSigned();
            } catch (RemoteException ignore) {
            }
        }
    }
}
