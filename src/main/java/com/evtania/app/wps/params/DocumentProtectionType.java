package com.evtania.app.wps.params;

/**
 * 文档保护类型，value 为传给 WPS 应用的保护类型值。
 */
public enum DocumentProtectionType {
    /**
     * 不保护。
     */
    NONE(-1),
    /**
     * 只允许修订。
     */
    ALLOW_ONLY_REVISIONS(0),
    /**
     * 只允许批注。
     */
    ALLOW_ONLY_COMMENTS(1),
    /**
     * 只允许填写窗体。
     */
    ALLOW_ONLY_FORM_FIELDS(2),
    /**
     * 只读。
     */
    ALLOW_ONLY_READING(3);

    public int value;

    DocumentProtectionType(int value) {
        this.value = value;
    }
}
