package com.evtania.app.signserver;

import android.os.Handler;
import android.os.Looper;

import com.evtania.app.exceptions.InvalidSignServerLoginException;
import com.evtania.app.exceptions.SignServerNetworkingException;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Talks to a sign server for one user. login posts the user and password (form fields "user" and
 * "password") to "<server>/login"; the server answers 200 with JSON {token, userName, serverId,
 * serverName}, or 401 when it refuses the password. A successful login is saved (SignServerStore).
 */
public class SignServerClient {

    private final String serverAddress;

    private final String login;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SignServerClient(String serverAddress, String login) {
        this.serverAddress = serverAddress;
        this.login = login;
    }

    public void login(final String password, final NtkoSignServerLoginCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String url = serverAddress.endsWith("/") ? serverAddress + "login" : serverAddress + "/login";
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    String form = "user=" + URLEncoder.encode(login == null ? "" : login, "UTF-8")
                            + "&password=" + URLEncoder.encode(password == null ? "" : password, "UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                        fail(callback, new InvalidSignServerLoginException(read(connection.getErrorStream()), login));
                        return;
                    }
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(callback, new SignServerNetworkingException("HTTP " + code, code));
                        return;
                    }
                    JSONObject json = new JSONObject(read(connection.getInputStream()));
                    final NtkoSignServerCredentials credentials = new NtkoSignServerCredentials(0, login,
                            json.optString("userName", login), json.getString("token"),
                            json.optString("serverId"), json.optString("serverName"), serverAddress,
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                    // kept before anyone hears of it, so the viewer's login check finds it
                    SignServerStore.save(credentials);
                    final Map<String, List<String>> headers = connection.getHeaderFields();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginSucceed(credentials, headers);
                        }
                    });
                } catch (IOException | JSONException e) {
                    fail(callback, new SignServerNetworkingException(e, serverAddress));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void fail(final NtkoSignServerLoginCallback callback, final Throwable throwable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginFailed(throwable);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = i.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
