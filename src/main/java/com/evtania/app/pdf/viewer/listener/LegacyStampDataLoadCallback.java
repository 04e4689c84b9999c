/*
 * Callback that receives the loaded legacy stamps as a map keyed by string.
 */
package com.evtania.app.pdf.viewer.listener;

import com.evtania.app.pdf.params.V8Stamp;

import java.util.Map;

public interface LegacyStampDataLoadCallback {
    void onV8LegacyStampDataLoad(Map<String, V8Stamp> legacyStamps);
}
