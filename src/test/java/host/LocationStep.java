package host;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import locationdevice.LocationDevice;

import java.time.Duration;

/**
 * Step "location LAT LNG ADDRESS | PLACE": the phone's position changes to that fix (PLACE may be
 * left out: no place is known there); then one second passes on the phone's clock. "location off" takes the fix away.
 */
public class LocationStep {
    public static void run(Host h, String rest) {
        if (rest.trim().equals("off")) {
            LocationDevice.clear();
            return;
        }
        String[] w = rest.trim().split("\\s+", 3);
        String[] ap = (w.length > 2 ? w[2] : "").split("\\|", 2);
        LocationDevice.set(Double.parseDouble(w[0]), Double.parseDouble(w[1]), ap[0].trim(), ap.length > 1 ? ap[1].trim() : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
