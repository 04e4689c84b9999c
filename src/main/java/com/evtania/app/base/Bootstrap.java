package com.evtania.app.base;

import android.content.Context;
import android.util.Log;

import com.evtania.app.base.activation.LicenseVerifier;
import com.evtania.app.base.activation.Licensed;
import com.evtania.app.exceptions.InvalidLicenseException;
import com.evtania.app.exceptions.InvalidSDKInitializedState;
import com.evtania.app.exceptions.LicenseNotFoundException;

/**
 * Starts the SDK's licence: checks the application key for the product and provision level and
 * records the outcome in Provision. The result is returned, not thrown: "ok", or the exception
 * that tells why the key was refused.
 */
public class Bootstrap {

    /** Ready for an attempt. */
    public static final String STATUS_READY = "0";

    /** An attempt ended with a licence. */
    public static final String STATUS_LICENSED = "1";

    /** An attempt ended without a licence. */
    public static final String STATUS_UNLICENSED = "2";

    /** The SDK can't start its licence (no context). */
    public static final String STATUS_BAD = "999";

    private static final Bootstrap sInstance = new Bootstrap();

    private volatile String status = STATUS_READY;

    private boolean debug;

    public static Bootstrap getInstance() {
        return sInstance;
    }

    public String getStatus() {
        return status;
    }

    public void enableDebug() {
        debug = true;
    }

    public void disableDebug() {
        debug = false;
    }

    public Object initialize(Context context, int provisionLevel, String product, String applicationKey) {
        if (context == null) {
            status = STATUS_BAD;
            return new InvalidSDKInitializedState("No context");
        }
        Object result;
        Licensed licensed = LicenseVerifier.check(applicationKey, product, provisionLevel);
        if (licensed == Licensed.NOT_FOUND) {
            result = new LicenseNotFoundException("No application key");
        } else if (licensed.valid()) {
            result = "ok";
        } else {
            result = new InvalidLicenseException("The application key is not a valid licence for " + product);
        }
        status = licensed.valid() ? STATUS_LICENSED : STATUS_UNLICENSED;
        if (debug) {
            Log.i("Bootstrap", "licence " + product + "/" + provisionLevel + ": " + result);
        }
        return result;
    }
}
