package com.evtania.app.enumeration;

/**
 * 授权过期策略
 */
public enum OverdueStrategy {
    /**
     * 忽略
     */
    OMIT,
    /**
     * 提示
     */
    NOTIFY,
    /**
     * 按过期处理
     */
    EXPIRED
}
