/*
 * Fetches the stamp list in the background using stored credentials, parses the JSON into
 * SignServerRegisteredStamp objects, and reports them with the response headers on the main
 * thread. A null list signals failure, and onPostExecute then passes on the recorded error
 * instead. Missing credentials, a non-200 status and any thrown exception each end with error set
 * and null returned.
 */
package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.exceptions.InvalidSignServerTokenException;
import com.evtania.app.exceptions.SignServerNetworkingException;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 读取用户在签章服务器上的印章列表：GET &lt;server&gt;/stamps?login=（登录令牌在请求头中），
 * 回答 JSON {stamps: [{signSN, signName, signURL, signImage}]}（signImage 为 Base64 图像）
 */
public class LoadStampsTask extends AsyncTask<Void, Void, List<SignServerRegisteredStamp>> {

    private final String server;
    private final String login;
    private final NtkoSignServerStampsLoadCallback callback;
    private Throwable error;
    /**
     * Captured before parsing and delivered only together with a successful list.
     */
    private Map<String, List<String>> headers;

    public LoadStampsTask(String server, String login, NtkoSignServerStampsLoadCallback callback) {
        this.server = server;
        this.login = login;
        this.callback = callback;
    }

    @Override
    protected List<SignServerRegisteredStamp> doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            NtkoSignServerCredentials credentials = SignServerStore.find(server, login);
            if (credentials == null) {
                error = new InvalidSignServerTokenException("请登录签章服务器", null);
                return null;
            }
            connection = (HttpURLConnection) new URL(SignServerStore.url(server, "/stamps",
                    "login", login)).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + credentials.getToken());
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // The status code is kept in the exception; the error body is not read.
                error = new SignServerNetworkingException("HTTP " + code, code);
                return null;
            }
            headers = connection.getHeaderFields();
            JSONObject json = new JSONObject(new String(SignServerStore.read(connection.getInputStream()), "UTF-8"));
            // An empty array yields an empty list, which still counts as success.
            JSONArray array = SignServerStore.array(json, "stamps");
            List<SignServerRegisteredStamp> stamps = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject s = array.getJSONObject(i);
                // optString turns missing text fields into empty strings, while signImage uses a
                // null fallback so a missing image stays null.
                SignServerRegisteredStamp stamp = new SignServerRegisteredStamp(s.optString("signSN"),
                        s.optString("signName"), s.optString("signURL"));
                stamp.setSignImage(s.optString("signImage", null));
                stamps.add(stamp);
            }
            return stamps;
        } catch (Exception e) {
            // JSON, I/O and URL errors alike are reported as networking failures tagged with the
            // server.
            error = new SignServerNetworkingException(e, server);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(List<SignServerRegisteredStamp> stamps) {
        // An empty list is non-null, so it goes to onLoadStamps.
        if (stamps != null) {
            callback.onLoadStamps(stamps, headers);
        } else {
            callback.onLoadStampsFailed(error);
        }
    }
}
