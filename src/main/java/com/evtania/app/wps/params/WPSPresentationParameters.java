package com.evtania.app.wps.params;

/**
 * Options for opening a PowerPoint presentation: the same as a workbook's.
 */
public class WPSPresentationParameters extends WPSExcelParameters {
}
