package com.huawei.hms.api;

import android.content.Context;

/**
 * Stands in for Huawei Mobile Services' availability check: this device has no HMS, so the
 * answer is the SDK's "service missing" code (1), never success (0).
 */
public class HuaweiApiAvailability {
    public static final int SERVICE_MISSING = 1;
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context ctx) {
        return SERVICE_MISSING;
    }
}
