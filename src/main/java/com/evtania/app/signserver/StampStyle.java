package com.evtania.app.signserver;

/**
 * 骑缝章样式：单页或双页
 */
public enum StampStyle {
    SINGLE_PAGED, DOUBLE_PAGED
}
