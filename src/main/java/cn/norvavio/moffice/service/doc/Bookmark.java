/*
 * Remote handle to one named bookmark: reads its name, deletes it, or returns its text range.
 */
package cn.norvavio.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A bookmark of a document.
 */
public interface Bookmark extends IInterface {

    String getName() throws RemoteException;

    void delete() throws RemoteException;

    Range range() throws RemoteException;
}
