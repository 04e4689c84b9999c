// Stands in for the document SDK's native library office_sdk (reached through the JNI shim
// stubs/native/office_sdk.c): its HTTP stack (downloads and multipart uploads), the application
// context it holds behind a pointer, reads from raw file descriptors, and its RC4 string codec,
// which here decodes nothing.
package nativelib;

import com.evtania.app.base.view.loading.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the document SDK's native library office_sdk (reached through the JNI shim
 * stubs/native/office_sdk.c): its HTTP stack (downloads and multipart uploads), the application
 * context it holds behind a pointer, reads from raw file descriptors, and its RC4 string codec,
 * which here decodes nothing.
 */
public final class OfficeSdk {

    private static final Map<Long, Object> CONTEXTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<HttpURLConnection, Boolean> OPEN = new ConcurrentHashMap<>();
    private static volatile boolean netLoaded;

    private OfficeSdk() {
    }

    public static void loadNetTools() {
        netLoaded = true;
    }

    public static void unloadNetTools() {
        cancelAnyNetworkOps();
        netLoaded = false;
    }

    /** Aborts every transfer in progress. */
    public static void cancelAnyNetworkOps() {
        for (HttpURLConnection c : OPEN.keySet()) {
            c.disconnect();
        }
        OPEN.clear();
    }

    public static long initContext(Object context) {
        long ptr = NEXT.getAndIncrement();
        CONTEXTS.put(ptr, context);
        return ptr;
    }

    public static Object getContext(long ptr) {
        return CONTEXTS.get(ptr);
    }

    public static void destroyContext(long ptr) {
        CONTEXTS.remove(ptr);
    }

    /** Percent-encodes what may not stand in a URL as it is (non-ASCII, spaces). */
    private static String safeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f) {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static HttpURLConnection open(String url, Map<String, String> queries, Map<String, String> headers)
            throws IOException {
        StringBuilder u = new StringBuilder(url);
        if (queries != null) {
            for (Map.Entry<String, String> q : queries.entrySet()) {
                u.append(u.indexOf("?") < 0 ? '?' : '&').append(q.getKey()).append('=').append(q.getValue());
            }
        }
        if (!netLoaded) {
            throw new IOException("Network tools not loaded");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(safeUrl(u.toString())).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        OPEN.put(c, Boolean.TRUE);
        return c;
    }

    private static String rawHeaders(HttpURLConnection c) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            if (h.getKey() != null) {
                for (String v : h.getValue()) {
                    sb.append(h.getKey()).append(": ").append(v).append("\r\n");
                }
            }
        }
        return sb.toString();
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = i.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** GET url (with the queries added) into the file saveTo. */
    public static void downloadFile(String url, String saveTo, Map<String, String> headers,
                                    Map<String, String> queries, Object callback) {
        HttpCallback cb = (HttpCallback) callback;
        HttpURLConnection c = null;
        try {
            c = open(url, queries, headers);
            int code = c.getResponseCode();
            if (code >= 400) {
                cb.fail(code, code + " " + c.getResponseMessage() + " " + readText(c.getErrorStream()));
                return;
            }
            long total = c.getContentLengthLong();
            long done = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(saveTo)) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    float pct = total > 0 ? done * 100f / total : 0;
                    cb.progress(1, done, total, pct, 0, 0, done, total, "receiving");
                }
            }
            cb.progress(1, done, total > 0 ? total : done, 100, 0, 0, done, total > 0 ? total : done, "done");
            cb.success(c.getResponseMessage(), rawHeaders(c));
        } catch (IOException e) {
            cb.fail(0, String.valueOf(e));
        } finally {
            if (c != null) {
                OPEN.remove(c);
                c.disconnect();
            }
        }
    }

    /** Multipart POST of the file at path under formKey, with the form fields. */
    public static void uploadFile(String url, String formId, String formKey, String fileName, String path,
                                  Map<String, String> headers, Map<String, String> fields, Object callback) {
        HttpCallback cb = (HttpCallback) callback;
        HttpURLConnection c = null;
        String boundary = formId + UUID.randomUUID().toString().replace("-", "");
        try {
            File file = new File(path);
            c = open(url, null, headers);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            c.setChunkedStreamingMode(16384);
            long total = file.length();
            long sent = 0;
            try (DataOutputStream out = new DataOutputStream(c.getOutputStream())) {
                if (fields != null) {
                    for (Map.Entry<String, String> f : fields.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                                + "\"\r\n\r\n" + f.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + formKey
                        + "\"; filename=\"" + (fileName != null ? fileName : file.getName())
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[16384];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        sent += n;
                        cb.progress(0, sent, total, total > 0 ? sent * 100f / total : 0, sent, total, 0, 0, "sending");
                    }
                }
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            if (code >= 400) {
                cb.fail(code, readText(c.getErrorStream()));
                return;
            }
            cb.success(readText(c.getInputStream()), c.getContentType());
        } catch (IOException e) {
            cb.fail(0, String.valueOf(e));
        } finally {
            if (c != null) {
                OPEN.remove(c);
                c.disconnect();
            }
        }
    }

    private static File fdFile(int fd) {
        return new File("/proc/self/fd/" + fd);
    }

    /** Up to n bytes from the descriptor (fully: until n bytes or the end). */
    public static byte[] read(int fd, int n, boolean fully) {
        try (InputStream in = new FileInputStream(fdFile(fd))) {
            byte[] buf = new byte[Math.max(n, 0)];
            int got = 0;
            int r;
            while (got < buf.length && (r = in.read(buf, got, buf.length - got)) != -1) {
                got += r;
                if (!fully) {
                    break;
                }
            }
            byte[] out = new byte[got];
            System.arraycopy(buf, 0, out, 0, got);
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    public static int available(int fd) {
        try (InputStream in = new FileInputStream(fdFile(fd))) {
            return in.available();
        } catch (IOException e) {
            return 0;
        }
    }

    /** The RC4 string codec: hidden strings stay hidden, so it gives back nothing. */
    public static String rc4(String data, String key) {
        return null;
    }
}
