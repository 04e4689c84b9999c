/*
 * Callback that receives a page index and a float offset while scrolling.
 */
package com.evtania.app.pdf.viewer.page.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
