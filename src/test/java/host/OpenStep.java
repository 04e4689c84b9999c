package host;

import android.content.Intent;

/**
 * Step "open CLASS": the screen in front starts the Activity CLASS (for a screen that the code
 * opens from a view the host does not build).
 */
public class OpenStep {
    public static void run(Host h, String rest) throws Exception {
        h.front().startActivity(new Intent(h.front(), Class.forName(rest.trim())));
    }
}
