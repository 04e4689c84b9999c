/*
 * Checks how Bootstrap.initialize reports licence problems: it returns an exception object instead
 * of throwing, and the result can be read afterwards from a freshly made Provision and from
 * Bootstrap's status. The helper always asks for the ADVANCED level and the OFFICE_ENT product on
 * the Robolectric application.
 */
package com.evtania.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtania.app.base.activation.Licensed;
import com.evtania.app.base.activation.Provision;
import com.evtania.app.exceptions.InvalidLicenseException;
import com.evtania.app.exceptions.LicenseNotFoundException;
import com.evtania.app.support.appcompat.ProvisionAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {

    private Object initialize(String key) {
        return Bootstrap.getInstance().initialize(RuntimeEnvironment.getApplication(),
                ProvisionAPI.ADVANCED.getLevel(), "OFFICE_ENT", key);
    }

    @Test
    public void appPlaceholderKeysLeaveTheSdkUnlicensed() {
        // Each placeholder key returns InvalidLicenseException, and a new Provision then reports
        // INVALID with the EVALUATE type. The status check after the loop sees the singleton's
        // state as the last key left it.
        for (String key : new String[]{"YOUR_LICENSE_KEY", "YOUR_APP_ID"}) {
            assertTrue(key, initialize(key) instanceof InvalidLicenseException);
            Provision provision = new Provision();
            assertEquals(Licensed.INVALID, provision.getLicensed());
            assertFalse(provision.getLicensed().valid());
            assertEquals("EVALUATE", provision.getLicenseType());
        }
        assertEquals(Bootstrap.STATUS_UNLICENSED, Bootstrap.getInstance().getStatus());
    }

    @Test
    public void anEmptyKeyIsNoLicence() {
        assertTrue(initialize("") instanceof LicenseNotFoundException);
        assertEquals(Licensed.NOT_FOUND, new Provision().getLicensed());
    }

    @Test
    public void noContextIsABadState() {
        // Uses a new Bootstrap, not the singleton, so the bad status caused by a null context
        // leaves the singleton's status unchanged.
        Bootstrap bootstrap = new Bootstrap();
        assertFalse("ok".equals(bootstrap.initialize(null, 2, "OFFICE_ENT", "YOUR_LICENSE_KEY")));
        assertEquals(Bootstrap.STATUS_BAD, bootstrap.getStatus());
    }
}
