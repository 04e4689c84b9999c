package com.evtania.app.support.appcompat;

/**
 * The level of the licence API that an initialization asks for.
 */
public enum ProvisionAPI {
    BASIC(1),
    ADVANCED(2);

    private final int level;

    ProvisionAPI(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
