package host;

import android.content.Intent;

import com.evtania.app.subscaleview.viewer.ImageViewerActivity;
import com.evtania.app.support.Params;

import docserver.DocServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;

/**
 * The document SDK's file and sign server stand-in (stubs/docserver) for a script:
 *   doc start FOLDER              starts it on 127.0.0.1 over FOLDER (made if missing); the
 *                                 app's own services are bound for real from then on
 *   doc put FILE [NAME]           copies FILE into its folder (as NAME)
 *   doc user NAME PASSWORD        a sign-server user
 *   doc stamp USER NAME PASSWORD IMAGE  gives USER a stamp NAME on the sign server, its .esp
 *                                 sealed under PASSWORD, its picture the file IMAGE
 *   doc call Module.method ARGS   a host call whose ARGS say $DOC for the server's address
 *   doc requests                  prints what the server received
 *   doc image FILE                opens a local image or TIFF in the SDK's image viewer, as the
 *                                 SDK's host app would (no SDK call starts that viewer)
 */
public class DocStep {
    public static DocServer server;

    public static void run(Host h, String rest) throws Exception {
        String[] w = rest.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "start":
                if (server != null) {
                    server.stop();
                }
                server = new DocServer(new File(arg.isEmpty() ? "target/docserver" : arg));
                // the viewer binds its own PDF writer service, as the system would
                System.setProperty("robolectric.bindRealServices", "true");
                h.print("doc server at " + server.url());
                break;
            case "put": {
                String[] fn = arg.split("\\s+");
                File from = new File(fn[0]);
                File to = new File(server.getFolder(), fn.length > 1 ? fn[1] : from.getName());
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                h.print("doc server has " + to.getName() + " (" + to.length() + " bytes)");
                break;
            }
            case "user": {
                String[] up = arg.split("\\s+");
                server.addUser(up[0], up[1]);
                break;
            }
            case "stamp": {
                String[] unpi = arg.split("\\s+");
                server.addStamp(unpi[0], unpi[1], unpi[2], Files.readAllBytes(new File(unpi[3]).toPath()));
                h.print("doc server: stamp " + unpi[1] + " for " + unpi[0]);
                break;
            }
            case "call": {
                String[] ta = arg.split("\\s+", 2);
                h.call(ta[0], ta.length > 1 ? ta[1].replace("$DOC", server.url()) : "");
                break;
            }
            case "image": {
                File file = new File(arg);
                Params params = new Params();
                params.setDocumentTitle(file.getName());
                params.setDocumentLocalAddress(file.getAbsolutePath());
                params.setSourceType(Params.SourceType.LOCAL);
                String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toUpperCase();
                params.setRawFileType(Params.RawFileType.valueOf(ext));
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class);
                intent.putExtra("DocumentParams", params);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeEnvironment.getApplication().startActivity(intent);
                break;
            }
            case "requests":
                for (DocServer.Request r : server.requests) {
                    h.print("doc server got: " + r);
                }
                break;
            default:
                throw new IllegalArgumentException("doc " + w[0] + "?");
        }
    }
}
