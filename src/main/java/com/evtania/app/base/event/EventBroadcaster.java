/*
 * Sends app-internal events as local broadcasts. Each event becomes an Intent whose action comes
 * from a prefix through InternalEvents.eventActionFor, and it carries the context name, event name
 * and data bundle as extras. Every instance adds its prefix to a static registry shared across the
 * process. Single-target sends use the instance's own prefix, while broadcast sends loop over
 * every prefix in that registry. The send, dispatch and post methods all end in the five-argument
 * dispatchEvent, which chooses between those two paths.
 */
package com.evtania.app.base.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtania.app.pdf.viewer.InternalEvents;

import java.util.ArrayList;
import java.util.List;

public class EventBroadcaster {

    /**
     * Process-wide list of live prefixes. The contains checks before each add keep it free of
     * duplicates, and it decides which actions a broadcast-to-all send reaches.
     */
    static class PrefixRegistry {

        private static final List<String> prefixes = new ArrayList<>();

        /**
         * Removes only the given prefixes that are present; a null or zero-length argument array
         * does nothing.
         */
        static synchronized void removePrefixes(String... prefixes) {
            if (null != prefixes && prefixes.length > 0) {
                List<String> filters = new ArrayList<>();
                for (String prefix : prefixes) {
                    if (!TextUtils.isEmpty(prefix) && prefix.trim().length() != 0) {
                        if (PrefixRegistry.prefixes.contains(prefix)) {
                            filters.add(prefix);
                        }
                    } else {
                        // One null, empty or blank prefix aborts the whole call, so
                        // removePrefixes("a", " ") removes nothing, not even "a".
                        return;
                    }
                }

                if (!filters.isEmpty()) {
                    PrefixRegistry.prefixes.removeAll(filters);
                }
            }
        }

        /** Puts the prefix back, once, for a receiver that registers again. */
        static synchronized void addPrefix(String prefix) {
            if (!PrefixRegistry.prefixes.contains(prefix)) {
                PrefixRegistry.prefixes.add(prefix);
            }
        }
    }

    final String prefix;

    /**
     * Adding the prefix here means broadcast-to-all sends target this prefix's action from
     * construction on, before any receiver registers.
     */
    public EventBroadcaster(String prefix) {
        this.prefix = prefix;
        if (!PrefixRegistry.prefixes.contains(prefix)) {
            PrefixRegistry.prefixes.add(prefix);
        }
    }

    public EventBroadcaster() {
        this("all");
    }

    public String getPrefix() {
        return prefix;
    }

    public void sendPdfEvent(Context context, String eventName, Bundle eventData) {
        dispatchEvent(context, "InternalEvent.PDF", eventName, eventData, false);
    }

    public void sendWpsEvent(Context context, String eventName, Bundle eventData) {
        dispatchEvent(context, "InternalEvent.WPS", eventName, eventData, false);
    }

    /**
     * Unlike sendWpsEvent, this reaches every prefix in the registry rather than only this
     * instance's own.
     */
    public void sendWpsEventToAll(Context context, String eventName, Bundle eventData) {
        dispatchEvent(context, "InternalEvent.WPS", eventName, eventData, true);
    }

    /**
     * Within this class it is reached only through dispatchEvent, which has already replaced a
     * null bundle.
     */
    void sendToPrefix(Context context, String contextName, String eventName, Bundle eventData) {
        if (context != null) {
            String intentAction = InternalEvents.eventActionFor(getPrefix());
            broadcastIntent(context, intentAction, contextName, eventName, eventData);
        }
    }

    public void sendEvent(Context context, String contextName, String eventName, Bundle eventData) {
        dispatchEvent(context, contextName, eventName, eventData, false);
    }

    /**
     * Sends to this instance's prefix, in the context that the event name belongs to.
     */
    public void sendEvent(Context context, String eventName, Bundle eventData) {
        dispatchEvent(context, contextFor(eventName), eventName, eventData, false);
    }

    public void dispatchEvent(Context context, String eventName, Bundle eventData) {
        dispatchEvent(context, contextFor(eventName), eventName, eventData, false);
    }

    public void postEvent(Context context, String eventName, Bundle eventData) {
        sendEvent(context, eventName, eventData);
    }

    public void post(Context context, String contextName, String eventName, Bundle eventData) {
        sendEvent(context, contextName, eventName, eventData);
    }

    /**
     * The context of an event: the first of the PDF/WPS prefixes its name starts with, else the
     * PDF context (the readers' download, upload and option events carry no prefix of their own).
     */
    static String contextFor(String eventName) {
        if (eventName != null) {
            for (String prefix : InternalEvents.pdfWpsEventPrefixes) {
                if (eventName.startsWith(prefix)) {
                    return prefix;
                }
            }
        }
        return "InternalEvent.PDF";
    }

    public void dispatchEvent(Context context, String contextName, String eventName, Bundle eventData, boolean broadcastToOthers) {
        if (context != null) {
            // A null bundle becomes an empty one, so receivers always get an EventData extra.
            if (eventData == null) {
                eventData = new Bundle();
            }

            if (broadcastToOthers) {
                if (!PrefixRegistry.prefixes.isEmpty()) {
                    // One Intent goes out per prefix: with "all" and "pdf" registered, two
                    // broadcasts are sent with the same extras but different actions.
                    for (String prefix : PrefixRegistry.prefixes) {
                        String intentAction = InternalEvents.eventActionFor(prefix);
                        broadcastIntent(context, intentAction, contextName, eventName, eventData);
                    }
                }
            } else {
                sendToPrefix(context, contextName, eventName, eventData);
            }
        }
    }

    /**
     * LocalBroadcastManager delivers only within this app process; the three extra keys written
     * here are the ones EventReceiver reads back.
     */
    private void broadcastIntent(Context context, String action, String contextName, String eventName, Bundle eventData) {
        if (context != null) {
            Intent intent = new Intent(action);
            intent.putExtra("ContextName", contextName);
            intent.putExtra("EventName", eventName);
            intent.putExtra("EventData", eventData);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
