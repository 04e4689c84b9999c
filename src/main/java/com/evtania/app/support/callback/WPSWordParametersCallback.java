package com.evtania.app.support.callback;

import com.evtania.app.wps.params.WPSWordParameters;

/**
 * Prepares the WPS parameters for the Word documents opened next.
 */
public interface WPSWordParametersCallback {

    WPSWordParameters prepare();
}
