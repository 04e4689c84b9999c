package com.evtania.app.signserver;

/**
 * 骑缝章在页边的位置
 */
public enum StampPagePosition {
    TOP, MIDDLE, BOTTOM
}
