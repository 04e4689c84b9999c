package com.evtania.app.wps.params;

/**
 * 文档保护方式。
 * <p/>
 * {@link #ON}
 * {@link #OFF}
 */
public enum DocumentProtectionMode {
    /**
     * 打开保护。
     */
    ON(0),
    /**
     * 关闭保护。
     */
    OFF(1),
    /**
     * 默认。
     */
    UNKNOWN(-1);

    public int value;

    DocumentProtectionMode(int value) {
        this.value = value;
    }
}
