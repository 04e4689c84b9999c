/*
 * Touch listener that reports every touch as consumed, so the view's own touch handling never
 * receives them.
 */
package com.evtania.app.pdf.viewer.listener;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触屏事件拦截
 */
public class ConsumeTouchListener implements View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
