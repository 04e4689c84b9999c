package cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.webkit.WebView;

import cn.elderel.cgxcigapp.test.R;

import host.ChatUsers;
import host.Host;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * A cloud file's details: download it into the app's downloads, then open it (a PDF: the document
 * SDK's viewer); online preview. (The viewer's native libraries load in the document SDK's
 * sandbox: native graphics, as its tests run.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MucFileDetailsTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = ChatUsers.annOnTheCloud();
        // The PDF goes to the cloud disk from My downloads, and the local copy is deleted.
        host.run("cloud put examples/doc/sample.pdf\n"
                + "open cn.elderel.cgxcigapp.test.chat.weichat.ui.me.download.MyDownloadActivity\n"
                + "wait 300\n"
                + "click ivMore\ncloud dialog tvSave\nwait 2000\n"
                + "click ivMore\ncloud dialog tvDelete\nback\n"
                + "open cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud.CloudActivity\n"
                + "wait 500\n"
                + "click sample.pdf\n"
                + "wait 300");
    }

    @After
    public void signOut() throws Exception {
        host.call("ChatModule.loginOut", "");
    }

    @Test
    public void downloadsAndOpensTheFile() throws Exception {
        assertEquals("MucFileDetails", host.front().getClass().getSimpleName());
        assertTrue(host.show().contains("下载(590B)"));
        host.run("click btnStart\nwait 2000");
        File local = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "sample.pdf");
        assertArrayEquals(Files.readAllBytes(new File("examples/doc/sample.pdf").toPath()), Files.readAllBytes(local.toPath()));
        assertTrue(host.show().contains("打开"));

        host.run("pdf service\nclick btnStart\ngrant\nwait 1000");
        assertEquals("RhPDFViewerActivity", host.front().getClass().getSimpleName());
    }

    @Test
    public void previewsADocumentOnline() throws Exception {
        host.run("click tvPreview");
        assertEquals("DocumentPreviewActivity", host.front().getClass().getSimpleName());
        assertTrue(host.show().contains("sample.pdf"));
        // pdf.js's viewer (Debian's libjs-pdf, put under the APK's assets by the build) is the page.
        WebView web = host.front().findViewById(R.id.webView);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/pdfviewer/web/viewer.html?file="));
        try (InputStream page = host.front().getAssets().open("pdfviewer/web/viewer.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("../build/pdf.js"));
        }
    }
}
