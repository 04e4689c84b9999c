package com.evtania.app.signserver;

/**
 * 印章类型：普通、骑缝校验、骑缝
 */
public enum StampType {
    NORMAL, CHECKED, PAGING
}
