/*
 * Drives the NtkoSdk entry points under Robolectric and checks what reaches the local doc server
 * through DocStep.server.requests. Each server test builds a Host, runs text steps on it, then
 * inspects the front activity, the text Host shows, or the recorded requests. awaitRequest polls
 * got because the download only starts after the viewer is in front and the "grant" step has run.
 * The last test works on the DocumentsLibrary singleton directly, so it relies on
 * MyEncryptedServerFileProvider not being registered before it runs in the same process.
 */
package cn.elderel.ntkosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.elderel.ntkosdk.office.provider.MyEncryptedServerFileProvider;
import cn.elderel.ntkosdk.office.provider.MyEncryptedServerFileStreamProvider;

import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.RhDocumentApi;

import docserver.DocServer;

import host.DocStep;
import host.Host;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NtkoSdkTest {

    /**
     * Each call gives the server a fresh temporary folder and puts the sample PDF on it, which the
     * later steps address as $DOC/files/sample.pdf.
     */
    private Host serve() throws Exception {
        Host h = new Host();
        h.step("doc start " + Files.createTempDirectory("docs"));
        h.step("doc put examples/doc/sample.pdf");
        return h;
    }

    private static boolean got(String what) {
        // Iterates over a copy so requests recorded while the loop runs cannot disturb it.
        for (DocServer.Request r : new java.util.ArrayList<>(DocStep.server.requests)) {
            // Matches a prefix of "METHOD uri", so "GET /files/sample.pdf" also matches the same
            // path with a query string after it, which the interceptor test depends on.
            if ((r.method + " " + r.uri).startsWith(what)) {
                return true;
            }
        }
        return false;
    }

    private static void awaitRequest(Host h, String what) throws Exception {
        // At most 200 waits of 100 ms each; on timeout it returns quietly and leaves the caller's
        // assert to report the failure.
        for (int i = 0; i < 200 && !got(what); i++) {
            h.waitFor(100);
        }
    }

    @Test
    public void openPdfFromServerDownloadsTheFileIntoTheViewer() throws Exception {
        Host h = serve();
        h.step("doc call NtkoSdk.openPdfFromServer {\"downloadUrl\":\"$DOC/files/sample.pdf\",\"uploadUrl\":\"$DOC/upload\","
                + "\"fileName\":\"sample.pdf\",\"itemId\":\"1\",\"itemCode\":\"A1\"}");
        // The viewer must already be in front before the grant step, and the download is only
        // awaited after granting.
        assertEquals("RhPDFViewerActivity", h.front().getClass().getSimpleName());
        h.step("grant");
        awaitRequest(h, "GET /files/sample.pdf");
        assertTrue(got("GET /files/sample.pdf"));
        // Gives the downloaded file time to render, so that the title carries the page position of
        // the one-page sample as (1/1).
        h.waitFor(1500);
        assertTrue(h.show().contains("sample.pdf (1/1)"));
    }

    @Test
    public void aJsonWithoutItemCodeOpensNothing() throws Exception {
        Host h = serve();
        h.step("doc call NtkoSdk.openPdfFromServer {\"downloadUrl\":\"$DOC/files/sample.pdf\",\"uploadUrl\":\"$DOC/upload\","
                + "\"fileName\":\"sample.pdf\",\"itemId\":\"1\"}");
        // Without itemCode the call stays on OfficePdfActivity and no viewer starts, so after 300
        // ms the server has seen no request at all.
        assertEquals("OfficePdfActivity", h.front().getClass().getSimpleName());
        h.waitFor(300);
        assertTrue(DocStep.server.requests.isEmpty());
    }

    @Test
    public void interceptorsAddTheirQueryToTheViewersDownload() throws Exception {
        Host h = serve();
        RhDocumentApi api = DocumentsLibrary.getInstance().newSDKInstance(h.front());
        NetworkingUtils.setupDocumentApi(api);
        api.setUploadInterceptor(null); // the download is checked for the download interceptor alone
        Params params = new Params();
        params.setDocumentTitle("sample.pdf");
        params.setDocumentRemoteAddress(DocStep.server.url() + "/files/sample.pdf");
        api.openServerPDFDocument(params, new PDFSettings());
        h.settle();
        h.step("grant");
        awaitRequest(h, "GET /files/sample.pdf");
        // The query name is set by the download interceptor that setupDocumentApi installs; with
        // the upload interceptor cleared, only that interceptor can have changed the URL.
        assertTrue(got("GET /files/sample.pdf?QueryKVSetFromDownloadInterceptor="));
        // The download ends here: what it posts to the main thread later would run in the next
        // test's set-up, before Robolectric has an ActivityThread, and fail that test.
        h.waitFor(1500);
    }

    @Test
    public void encryptionProvidersAreRegistered() {
        DocumentsLibrary library = DocumentsLibrary.getInstance();
        Host h = new Host();
        // Asserted false first, so the true that follows shows it was setupDocumentApi that did
        // the registering.
        assertFalse(library.documentDataProviderExists(h.front(), MyEncryptedServerFileProvider.class));
        EncryptionUtils.setupDocumentApi(h.front(), library);
        assertTrue(library.documentDataProviderExists(h.front(), MyEncryptedServerFileProvider.class));
        assertTrue(library.queryEncryptedDocumentProviders(h.front()).contains(MyEncryptedServerFileStreamProvider.class));
    }
}
