package com.evtania.app.support.callback;

import com.evtania.app.wps.params.WPSExcelParameters;

/**
 * Prepares the WPS parameters for the Excel documents opened next.
 */
public interface WPSExcelParametersCallback {

    WPSExcelParameters prepare();
}
