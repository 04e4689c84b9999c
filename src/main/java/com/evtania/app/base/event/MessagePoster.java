package com.evtania.app.base.event;

/**
 * The broadcaster a document SDK instance hands to its document handlers: events go to the
 * instance's own prefix.
 */
public class MessagePoster extends EventBroadcaster {

    public MessagePoster(String prefix) {
        super(prefix);
    }
}
