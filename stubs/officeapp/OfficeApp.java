// Stands in for the WPS office app (package com.kingsoft.moffice_pro) as the SDK sees it: its
// document service (the binder behind the action cn.norvavio.moffice.service.OfficeService), its
// document screen (OfficeDocumentActivity) and its broadcasts after a save and a close.
package officeapp;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import cn.norvavio.moffice.service.OfficeService;
import cn.norvavio.moffice.service.app.Apps;
import cn.norvavio.moffice.service.doc.Bookmark;
import cn.norvavio.moffice.service.doc.Bookmarks;
import cn.norvavio.moffice.service.doc.Document;
import cn.norvavio.moffice.service.doc.Documents;
import cn.norvavio.moffice.service.doc.Page;
import cn.norvavio.moffice.service.doc.SaveFormat;
import cn.norvavio.moffice.service.doc.Selection;
import cn.norvavio.moffice.service.presentation.Presentation;
import cn.norvavio.moffice.service.presentation.Presentations;
import cn.norvavio.moffice.service.spreadsheet.Workbook;
import cn.norvavio.moffice.service.spreadsheet.Workbooks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the WPS office app (package com.kingsoft.moffice_pro) as the SDK sees it: its
 * document service (the binder behind the action cn.norvavio.moffice.service.OfficeService), its
 * document screen (OfficeDocumentActivity) and its broadcasts after a save and a close. It opens
 * one file at a time and edits nothing: a save writes the file as it is and announces it, a
 * save-as copies it (Word format only). Bookmarks, pages as images and pictures are not offered.
 * Not a rebuild of the app.
 */
public class OfficeApp extends OfficeService.Stub implements Documents, Workbooks, Presentations {

    public static final String PACKAGE = "com.kingsoft.moffice_pro";
    public static final String SERVICE_ACTION = "cn.norvavio.moffice.service.OfficeService";

    private static OfficeApp running;

    private final Context context;
    private OpenFile active;

    public OfficeApp(Context context) {
        this.context = context.getApplicationContext();
        running = this;
    }

    /** The app's service while it runs, for its document screen. */
    public static OfficeApp running() {
        return running;
    }

    public OpenFile getActive() {
        return active;
    }

    @Override
    public Apps getApps() {
        return new Apps() {
            @Override
            public void openApp() {
                // the stand-in is up as soon as it is bound
            }

            @Override
            public IBinder asBinder() {
                return OfficeApp.this;
            }
        };
    }

    @Override
    public Documents getDocuments() {
        return this;
    }

    @Override
    public Workbooks getWorkbooks() {
        return this;
    }

    @Override
    public Presentations getPresentations() {
        return this;
    }

    @Override
    public Document getActiveDocument() {
        return active;
    }

    private OpenFile open(String path) {
        if (active == null || !active.path.equals(path)) {
            active = new OpenFile(path);
        }
        return active;
    }

    private Intent screenFor(String path, Intent launch) {
        Intent intent = new Intent(launch);
        intent.setClassName(context, OfficeDocumentActivity.class.getName());
        intent.putExtra("CurrentPath", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private OpenFile openNew(String path, Intent intent) {
        OpenFile file = open(path);
        context.startActivity(screenFor(path, intent));
        return file;
    }

    @Override
    public Document newDocument(String path, Intent intent) {
        return openNew(path, intent);
    }

    @Override
    public Workbook newWorkbook(String path, Intent intent) {
        return openNew(path, intent);
    }

    @Override
    public Presentation newPresentation(String path, Intent intent) {
        return openNew(path, intent);
    }

    @Override
    public Intent getDocumentIntent(String path, String password, Intent intent) {
        // The password argument is ignored in this stub, so a protected file gets the same screen
        // intent as any other, unlike the real app, which uses it to open a password-protected
        // document.
        return screenFor(path, intent);
    }

    @Override
    public Intent getBookExIntent(String path, String password, Intent intent) {
        return screenFor(path, intent);
    }

    @Override
    public Intent getPresentationIntent(String path, String password, Intent intent) {
        return screenFor(path, intent);
    }

    @Override
    public Document waitForDocument(String path) {
        return open(path);
    }

    @Override
    public Workbook waitForWorkbook(String path) {
        return open(path);
    }

    @Override
    public Presentation waitForPresentation(String path) {
        return open(path);
    }

    /** Closes the open file and announces it. */
    @Override
    public void close() {
        if (active != null) {
            Intent closed = new Intent("cn.norvavio.moffice.broadcast.AfterClosed");
            closed.putExtra("CurrentPath", active.path);
            active = null;
            context.sendBroadcast(closed);
        }
    }

    @Override
    public void quit() {
        close();
    }

    @Override
    public void closePresentations() {
        close();
    }

    /** The file open in the app, with the modes the SDK switches. */
    public class OpenFile extends Binder implements Document, Workbook, Presentation {
        public final String path;
        public boolean inkFinger, pen, inkForbidden, trackRevisions, printRevisions, reviseMode;
        public String protectPassword;
        public int protectType = -1;

        OpenFile(String path) {
            this.path = path;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void toggleInkFinger() {
            inkFinger = !inkFinger;
        }

        @Override
        public void toggleToPen() {
            pen = !pen;
        }

        @Override
        public void toggleForbiddenInk(boolean forbidden) {
            inkForbidden = forbidden;
        }

        @Override
        public void setTrackRevisions(boolean track) {
            trackRevisions = track;
        }

        @Override
        public void setPrintRevisions(boolean print) {
            printRevisions = print;
        }

        @Override
        public void enterReviseMode() {
            reviseMode = true;
        }

        @Override
        public void exitReviseMode() {
            reviseMode = false;
        }

        @Override
        public void acceptAllRevisions() {
            // no revisions are made in the stand-in
        }

        @Override
        public void denyAllRevision() {
            // no revisions are made in the stand-in
        }

        @Override
        public int getPageCount() {
            // The count is fixed at one in this stub whatever the file holds, unlike the real app,
            // which reports the document's own page count.
            return 1;
        }

        @Override
        public int getCurrentPageNum(int type) {
            return 1;
        }

        @Override
        public Page getPage(int index) throws RemoteException {
            throw new RemoteException("the stand-in does not lay out pages");
        }

        @Override
        public Bookmarks getBookmarks() {
            return new Bookmarks() {
                @Override
                public int count() {
                    return 0;
                }

                @Override
                public Bookmark item(int index) {
                    return null;
                }

                @Override
                public IBinder asBinder() {
                    return OpenFile.this;
                }
            };
        }

        @Override
        public Selection getSelection() throws RemoteException {
            throw new RemoteException("the stand-in does not edit documents");
        }

        /** Writes the file (unchanged) and announces the save. */
        @Override
        public void save(boolean saveChanges) {
            saved(path, false);
        }

        @Override
        public void saveAs(String dest, SaveFormat format, String readPassword, String writePassword)
                throws RemoteException {
            if (format != SaveFormat.DOCX) {
                throw new RemoteException("the stand-in saves in the document's own format only");
            }
            try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                throw new RemoteException(e.toString());
            }
            saved(dest, true);
        }

        private void saved(String file, boolean saveAs) {
            new File(file).setLastModified(System.currentTimeMillis());
            Intent saved = new Intent("cn.norvavio.moffice.broadcast.AfterSaved");
            saved.putExtra("CurrentPath", file);
            saved.putExtra("SaveAs", saveAs);
            context.sendBroadcast(saved);
        }

        @Override
        public void protect(String password, int type, boolean noReset) {
            protectPassword = password;
            protectType = type;
        }

        @Override
        public void unprotect(String password) throws RemoteException {
            if (protectPassword != null && !protectPassword.equals(password)) {
                throw new RemoteException("wrong password");
            }
            protectPassword = null;
            protectType = -1;
        }
    }
}
