package com.evtania.app.support.appcompat;

/**
 * The SDK editions a licence is issued for.
 */
public enum Product {
    OFFICE_STD,
    OFFICE_ENT;

    /**
     * The product of that name; OFFICE_ENT for a name that is none.
     */
    public static Product safeGet(String name) {
        for (Product p : values()) {
            if (p.name().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return OFFICE_ENT;
    }
}
