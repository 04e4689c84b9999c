package com.evtania.app.pdf.viewer.page.text;

/**
 * 文字标注（在已选中后的弹出菜单点击后）结果反馈给上层调用者
 */
public enum TextMarkup {
    /**
     * 波浪线批注
     */
    SQUIGGLY,
    /**
     * 下划线批注
     */
    UNDERLINE,
    /**
     * 删除线批注
     */
    STRIKEOUT,
    /**
     * 高亮批注
     */
    HIGHLIGHT
}
