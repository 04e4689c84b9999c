package com.evtania.app.base.activation;

/**
 * The state of the SDK's licence on this device.
 */
public enum Licensed {
    VALID,
    NOT_FOUND,
    INVALID,
    EXPIRED,
    LOCKED;

    public boolean valid() {
        return this == VALID;
    }

    public static String toShortString(Licensed licensed) {
        return licensed == null ? "UNKNOWN" : licensed.name();
    }
}
