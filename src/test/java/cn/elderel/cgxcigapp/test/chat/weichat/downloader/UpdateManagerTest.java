/*
 * Uses a bare activity whose installed version name is set to 1.0.0. checkSignature must be false,
 * and checkUpdate with version 999 returns true and shows a notice. Pressing its positive button
 * must start a market details intent for this package. The latest dialog must still be the notice,
 * so no second dialog was opened.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update downloader's signature check stays in force: this build's signature is not the
 * release one, so a newer version sends the user to the app store instead of downloading.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    @Test
    public void aNewerVersionGoesToTheStoreNotToADownload() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the installed version
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.0.0";
        assertFalse(UpdateManager.checkSignature(activity));
        assertTrue(UpdateManager.checkUpdate(activity, "http://127.0.0.1:9/new.apk", "999", ""));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, including the activity start, before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), next.getDataString());
        assertEquals("no download dialog", notice, ShadowDialog.getLatestDialog());
    }
}
