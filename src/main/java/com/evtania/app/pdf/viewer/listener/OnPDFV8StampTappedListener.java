package com.evtania.app.pdf.viewer.listener;

import android.view.MotionEvent;

import com.evtania.app.pdf.params.V8Stamp;

/**
 * Notified when a tap lands on a V8 legacy stamp.
 */
public interface OnPDFV8StampTappedListener {
    /**
     * 点击V8印章的回调方法
     *
     * @param event     屏幕点击手势事件
     * @param v8Stamp_I V8老印章数据
     */
    public void onV8LegacyStampTapped(MotionEvent event, V8Stamp v8Stamp_I);
}
