/*
 * Remote handle to one open document; each call may throw RemoteException. It covers ink and pen
 * toggles, revision tracking and review, page count and page access, bookmarks and the selection,
 * saving or saving as another format with passwords, and protection by password.
 */
package cn.norvavio.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A document open in the office app.
 */
public interface Document extends IInterface {

    void toggleInkFinger() throws RemoteException;

    void toggleToPen() throws RemoteException;

    void toggleForbiddenInk(boolean forbidden) throws RemoteException;

    void setTrackRevisions(boolean track) throws RemoteException;

    void setPrintRevisions(boolean print) throws RemoteException;

    void enterReviseMode() throws RemoteException;

    void exitReviseMode() throws RemoteException;

    void acceptAllRevisions() throws RemoteException;

    void denyAllRevision() throws RemoteException;

    int getPageCount() throws RemoteException;

    int getCurrentPageNum(int type) throws RemoteException;

    Page getPage(int index) throws RemoteException;

    Bookmarks getBookmarks() throws RemoteException;

    Selection getSelection() throws RemoteException;

    void save(boolean saveChanges) throws RemoteException;

    /**
     * format is one of SaveFormat's two values, DOCX or PDF.
     */
    void saveAs(String path, SaveFormat format, String readPassword, String writePassword) throws RemoteException;

    void protect(String password, int type, boolean noReset) throws RemoteException;

    void unprotect(String password) throws RemoteException;
}
