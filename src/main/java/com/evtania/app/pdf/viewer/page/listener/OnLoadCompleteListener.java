package com.evtania.app.pdf.viewer.page.listener;

public interface OnLoadCompleteListener {
    /**
     * 文档装载完成
     *
     * @param nbPages 页数
     */
    void loadComplete(int nbPages);
}
