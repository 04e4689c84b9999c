/*
 * Receives the local broadcasts that EventBroadcaster sends to one prefix and forwards them to a
 * listener. register stores weak references to the listener and context, subscribes an inner
 * BroadcastReceiver to the prefix's action, and records this receiver in a static weak map keyed
 * by its context reference. unregister undoes those steps. Incoming intents must pass the
 * listener's accept check before onReceiveInternalMessage is called. Because only weak references
 * are held, a collected listener means incoming events are dropped rather than keeping it alive.
 */
package com.evtania.app.base.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtania.app.pdf.viewer.InternalEvents;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.WeakHashMap;

public class EventReceiver extends EventBroadcaster {

    private static class ReceiverRegistry {

        /**
         * Keys are the receivers' own contextRef, so an entry lives as long as its receiver. A
         * WeakReference compares by identity, so lookups scan the keys and compare the referenced
         * Context instead.
         */
        private static WeakHashMap<WeakReference<Context>, EventReceiver> receivers = new WeakHashMap<>();

        /**
         * True only when an entry's Context equals the given one and its receiver is the same
         * object; neither class here overrides equals, so receivers compare by identity.
         */
        static boolean isRegisteredIn(Context context, EventReceiver receiver) {
            WeakReference<Context> myRegisteredContext = null;
            for (WeakReference<Context> contextWeakReference : receivers.keySet()) {
                Context ctx = contextWeakReference.get();
                // The key whose Context and receiver both match, so every receiver on the context
                // is checked.
                if (ctx != null && ctx.equals(context)
                        && Objects.equals(receivers.get(contextWeakReference), receiver)) {
                    myRegisteredContext = contextWeakReference;
                    break;
                }
            }
            return myRegisteredContext != null;
        }

        /**
         * The key is the receiver's contextRef, not a new reference to the context argument, so
         * register must set contextRef before calling this.
         */
        static void addRegistration(Context context, EventReceiver receiver) {
            WeakReference<Context> registeredContext = receiver.contextRef;
            receivers.put(registeredContext, receiver);
        }

        /**
         * Matching needs the key's Context to still be reachable through get(); once that
         * reference is cleared, the entry can no longer be found here.
         */
        static void removeRegistration(Context contextToRemove, EventReceiver receiverToRemove) {
            WeakReference<Context> myRegisteredContext = null;
            for (WeakReference<Context> contextWeakReference : receivers.keySet()) {
                Context ctx = contextWeakReference.get();
                if (ctx != null && ctx.equals(contextToRemove)
                        && receiverToRemove.equals(receivers.get(contextWeakReference))) {
                    myRegisteredContext = contextWeakReference;
                    break;
                }
            }
            // Only the entry that holds this receiver is removed; another receiver on the same
            // context is left alone.
            if (myRegisteredContext != null) {
                receivers.remove(myRegisteredContext);
            }
        }
    }

    public EventReceiver(String prefix) {
        super(prefix);
    }

    public EventReceiver() {
        super("all");
    }

    /**
     * Weak, so the receiver never keeps the listener or context from being collected; both are set
     * in register.
     */
    private WeakReference<InternalMessageListener> listenerRef;
    private WeakReference<Context> contextRef;

    /**
     * Registered with LocalBroadcastManager in register, for this instance's prefix action only.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            Bundle extras = intent.getExtras();
            // Intents without extras are ignored; broadcastIntent always adds three extras, so its
            // intents pass this check.
            if (extras != null && !extras.isEmpty()) {
                // A listener that has been collected yields null, and the event is dropped
                // silently.
                InternalMessageListener messageListener = listenerRef.get();
                if (messageListener != null) {
                    String contextName = intent.getStringExtra("ContextName");
                    String eventName = extras.getString("EventName");
                    Bundle eventData = extras.getBundle("EventData");
                    boolean acceptMessage = messageListener.accept(intentAction, eventName);
                    if (acceptMessage)
                        messageListener.onReceiveInternalMessage(intentAction, contextName, eventName, eventData);
                }
            }
        }
    };

    public static boolean isRegistered(Context context, EventReceiver receiver) {
        return ReceiverRegistry.isRegisteredIn(context, receiver);
    }

    /**
     * Does nothing when either argument is null. Calling it twice is allowed, because the first
     * step tears down any earlier registration.
     */
    public synchronized void register(Context context, InternalMessageListener listener) {
        if (context != null && listener != null) {
            // Unregistering first keeps the inner BroadcastReceiver from being subscribed twice
            // and removes the old registry entry. It also drops this prefix from the shared list,
            // which the next line restores.
            unregister(context);
            PrefixRegistry.addPrefix(prefix);
            listenerRef = new WeakReference<>(listener);
            contextRef = new WeakReference<>(context);
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(InternalEvents.eventActionFor(prefix)));
            // Must run after contextRef is assigned, because the registry entry is keyed by that
            // field.
            ReceiverRegistry.addRegistration(context, this);
        }
    }

    public void unregister(Context context) {
        // Runs first, while contextRef still resolves to its Context, because removeRegistration
        // matches entries by the referenced Context; clearing contextRef earlier would leave the
        // entry unmatched.
        ReceiverRegistry.removeRegistration(context, this);
        // This drops the prefix from the shared set even if other instances still use it. register
        // adds it back.
        PrefixRegistry.removePrefixes(prefix);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);

        // The listener reference is cleared but kept, so a late onReceive finds null and drops the
        // event.
        if (listenerRef != null) {
            listenerRef.clear();
        }

        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

}
