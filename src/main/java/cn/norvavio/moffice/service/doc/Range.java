/*
 * Remote handle to a span of document text with start and end positions; the text can be read,
 * replaced or selected.
 */
package cn.norvavio.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A range of a document's text.
 */
public interface Range extends IInterface {

    String getText() throws RemoteException;

    void setText(String text) throws RemoteException;

    void select() throws RemoteException;

    int getStart() throws RemoteException;

    int getEnd() throws RemoteException;
}
