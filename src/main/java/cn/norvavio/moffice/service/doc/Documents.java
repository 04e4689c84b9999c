package cn.norvavio.moffice.service.doc;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The documents open in the office app.
 */
public interface Documents extends IInterface {

    /**
     * The intent that opens the file in the office app.
     */
    Intent getDocumentIntent(String path, String password, Intent intent) throws RemoteException;

    Document waitForDocument(String path) throws RemoteException;

    void close() throws RemoteException;
}
