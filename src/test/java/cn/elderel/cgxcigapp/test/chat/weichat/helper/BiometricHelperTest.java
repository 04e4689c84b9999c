/*
 * Tests BiometricHelper against BiometricDevice, whose static flags describe the sensor and whose
 * touch and cancel calls answer the open prompt. Enabling saves the login only after a matching
 * touch, and loading hands back the password on a later touch. Failures toast the reason and call
 * the failure callback where one is given. device() resets the static flags before each test.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.LoginData;

import dev.tornelor.biometric.compat.BiometricDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BiometricHelperTest {
    /**
     * JUnit makes a new instance for each test, so the activity, helper and recorded callbacks
     * start fresh every time.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final BiometricHelper helper = new BiometricHelper(activity);
    /**
     * Country code 86 with this number gives the preference key 8613800000000 that the first test
     * reads.
     */
    private final LoginData login = new LoginData(86, "13800000000", "pa55word");
    private final List<String> got = new ArrayList<>();

    @Before
    public void device() {
        BiometricDevice.hardware = true;
        BiometricDevice.enrolled = true;
        BiometricDevice.lockedOut = false;
        BiometricDevice.permanentlyLocked = false;
    }

    @Test
    public void savedLoginComesBackAfterAMatchingFinger() {
        helper.startEnableLogin(login, () -> got.add("failed"), () -> got.add("saved"));
        BiometricDevice.touch(true);
        assertEquals(List.of("saved"), got);
        assertTrue(helper.isEnabled(login));
        // The stored entry must not contain the plain password.
        assertFalse(activity.getSharedPreferences("BiometricHelper", 0).getString("8613800000000", "").contains("pa55word"));

        // got::add receives the recovered password, which is appended after saved.
        helper.startLoadLogin(login, got::add);
        BiometricDevice.touch(true);
        assertEquals(List.of("saved", "pa55word"), got);
    }

    @Test
    public void anotherFingerOrCancelSavesNothing() {
        helper.startEnableLogin(login, () -> got.add("failed"), () -> got.add("saved"));
        BiometricDevice.touch(false);
        // A non-matching touch toasts the failure with the error name AUTHENTICATION_FAILED.
        assertEquals(activity.getString(R.string.biometric_auth_failed, "AUTHENTICATION_FAILED"),
                ShadowToast.getTextOfLatestToast());

        helper.startEnableLogin(login, () -> got.add("failed"), () -> got.add("saved"));
        BiometricDevice.cancel();
        assertEquals(activity.getString(R.string.biometric_canceled), ShadowToast.getTextOfLatestToast());
        // Each of the two attempts called the failure callback once.
        assertEquals(List.of("failed", "failed"), got);
        assertFalse(helper.isEnabled(login));
    }

    @Test
    public void lockedOrMissingSensorFailsWithoutAPrompt() {
        // When locked out, startVerify fails with the locked toast and no prompt.
        BiometricDevice.lockedOut = true;
        helper.startVerify(() -> got.add("failed"), () -> got.add("ok"));
        assertEquals(activity.getString(R.string.biometric_locked), ShadowToast.getTextOfLatestToast());

        BiometricDevice.enrolled = false;
        helper.startLoadLogin(login, got::add);
        assertEquals(activity.getString(R.string.biometric_not_available), ShadowToast.getTextOfLatestToast());
        // The one failed entry comes from startVerify, because startLoadLogin takes only the
        // password callback and here just toasts.
        assertEquals(List.of("failed"), got);
        // Neither case opened a prompt.
        assertFalse(BiometricDevice.isPrompting());
    }
}
