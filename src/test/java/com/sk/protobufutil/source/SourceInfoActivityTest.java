/*
 * Opens the licence info screen in its short and long forms while no licence is loaded. It then
 * checks that a long press leads to a settings screen that saves only once a password is typed,
 * writing LicenseInfo's static fields and closing both screens.
 */
package com.sk.protobufutil.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sk.protobufutil.R;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tellanor.LicenseInfo;

@RunWith(RobolectricTestRunner.class)
public class SourceInfoActivityTest {
    private final Host h = new Host();

    /**
     * LicenseInfo's fields are static and outlive a test; null and -1 mark the unloaded state, and
     * -1 lets the last test tell that saving wrote 0.
     */
    @Before
    public void clear() {
        LicenseInfo.licenseText = null;
        LicenseInfo.loadTime = -1;
    }

    private String text(int id) {
        return ((TextView) h.front().findViewById(id)).getText().toString();
    }

    @Test
    public void shortAndLongFormShowTheUnloadedLicence() throws Exception {
        h.run("licence");
        assertTrue(h.front() instanceof SourceInfoActivity);
        assertEquals(View.GONE, h.front().findViewById(R.id.llMore).getVisibility());
        // While unloaded, the serial and creation time show as empty text and the extra details
        // section stays hidden.
        assertEquals("", text(R.id.tvSerial));
        assertEquals("", text(R.id.tvCreateTime));

        h.run("back\nlicence more");
        assertEquals(View.VISIBLE, h.front().findViewById(R.id.llMore).getVisibility());
        assertEquals("", text(R.id.tvExpireTime));
        assertTrue(text(R.id.tvPublicKey).startsWith("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCYGlET"));
    }

    @Test
    public void longPressOpensTheSettingsWhichSaveOnlyWithAPassword() throws Exception {
        h.run("licence more\nlongpress tvLicInfo");
        assertTrue(h.front() instanceof SourceSetActivity);

        h.run("click btnConfirm");
        assertTrue(h.front() instanceof SourceSetActivity);
        assertEquals("Password cannot be null!", ShadowToast.getTextOfLatestToast());
        assertNull(LicenseInfo.licenseText);

        h.run("type etPassword secret\nclick btnConfirm");
        assertEquals("secret", LicenseInfo.licenseText);
        // The date starts at the licence expiry, which is 0 while the licence is unloaded.
        assertEquals(0, LicenseInfo.loadTime);
        assertEquals("Set successfully", ShadowToast.getTextOfLatestToast());
        // The plain Activity every Host starts with is in front again, so saving closed both the
        // settings and the info screens.
        assertEquals(android.app.Activity.class, h.front().getClass());
    }
}
