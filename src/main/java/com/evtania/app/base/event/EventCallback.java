/*
 * Contract for handling an Event and returning a boolean result.
 */
package com.evtania.app.base.event;

public interface EventCallback {

    boolean onReceive(Event event);

}
