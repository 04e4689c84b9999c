package host;

import android.app.Activity;
import android.view.ViewGroup;

import me.rendaria.x.ui.view.watermark.WaterMarkManager;

/**
 * Step "watermark TEXT" ("\n" in TEXT breaks a line): sets the shared watermark text and lays the
 * watermark layer over the screen in front, then shows the screen.
 */
public class WatermarkStep {
    public static void run(Host h, String rest) {
        Activity a = h.front();
        WaterMarkManager.setText(rest.trim().replace("\\n", "\n"));
        a.addContentView(WaterMarkManager.getView(a), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        h.show();
    }
}
