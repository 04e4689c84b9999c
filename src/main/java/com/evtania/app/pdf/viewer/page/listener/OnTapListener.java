/*
 * Callback invoked with the motion event of a single tap.
 */
package com.evtania.app.pdf.viewer.page.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    /**
     * @return true 已处理
     */
    boolean onTap(MotionEvent e);
}
