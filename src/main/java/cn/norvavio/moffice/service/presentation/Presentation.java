package cn.norvavio.moffice.service.presentation;

import android.os.IInterface;

/**
 * A presentation open in the office app.
 */
public interface Presentation extends IInterface {
}
