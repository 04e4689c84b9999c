/*
 * Plain enum with no fields or behaviour beyond its three constants.
 */
package com.evtania.app.pdf.viewer.page.util;

/**
 * 页面适配策略：按宽、按高或两者
 */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
