/*
 * Defines the office app's document service as a binder interface. It returns collection objects
 * for apps, documents, workbooks and presentations and the active document, and creates a new file
 * of each kind at a path, given an intent. The nested Stub attaches itself under DESCRIPTOR so
 * that asInterface can find it through queryLocalInterface. An implementation subclasses Stub and
 * supplies the methods.
 */
package cn.norvavio.moffice.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.norvavio.moffice.service.app.Apps;
import cn.norvavio.moffice.service.doc.Document;
import cn.norvavio.moffice.service.doc.Documents;
import cn.norvavio.moffice.service.presentation.Presentation;
import cn.norvavio.moffice.service.presentation.Presentations;
import cn.norvavio.moffice.service.spreadsheet.Workbook;
import cn.norvavio.moffice.service.spreadsheet.Workbooks;

/**
 * The office app's document service, bound through the action cn.norvavio.moffice.service.OfficeService.
 */
public interface OfficeService extends IInterface {

    /**
     * Key under which Stub registers itself and asInterface looks it up, so both must use the same
     * string.
     */
    String DESCRIPTOR = "cn.norvavio.moffice.service.OfficeService";

    Apps getApps() throws RemoteException;

    Documents getDocuments() throws RemoteException;

    Workbooks getWorkbooks() throws RemoteException;

    Presentations getPresentations() throws RemoteException;

    Document getActiveDocument() throws RemoteException;

    Document newDocument(String path, Intent intent) throws RemoteException;

    Workbook newWorkbook(String path, Intent intent) throws RemoteException;

    Presentation newPresentation(String path, Intent intent) throws RemoteException;

    /**
     * The service side. Calls are made in the binder's own process: asInterface returns null for a
     * binder of another process.
     */
    abstract class Stub extends Binder implements OfficeService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OfficeService asInterface(IBinder binder) {
            // A null binder gives null, so callers must check the result before use.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeService ? (OfficeService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
