/*
 * Callback that receives the MotionEvent of a long-press gesture.
 */
package com.evtania.app.pdf.viewer.listener;

import android.view.MotionEvent;

public interface OnLongPressListener {

    void onLongPress(MotionEvent e);
}
