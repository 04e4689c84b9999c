/*
 * Empty abstract base type for the events handed to an EventCallback.
 */
package com.evtania.app.base.event;

public abstract class Event {
}
