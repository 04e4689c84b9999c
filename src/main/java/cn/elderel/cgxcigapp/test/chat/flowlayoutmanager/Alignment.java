package cn.elderel.cgxcigapp.test.chat.flowlayoutmanager;

/**
 * Describes how view elements should be aligned
 */

public enum Alignment {
    /**
     * Only these two values exist; no centred alignment is defined.
     */
    LEFT,
    RIGHT
}
