package com.evtania.app.support.callback;

import com.evtania.app.wps.params.WPSPresentationParameters;

/**
 * Prepares the WPS parameters for the PowerPoint documents opened next.
 */
public interface WPSPresentationParametersCallback {

    WPSPresentationParameters prepare();
}
