package com.evtania.app.pdf.viewer.page.text;

/**
 * 标注类型
 */
public enum TextMarkupType {

    /**
     * 下划线
     */
    UNDERLINE,
    /**
     * 高亮
     */
    HIGHLIGHT,

    /**
     * 删除线
     */
    STRIKEOUT,

    /**
     * 波浪线
     */
    SQUIGGLY;
}
