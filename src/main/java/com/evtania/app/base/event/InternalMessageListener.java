/*
 * Receives internal events: accept filters by intent action and event name before
 * onReceiveInternalMessage is called with the event's data.
 */
package com.evtania.app.base.event;

import android.os.Bundle;

public interface InternalMessageListener {

    boolean accept(String intentAction, String eventName);

    void onReceiveInternalMessage(String intentAction, String contextName, String eventName, Bundle eventData);

}
