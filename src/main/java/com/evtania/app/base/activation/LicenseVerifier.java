package com.evtania.app.base.activation;

/**
 * Checks application keys for Bootstrap and makes the outcome the process's licence state
 * (Provision). A licence key is signed by the licensor for a product, a provision level and a
 * device; the licensor's verification key was held by the native library and is not part of this
 * project, so no key can be verified here: an empty key is "not found", every other key is
 * refused as invalid.
 */
public final class LicenseVerifier {

    private LicenseVerifier() {
    }

    public static Licensed check(String applicationKey, String product, int provisionLevel) {
        Licensed licensed = applicationKey == null || applicationKey.trim().isEmpty()
                ? Licensed.NOT_FOUND : Licensed.INVALID;
        Provision.setLicensed(licensed);
        return licensed;
    }
}
