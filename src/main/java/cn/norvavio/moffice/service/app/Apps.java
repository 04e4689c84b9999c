/*
 * Exposes one remote call, openApp, that the service implements.
 */
package cn.norvavio.moffice.service.app;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The office app itself.
 */
public interface Apps extends IInterface {

    void openApp() throws RemoteException;
}
