package com.evtania.app.enumeration;

/**
 * 授权状态
 */
public enum LicenseStatus {
    /**
     * 表示已授权可用
     */
    AVAILABLE,
    /**
     * 授权已锁定
     */
    LOCKED,
    /**
     * 需要更新授权
     */
    NEED_TO_RENEW,
    /**
     * 未知状态
     */
    UNKNOWN
}
