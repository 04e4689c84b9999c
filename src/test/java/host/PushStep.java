package host;

import pushservice.PushService;

import org.robolectric.RuntimeEnvironment;

/**
 * Step "push show TITLE | CONTENT | CUSTOM": the push service delivers a notification to this
 * device (prints its id). "push click ID" / "push clear ID": the user taps or clears it.
 */
public class PushStep {
    public static void run(Host h, String rest) {
        String[] w = rest.trim().split("\\s+", 2);
        if (w[0].equals("show")) {
            String[] p = w[1].split("\\|", 3);
            long id = PushService.show(RuntimeEnvironment.getApplication(), p[0].trim(), p.length > 1 ? p[1].trim() : "", p.length > 2 ? p[2].trim() : "");
            h.print(id < 0 ? "push: device not registered" : "push: shown " + id);
        } else {
            PushService.touch(RuntimeEnvironment.getApplication(), Long.parseLong(w[1].trim()), w[0].equals("click"));
        }
    }
}
