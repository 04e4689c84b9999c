package com.evtania.app.base.activation;

import android.util.Log;

import com.evtania.app.enumeration.LicenseType;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/**
 * The licence the SDK runs under, shared by the whole process: what Bootstrap found for the key,
 * the licensed corporation and product, seats and expiry, and the feature categories that the
 * document handlers use. Without a valid licence the SDK runs as an evaluation.
 */
public class Provision {

    public enum Category {
        L1,
        L2
    }

    private static volatile Licensed sLicensed = Licensed.NOT_FOUND;

    private static final EnumSet<Category> sCategories = EnumSet.noneOf(Category.class);

    private static String sOfflineServer;

    private static String sOfflinePublicKey;

    static void setLicensed(Licensed licensed) {
        sLicensed = licensed;
    }

    public Licensed getLicensed() {
        return sLicensed;
    }

    /**
     * "PURCHASED" only for a valid licence; "EVALUATE" otherwise.
     */
    public String getLicenseType() {
        return (sLicensed.valid() ? LicenseType.PURCHASED : LicenseType.EVALUATE).name();
    }

    /**
     * Known only from a valid licence.
     */
    public String getCorporationName() {
        return null;
    }

    public String getProductName() {
        return null;
    }

    public int getFloatingValue() {
        return 0;
    }

    public int getFixedValue() {
        return 0;
    }

    public Date getExpiresDate() {
        return null;
    }

    public void print() {
        Log.i("Provision", "授权状态: " + Licensed.toShortString(sLicensed) + ", 类型: " + getLicenseType()
                + (sOfflineServer != null ? ", 离线激活服务器: " + sOfflineServer : ""));
    }

    public void enableOfflineProvision(String server, String publicKey) {
        sOfflineServer = server;
        sOfflinePublicKey = publicKey;
    }

    public void disableOfflineProvision() {
        sOfflineServer = null;
        sOfflinePublicKey = null;
    }

    public void addCategory(Category category) {
        synchronized (sCategories) {
            sCategories.add(category);
        }
    }

    public void removeCategory(Category category) {
        synchronized (sCategories) {
            sCategories.remove(category);
        }
    }

    public Set<Category> getCategories() {
        synchronized (sCategories) {
            return EnumSet.copyOf(sCategories);
        }
    }
}
