package com.evtania.app.pdf.viewer.page.listener;

public interface OnPageClickedByStylus {
    /**
     * 手写笔点击页面
     *
     * @return true 已处理
     */
    boolean onStylusClicked(boolean stylus);
}
