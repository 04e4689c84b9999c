package com.evtania.app.pdf.params.assistive;

import com.evtania.app.pdf.params.PDFAssistiveTouchMenu;

/**
 * 宿主填写的悬浮按钮菜单
 */
public interface AssistiveTouchMenu {

    /**
     * 要显示的菜单；宿主在其中加入菜单项
     */
    PDFAssistiveTouchMenu getMenu();
}
