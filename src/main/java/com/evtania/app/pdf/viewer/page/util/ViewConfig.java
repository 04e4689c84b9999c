/*
 * Mutable static settings for the viewer: the zoom threshold and maximum, the gap between pages,
 * and fling and swipe tuning. The fields are static and not final, so an assignment anywhere is
 * seen by every later read in the process.
 */
package com.evtania.app.pdf.viewer.page.util;

public class ViewConfig {

    public static boolean enabled = false;

    public static float zoomThreshold = 0.3f;

    /**
     * 缩放的最大阈值
     */
    public static float maxZoom = 256f;

    public static int pageGap = 20;

    public static class FlingConfig {
        public static int maxDuration = 120;
        public static int frameCount = 8;
    }

    public static class SwipeConfig {

        public static float swipeDistance = 10.0f;

        public static float minSpeed = 1.0f;
    }
}
