/*
 * Remote collection of open workbooks: builds the intent that opens a workbook file with a
 * password, waits for one by path, and quits.
 */
package cn.norvavio.moffice.service.spreadsheet;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The workbooks open in the office app.
 */
public interface Workbooks extends IInterface {

    Intent getBookExIntent(String path, String password, Intent intent) throws RemoteException;

    Workbook waitForWorkbook(String path) throws RemoteException;

    void quit() throws RemoteException;
}
