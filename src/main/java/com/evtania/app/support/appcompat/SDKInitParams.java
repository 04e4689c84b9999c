/*
 * Holds what an initialize call passes in. Context, key and product are fixed when the object is
 * built. The WPS app serial number is set afterwards and stays null until setWPSAppSerialNumber is
 * called.
 */
package com.evtania.app.support.appcompat;

import android.content.Context;

/**
 * What an initialize call asked for: the application (licence) key, the product, and the WPS
 * app's serial number.
 */
public class SDKInitParams {

    private final Context context;

    private final String applicationKey;

    private final Product product;

    private String wpsAppSerialNumber;

    public SDKInitParams(Context context, String applicationKey) {
        // The two-argument form picks OFFICE_ENT as the product.
        this(context, applicationKey, Product.OFFICE_ENT);
    }

    public SDKInitParams(Context context, String applicationKey, Product product) {
        this.context = context;
        this.applicationKey = applicationKey;
        this.product = product;
    }

    public Context getContext() {
        return context;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public Product getProduct() {
        return product;
    }

    public String getProductName() {
        // Gives the enum constant's declared name, so the default gives "OFFICE_ENT". A null
        // product passed to the three-argument constructor makes this throw NullPointerException.
        return product.name();
    }

    public int getProvisionAPI() {
        // Reports the ADVANCED level whatever product or key was given.
        return ProvisionAPI.ADVANCED.getLevel();
    }

    public String getWPSAppSerialNumber() {
        return wpsAppSerialNumber;
    }

    public void setWPSAppSerialNumber(String wpsAppSerialNumber) {
        this.wpsAppSerialNumber = wpsAppSerialNumber;
    }
}
