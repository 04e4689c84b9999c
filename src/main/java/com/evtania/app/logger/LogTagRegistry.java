package com.evtania.app.logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The log tags (class names) that parts of the SDK register when they load.
 */
public class LogTagRegistry {

    private static final Set<String> TAGS = new CopyOnWriteArraySet<>();

    public static void register(String tag) {
        TAGS.add(tag);
    }
}
