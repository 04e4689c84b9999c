package host;

import org.robolectric.shadows.ShadowToast;

/** Step "toast": prints the text of the latest toast. */
public class ToastStep {
    public static void run(Host h, String rest) {
        h.print("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
