package com.evtania.app.enumeration;

/**
 * 授权期限类型
 */
public enum ExpirationType {
    /**
     * 有使用时限
     */
    TIME_LIMIT,
    /**
     * 无使用时限
     */
    NONE
}
