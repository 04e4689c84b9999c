/*
 * Contract for posting an internal message's data bundle under a context name.
 */
package com.evtania.app.base.event;

import android.os.Bundle;

public interface InternalMessageSource {
    void postInternalMessage(String contextName, Bundle eventData);
}
