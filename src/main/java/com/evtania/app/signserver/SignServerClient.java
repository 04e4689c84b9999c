package com.evtania.app.signserver;

import android.os.Handler;
import android.os.Looper;

import com.evtania.app.exceptions.InvalidSignServerLoginException;
import com.evtania.app.exceptions.SignServerNetworkingException;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.Base64;
import com.evtania.app.utils.IOUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Talks to a sign server for one user. login posts the user and password (form fields "user" and
 * "password") to "<server>/login"; the server answers 200 with JSON {token, userName, serverId,
 * serverName}, or 401 when it refuses the password. The user's stamps and the stamping of a
 * document are asked for at "<server>/stamps" and "<server>/addstamp".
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
                try {
                    final Login answered = loginNow(password);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginSucceed(answered.credentials, answered.headers);
                        }
                    });
                } catch (RuntimeException e) {
                    fail(callback, e);
                }
            }
        }).start();
    }

    /**
     * A login's answer: the user's credentials and the response headers.
     */
    public static class Login {
        public final NtkoSignServerCredentials credentials;
        public final Map<String, List<String>> headers;

        Login(NtkoSignServerCredentials credentials, Map<String, List<String>> headers) {
            this.credentials = credentials;
            this.headers = headers;
        }
    }

    /**
     * Logs in on the calling thread. A refused password throws InvalidSignServerLoginException,
     * anything else that goes wrong SignServerNetworkingException.
     */
    public Login loginNow(String password) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint("login")).openConnection();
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
                throw new InvalidSignServerLoginException(read(connection.getErrorStream()), login);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new SignServerNetworkingException("HTTP " + code, code);
            }
            JSONObject json = new JSONObject(read(connection.getInputStream()));
            NtkoSignServerCredentials credentials = new NtkoSignServerCredentials(0, login,
                    json.optString("userName", login), json.getString("token"),
                    json.optString("serverId"), json.optString("serverName"), serverAddress,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            return new Login(credentials, connection.getHeaderFields());
        } catch (IOException | JSONException e) {
            throw new SignServerNetworkingException(e, serverAddress);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The stamps the user holds: GET "<server>/stamps?user=LOGIN", a JSON array of
     * {signSN, signName, signURL}.
     */
    public List<SignServerRegisteredStamp> loadStamps(Map<String, List<String>> headersOut) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint("stamps") + "?user="
                    + URLEncoder.encode(login == null ? "" : login, "UTF-8")).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new SignServerNetworkingException("HTTP " + code, code);
            }
            JSONArray array = new JSONArray(read(connection.getInputStream()));
            List<SignServerRegisteredStamp> stamps = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                SignServerRegisteredStamp stamp = new SignServerRegisteredStamp(o.optString("signSN"), o.optString("signName"), o.optString("signURL"));
                if (o.has("signImage")) {
                    stamp.setSignImage(Base64.decode(o.getString("signImage")));
                }
                stamps.add(stamp);
            }
            if (headersOut != null) {
                headersOut.putAll(connection.getHeaderFields());
            }
            return stamps;
        } catch (IOException | JSONException e) {
            throw new SignServerNetworkingException(e, serverAddress);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Has the server stamp a document: POST "<server>/addstamp" with the document and the stamp's
     * choices as multipart form; the answer is the stamped document, written to signedFile.
     */
    public File addStamp(AddStampVariables variables, File signedFile) {
        String boundary = "----SignServer" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint("addstamp")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                Map<String, String> fields = variables.toFormFields();
                fields.put("user", login == null ? "" : login);
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + variables.getFile().getName() + "\"\r\nContent-Type: application/pdf\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(IOUtils.readFully(variables.getFile()));
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new SignServerNetworkingException(read(connection.getErrorStream()), code);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(signedFile)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return signedFile;
        } catch (IOException e) {
            throw new SignServerNetworkingException(e, serverAddress);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String endpoint(String name) {
        return serverAddress.endsWith("/") ? serverAddress + name : serverAddress + "/" + name;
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
