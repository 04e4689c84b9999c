// Stands in for the OFD converter's font server (its "resource server"), on 127.0.0.1 (port 0: the
// system picks one).
package docserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the OFD converter's font server (its "resource server"), on 127.0.0.1 (port 0:
 * the system picks one). GET /api/fonts/NAME serves NAME.ttf from the folder with the headers the
 * converter checks: FontCheckSum (the file's MD5) and FontFuzzyExact ("exact"); 404 when the
 * folder has no such font. Every requested name is recorded.
 */
public class FontServer {

    private final HttpServer server;
    private final File folder;
    public final List<String> requested = Collections.synchronizedList(new ArrayList<>());

    public FontServer(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/fonts/", this::font);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void font(HttpExchange ex) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/api/fonts/".length()),
                StandardCharsets.UTF_8.name());
        requested.add(name);
        File file = new File(folder, name + ".ttf");
        if (name.contains("/") || !file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().add("Content-Type", "font/ttf");
        ex.getResponseHeaders().add("FontCheckSum", md5(body));
        ex.getResponseHeaders().add("FontFuzzyExact", "exact");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
