/*
 * Follows stamping against a local doc server run through Host, from the SDK's open with a sign
 * address through to stamps in saved or server-returned PDFs. start gives the server user ann, her
 * stamp and its password 1234, writes a two-page sample PDF and opens it. The open text carries
 * the title, the $DOC/sign address and the user, and in the second test also pw1 and byserver.
 * Tests wait with until on the latest dialog, toasts, shown text or the requests recorded in
 * DocStep.server.
 */
package com.evtania.app.pdf.viewer;

import static host.ChatUsers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.evtania.app.R;
import com.evtania.app.utils.IOUtils;

import docserver.DocServer;

import host.DocStep;
import host.Host;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/** Stamps from a sign server (the doc server stand-in), from the SDK's open on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignServerStampTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test method, so each test gets its own Host.
     */
    private final Host h = new Host();

    private static boolean dialogWith(int id) {
        // Only the latest dialog is checked, and it must be showing and contain the view, so a
        // dismissed or earlier dialog does not count.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null;
    }

    private static int count(String request) {
        int n = 0;
        for (DocServer.Request r : DocStep.server.requests) {
            // Counts by path prefix, so a request to /sign/esp is counted whatever query string
            // follows it.
            n += r.uri.startsWith(request) ? 1 : 0;
        }
        return n;
    }

    private File start(String pdf, String open) throws Exception {
        File file = new File(tmp.getRoot(), pdf);
        // The server's files sit in their own subfolder, which stampsOnThePage skips because that
        // name does not end in .pdf.
        h.run("doc start " + tmp.newFolder("server") + "\n"
                + "doc user ann pw1\n"
                + "doc stamp ann 合同专用章 1234 examples/doc/seal.png\n"
                + "pdf sample " + file + "\n"
                + "pdf open " + file + " " + open);
        return file;
    }

    private void viewerOpens() throws Exception {
        // The grant step waits until the viewer is in front, and the title 文档 (1/2) shows that the
        // two-page sample has loaded.
        until(h, () -> h.front() instanceof RhPDFViewerActivity);
        h.step("grant");
        until(h, () -> h.shows("文档 (1/2)"));
    }

    /** The stamps on page 1 of the documents the viewer wrote beside the original. */
    private static int stampsOnThePage(File folder, File original) {
        int stamps = 0;
        for (File f : folder.listFiles()) {
            // The original is skipped so only files the viewer wrote are counted.
            if (f.getName().endsWith(".pdf") && !f.equals(original)) {
                try (PDDocument document = PDDocument.load(f)) {
                    for (PDAnnotation annotation : document.getPage(0).getAnnotations()) {
                        stamps += annotation.getCOSObject().containsKey(COSName.getPDFName("MOSDKStamp")) ? 1 : 0;
                    }
                } catch (IOException e) {
                    // still being written
                }
            }
        }
        return stamps;
    }

    @Test
    public void aStampFromTheServerGoesOnThePageAfterOneLoginAndItsPassword() throws Exception {
        File pdf = start("contract.pdf", "文档 sign $DOC/sign ann");
        // With no password in the open text, a login dialog appears before the viewer does.
        until(h, () -> dialogWith(R.id.mosdk_login_text));
        h.run("pdf dialogtype mosdk_password_text pw1\npdf dialog 登录到服务器");
        viewerOpens();

        // the login at the open is kept: the stamp button lists Ann's stamps without asking again
        h.step("click mosdk_stamp_action_view");
        until(h, () -> dialogWith(R.id.user_stamp_list));
        h.step("pdf dialog 确定");
        // Confirming the list fetches the stamp file once, through /sign/esp, and then asks for
        // the stamp's password.
        until(h, () -> count("/sign/esp") == 1 && dialogWith(R.id.mosdk_password_text));
        assertEquals(1, count("/sign/login"));

        h.run("pdf dialogtype mosdk_password_text 0000\npdf dialog 确定");
        // A wrong password shows a toast and leaves the password dialog open; the right one then
        // prompts for a tap on the page.
        assertEquals("印章密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialogWith(R.id.mosdk_password_text));
        h.run("pdf dialogtype mosdk_password_text 1234\npdf dialog 确定");
        assertEquals("点击页面添加", ShadowToast.getTextOfLatestToast());

        // The tap at (240, 600) places the stamp and 完成 saves. The check polls because the output
        // may still be only partly written.
        h.run("pdf tap 240 600\nclick 完成");
        until(h, () -> stampsOnThePage(pdf.getParentFile(), pdf) > 0);
    }

    /** Ann's stamp, with PASSWORD, as a normal stamp where the page is tapped. */
    private void stamp(String password) throws Exception {
        h.step("click mosdk_stamp_action_view");
        until(h, () -> h.shows("合同专用章"));
        h.step("click 合同专用章");
        until(h, () -> dialogWith(R.id.mosdk_password_text));
        h.run("pdf dialogtype mosdk_password_text " + password + "\n"
                + "pdf dialog 确定\n"
                + "click stamp_normal\n"
                + "click action_done\n"
                + "pdf tap 240 600\n"
                + "click stamp_location_done");
    }

    @Test
    public void theServerStampsThePostedDocumentWhenThePasswordOpensTheStamp() throws Exception {
        start("order.pdf", "文档 sign $DOC/sign ann pw1 byserver");
        viewerOpens();

        // A wrong password produces the signing-failed message, and no document is posted to the
        // server.
        stamp("0000");
        until(h, () -> h.shows("签署文档失败: 印章密码错误"));
        File posted = new File(DocStep.server.getFolder(), "stamp-1-posted.pdf");
        assertFalse(posted.exists());

        // After the right password, page 1 of the posted PDF has no XObjects while the returned
        // stamped PDF has some, so the stamp image was added on the server side.
        stamp("1234");
        until(h, () -> h.shows("文档已签署"));
        File stamped = new File(DocStep.server.getFolder(), "stamp-1-stamped.pdf");
        try (PDDocument in = PDDocument.load(posted); PDDocument out = PDDocument.load(stamped)) {
            assertFalse(in.getPage(0).getResources().getXObjectNames().iterator().hasNext());
            assertTrue(out.getPage(0).getResources().getXObjectNames().iterator().hasNext());
        }
        // the viewer now shows what the server sent back
        boolean back = false;
        // The viewer's copy is a cache file whose name starts with stamped- and whose bytes equal
        // the server's output.
        for (File f : IOUtils.getCacheDirectory().listFiles()) {
            back |= f.getName().startsWith("stamped-") && Arrays.equals(Files.readAllBytes(f.toPath()),
                    Files.readAllBytes(stamped.toPath()));
        }
        assertTrue(back);

        // a paging stamp needs no spot on the page
        h.step("click mosdk_stamp_action_view");
        until(h, () -> h.shows("合同专用章"));
        h.step("click 合同专用章");
        until(h, () -> dialogWith(R.id.mosdk_password_text));
        // stamp_paged is confirmed with no tap on the page, and the server's second stamp appears
        // as stamp-2-stamped.pdf.
        h.run("pdf dialogtype mosdk_password_text 1234\npdf dialog 确定\nclick stamp_paged\nclick action_done");
        until(h, () -> new File(DocStep.server.getFolder(), "stamp-2-stamped.pdf").exists());

        // the login token and the stamp password go in headers, not in the address
        for (DocServer.Request r : DocStep.server.requests) {
            // Every request to /sign/stamp is checked, and none may carry token= or password= in
            // its URI.
            assertFalse(r.uri, r.uri.startsWith("/sign/stamp") && (r.uri.contains("token=") || r.uri.contains("password=")));
        }
    }
}
