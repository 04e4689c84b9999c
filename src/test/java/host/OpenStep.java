package host;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Step "open CLASS {extras}": the screen in front starts the Activity CLASS with those string
 * extras (for a screen that the code opens from a view or a message the host does not build).
 */
public class OpenStep {
    public static void run(Host h, String rest) throws Exception {
        String[] w = rest.trim().split("\\s+", 2);
        Intent intent = new Intent(h.front(), Class.forName(w[0]));
        if (w.length > 1) {
            for (Map.Entry<String, Object> e : JSON.parseObject(w[1]).entrySet()) {
                intent.putExtra(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        h.front().startActivity(intent);
    }
}
