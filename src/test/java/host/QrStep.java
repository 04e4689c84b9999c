package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Step "qr FILE": the camera (a device; Robolectric's camera stands in for it) shows the picture
 * in FILE: it is put in the middle of one preview frame (NV21, grey around it), handed to the
 * preview callback of the screen in front, and the step waits for the screen's answer.
 */
public class QrStep {
    public static void run(Host h, String rest) throws Exception {
        Activity a = h.front();
        Field f = a.getClass().getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(a);
        if (camera == null) {
            h.print("camera not open on " + a.getClass().getSimpleName());
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int hh = size.height;
        BufferedImage img = ImageIO.read(new File(rest.trim()));
        float scale = Math.min(1f, Math.min((float) w / img.getWidth(), (float) hh / img.getHeight()));
        int iw = (int) (img.getWidth() * scale);
        int ih = (int) (img.getHeight() * scale);
        byte[] frame = new byte[w * hh * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < ih; y++) {
            for (int x = 0; x < iw; x++) {
                int rgb = img.getRGB((int) (x / scale), (int) (y / scale));
                int lum = (((rgb >> 16) & 255) * 299 + ((rgb >> 8) & 255) * 587 + (rgb & 255) * 114) / 1000;
                frame[(y + (hh - ih) / 2) * w + x + (w - iw) / 2] = (byte) lum;
            }
        }
        h.print("camera frame " + w + "x" + hh + " from " + rest.trim());
        shadowOf(camera).invokePreviewCallback(frame);
        long end = System.currentTimeMillis() + 5000;
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            h.waitFor(50);
        }
    }
}
