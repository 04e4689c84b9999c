/*
 * Groups four OfdBox boundaries of one page under separate accessors.
 */
package com.evtania.app.ofd.api;

/**
 * OFD 页面区域：物理区域、显示区域、出血区域和版心区域。
 */
public interface OfdPageArea {

    OfdBox getPhysicalBox();

    OfdBox getApplicationBox();

    OfdBox getBleedBox();

    OfdBox getContentBox();
}
