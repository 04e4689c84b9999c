/*
 * Runs one stamping request off the main thread and reports to the callback on the main thread.
 * The background step looks up stored credentials for the server and login, builds the query from
 * the AddStampVariables, uploads the PDF bytes, and saves the response body to a new temp file.
 * Any failure leaves a Throwable in error and returns null, and onPostExecute uses a null result
 * to choose the failure callback.
 */
package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.exceptions.InvalidSignServerTokenException;
import com.evtania.app.exceptions.SignServerAddStampException;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 由签章服务器在文档上盖章：POST &lt;server&gt;/stamp，正文为 PDF，参数为印章与位置，
 * 登录令牌与印章密码在请求头中；
 * 回答盖章后的 PDF，写入缓存目录
 */
public class AddStampTask extends AsyncTask<AddStampVariables, Void, File> {

    private final String server;
    private final String login;
    private final NtkoSignServerAddStampCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
     */
    private Throwable error;

    public AddStampTask(String server, String login, NtkoSignServerAddStampCallback callback) {
        this.server = server;
        this.login = login;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(AddStampVariables... variables) {
        // Only the first argument is used.
        AddStampVariables v = variables[0];
        HttpURLConnection connection = null;
        try {
            NtkoSignServerCredentials credentials = SignServerStore.find(server, login);
            if (credentials == null) {
                error = new InvalidSignServerTokenException("请登录签章服务器", null);
                return null;
            }
            // A missing coordinate sends empty x and y values instead of leaving them out.
            String x = v.getCoordinate() == null ? "" : String.valueOf(v.getCoordinate().x);
            String y = v.getCoordinate() == null ? "" : String.valueOf(v.getCoordinate().y);
            connection = (HttpURLConnection) new URL(SignServerStore.url(server, "/stamp",
                    "login", login, "signSN", v.getStamp().getSignSN(),
                    "type", v.getType().name(), "style", v.getStyle() == null ? "" : v.getStyle().name(),
                    "position", v.getPagePosition().name(), "page", String.valueOf(v.getPageIndex()),
                    "x", x, "y", y)).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + credentials.getToken());
            // The password is URL-encoded so non-ASCII characters fit in a header; null becomes an
            // empty value.
            connection.setRequestProperty("X-Stamp-Password", URLEncoder.encode(v.getPassword() == null ? "" : v.getPassword(), "UTF-8"));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/pdf");
            // The whole file is read into memory before the upload starts.
            byte[] pdf = IOUtils.readFully(v.getFile());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(pdf);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // On a non-200 status, the server's error body, decoded as UTF-8, becomes the
                // exception message.
                error = new SignServerAddStampException(new String(SignServerStore.read(connection.getErrorStream()), "UTF-8"),
                        v.getStamp());
                return null;
            }
            // Created in the cache directory; this task never deletes it, so the success callback
            // receives ownership of the file.
            File signed = File.createTempFile("stamped-", ".pdf", IOUtils.getCacheDirectory());
            try (OutputStream out = new FileOutputStream(signed)) {
                out.write(SignServerStore.read(connection.getInputStream()));
            }
            return signed;
        } catch (Exception e) {
            // Any exception, including I/O and URL errors, is wrapped with its message and the
            // original cause.
            error = new SignServerAddStampException(e.getMessage(), e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            callback.onAddStampSucceed(file);
        } else {
            callback.onAddStampFailed(error);
        }
    }
}
