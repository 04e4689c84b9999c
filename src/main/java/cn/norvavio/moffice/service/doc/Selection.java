/*
 * Remote handle to the selection: moves it to a start-end span, optionally scrolling, and gives
 * its inline shapes.
 */
package cn.norvavio.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The selection in a document.
 */
public interface Selection extends IInterface {

    void setSelection(int start, int end, boolean scroll) throws RemoteException;

    InlineShapes getInlineShapes() throws RemoteException;
}
