/*
 * Callbacks from the text selection popup menu: copy the selected text, or mark it with one of the
 * TextMarkupType kinds.
 */
package com.evtania.app.pdf.viewer.page.text;

public interface TextSelectionCallback {

    /**
     * 用户在文字框选动作中，点击弹出菜单中的复制
     */
    void onCopyText();

    /**
     * 对PDF进行文字批注标记
     *
     * @param textMarkupType 标注类型，有高亮、下划线、删除线等
     */
    void onMarkText(TextMarkupType textMarkupType);
}
