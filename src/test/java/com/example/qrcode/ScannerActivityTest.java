/*
 * Drives the scanner screen through Host scripts. An image without a code posts nothing and leaves
 * the screen open. A QR image posts its text as EventScanner and closes the screen. A denied
 * camera permission shows the resource's message as a toast and also closes it.
 */
package com.example.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Host;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Host h = new Host();

    @Test
    public void scannedCodeIsPostedAsEventScannerAfterFramesWithoutOne() throws Exception {
        File blank = tmp.newFile("blank.png");
        // A new 100 by 100 RGB image is entirely black, so it holds no code to find.
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", blank);

        h.run("scanner\ngrant\nqr " + blank.getPath());
        assertTrue(h.front() instanceof ScannerActivity);
        // After a frame without a code, the scanner is still in front and no EventScanner line has
        // been printed.
        assertFalse(h.out.toString().contains("EventScanner"));

        h.run("qr examples/qr.png");
        assertTrue(h.out.contains("EventScanner: https://example.org/invite?code=42"));
        assertTrue(h.out.contains("closed ScannerActivity"));
    }

    @Test
    public void deniedCameraClosesTheScanner() throws Exception {
        h.run("scanner\ndeny");
        // The toast text is compared against the string resource, not a literal, so it matches
        // whatever that resource holds.
        assertEquals(h.front().getString(R.string.scanner_no_camera_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(h.out.contains("closed ScannerActivity"));
    }
}
