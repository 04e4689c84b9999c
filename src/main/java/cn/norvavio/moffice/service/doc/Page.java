/*
 * Remote handle to one page: gives its width and height and saves it as an image file, in
 * PictureFormat's only value, PNG.
 */
package cn.norvavio.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A page of a document.
 */
public interface Page extends IInterface {

    void saveToImage(String path, PictureFormat format, int quality, int width, int height, int dpi, int scale) throws RemoteException;

    int getWidth() throws RemoteException;

    int getHeight() throws RemoteException;
}
