/*
 * Remote collection of open presentations: builds the intent that opens a file with a password,
 * waits for a presentation by path, and closes presentations.
 */
package cn.norvavio.moffice.service.presentation;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The presentations open in the office app.
 */
public interface Presentations extends IInterface {

    Intent getPresentationIntent(String path, String password, Intent intent) throws RemoteException;

    Presentation waitForPresentation(String path) throws RemoteException;

    void closePresentations() throws RemoteException;
}
