package cn.norvavio.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The inline shapes at the selection.
 */
public interface InlineShapes extends IInterface {

    void addPicture(String path) throws RemoteException;
}
