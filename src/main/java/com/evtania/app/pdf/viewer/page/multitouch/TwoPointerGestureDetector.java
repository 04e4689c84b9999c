/*
 * Base for two-pointer detectors; passes null as the context, which the base constructor never
 * reads.
 */
package com.evtania.app.pdf.viewer.page.multitouch;

/**
 * 双指手势
 */
public abstract class TwoPointerGestureDetector extends BaseGestureDetector {
    protected TwoPointerGestureDetector() {
        super(null);
    }
}
