/*
 * Supplies a floating-button menu to whoever asks for it.
 */
package com.evtania.app.pdf.params.assistive;

import com.evtania.app.pdf.params.PDFAssistiveTouchMenu;

/**
 * 给出悬浮按钮菜单
 */
public interface AssistiveTouchMenuCreator {

    PDFAssistiveTouchMenu getPDFAssistiveTouchMenu();
}
