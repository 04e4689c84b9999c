package host;

import android.content.Context;

import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import imserver.ImServer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

/**
 * The IM server replacement (stubs/imserver) for a script, and what the uni-app pages do on it
 * themselves (sign-in, a user's own requests):
 *   im start                       starts it on 127.0.0.1 and points the app's settings at it
 *   im get PATH {params}           a request with no user (e.g. user/register)
 *   im as ACCOUNT PATH {params}    a request of a signed-in user (im login/signin first)
 *   im signin ACCOUNT PASSWORD     the user signs in on the server (no app call)
 *   im login ACCOUNT PASSWORD      the page's sign-in: signs in, then ChatModule.login with the answer
 *   im oalogin ACCOUNT PASSWORD    the page's OA sign-in, then ChatModule.saveUserInfo with the answer
 */
public class ImStep {
    public static ImServer server;
    private static final Map<String, String> tokens = new HashMap<>();
    private static final OkHttpClient client = new OkHttpClient();

    public static void run(Host h, String rest) throws Exception {
        String[] w = rest.trim().split("\\s+", 3);
        switch (w[0]) {
            case "start":
                start();
                h.print("im server at " + server.url());
                break;
            case "get":
                h.print("im answer: " + request(w[1], w.length > 2 ? w[2] : "{}", null));
                break;
            case "as": {
                String[] pw = w[2].split("\\s+", 2);
                h.print("im answer: " + request(pw[0], pw.length > 1 ? pw[1] : "{}", tokens.get(w[1])));
                break;
            }
            case "signin":
            case "login": {
                String[] ap = (w[1] + " " + w[2]).split("\\s+");
                JSONObject p = new JSONObject();
                p.put("account", ap[0]);
                p.put("password", ap[1]);
                JSONObject answer = JSON.parseObject(request("user/login", p.toJSONString(), null));
                h.print("im answer: " + answer);
                if (answer.getIntValue("resultCode") == 1) {
                    tokens.put(ap[0], answer.getJSONObject("data").getString("accessToken"));
                    if (w[0].equals("login")) {
                        h.call("ChatModule.login", answer.getJSONObject("data").toJSONString());
                    }
                }
                break;
            }
            case "oalogin": {
                String[] ap = (w[1] + " " + w[2]).split("\\s+");
                HttpUrl url = HttpUrl.get(server.url() + "a/login").newBuilder()
                        .addQueryParameter("username", ap[0]).addQueryParameter("password", ap[1]).build();
                try (Response r = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    String body = r.body().string();
                    h.print("oa answer: " + r.code() + " " + body);
                    if (r.isSuccessful()) {
                        h.call("ChatModule.saveUserInfo", JSON.toJSONString(new Object[]{body}));
                    }
                }
                break;
            }
            default:
                throw new IllegalArgumentException("im " + w[0] + "?");
        }
    }

    /** Starts a new server (with no data) and writes the settings that point the app at it. */
    public static ImServer start() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = ImServer.start(0);
        tokens.clear();
        String base = server.url();
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AppConfig.KEY_API_URL, base)
                .putString(AppConfig.KEY_PLATFORM_IP, base.substring(0, base.length() - 1))
                .commit();
        AppConfig.reset();
        return server;
    }

    public static String request(String path, String params, String token) throws Exception {
        HttpUrl.Builder url = HttpUrl.get(server.url() + path).newBuilder();
        for (Map.Entry<String, Object> e : JSON.parseObject(params).entrySet()) {
            url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        if (token != null) {
            url.addQueryParameter("access_token", token);
        }
        try (Response r = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            return r.body().string();
        }
    }
}
