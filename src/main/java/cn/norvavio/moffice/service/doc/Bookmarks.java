package cn.norvavio.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The bookmarks of a document; items are numbered from 1.
 */
public interface Bookmarks extends IInterface {

    int count() throws RemoteException;

    Bookmark item(int index) throws RemoteException;
}
