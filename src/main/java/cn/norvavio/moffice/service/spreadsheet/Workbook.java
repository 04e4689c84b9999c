package cn.norvavio.moffice.service.spreadsheet;

import android.os.IInterface;

/**
 * A workbook open in the office app.
 */
public interface Workbook extends IInterface {
}
