/*
 * Runs RhPDFViewerActivity under Robolectric with native graphics and checks what it draws, lists
 * and writes. Documents are built on the fly with PDFBox: makePdf gives two coloured pages, and
 * further helpers add an outline or an incremental signature on top. open starts the activity
 * straight from an intent after binding the PDF_SERVICE action to a PDFFileWriter, while other
 * tests drive a Host with step scripts. Loading, rendering and signature checks finish on later
 * looper turns, so settle idles the main looper in 20 ms slices. Results are then read from red
 * pixels in a 480 by 800 snapshot, from the toolbar title, or from the signature table the writer
 * service fills.
 */
package com.evtania.app.pdf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.database.helper.DocumentDatabaseHelper;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.PdfTextRectResult;
import com.evtania.app.pdf.writer.PDFFileWriter;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.io.IOUtils;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import host.Host;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.nio.file.Files;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RhPDFViewerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A two-page A5 PDF: a red block on page 1, a blue one on page 2. */
    private File makePdf() throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so each test can call makePdf
        // at most once.
        File file = folder.newFile("report.pdf");
        try (PDDocument document = new PDDocument()) {
            // RGB components in the range 0..1: red for page 1, blue for page 2.
            float[][] colors = {{1, 0, 0}, {0, 0, 1}};
            for (float[] c : colors) {
                PDPage page = new PDPage(PDRectangle.A5);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.setNonStrokingColor(c[0], c[1], c[2]);
                    // A 300 by 200 point block with its lower-left corner at (60, 300), in PDF
                    // space where y grows upward. On an A5 page of about 420 by 595 points, this
                    // places it in the upper half.
                    content.addRect(60, 300, 300, 200);
                    content.fill();
                }
            }
            document.save(file);
        }
        return file;
    }

    /**
     * Each round advances the main looper's clock by 20 ms and also sleeps 20 ms of real time, so
     * both delayed posts and background threads can make progress. The do-while runs at least one
     * round even when ms is 0.
     */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private RhPDFViewerActivity open(File pdf) throws Exception {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(pdf.getAbsolutePath());
        params.setDocumentTitle("报告");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RhPDFViewerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("DocumentParams", params);
        intent.putExtra("DocumentSettings", new PDFSettings());
        intent.putExtra("CustomFields", new CustomFields());
        // The prefix is "test", the same one the ink test gives EventBroadcaster when it sends a
        // delete event to this activity.
        intent.putExtra("events.prefix", "test");
        Intent service = new Intent("com.evtania.app.office.PDF_SERVICE");
        // Registers with the shadow application the binder it should hand out when the PDF_SERVICE
        // action in this package is bound. The binder comes from a PDFFileWriter created here, and
        // the signature tests later read what that service stores.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                service.setPackage(RuntimeEnvironment.getApplication().getPackageName()),
                new ComponentName(RuntimeEnvironment.getApplication(), PDFFileWriter.class),
                Robolectric.buildService(PDFFileWriter.class).create().get().onBind(service));

        // Granted before setup, so these permissions already count as held when the activity is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup takes the activity through create, start, post-create, resume and visible.
        ActivityController<RhPDFViewerActivity> controller =
                Robolectric.buildActivity(RhPDFViewerActivity.class, intent).setup();
        // The first settle lets loading finish. The second gives the work started by Host.laidOut
        // time to finish before the caller draws the window.
        settle(3000);
        RhPDFViewerActivity activity = controller.get();
        Host.laidOut(activity);
        settle(3000);
        return activity;
    }

    private static int redPixels(View root) {
        // Draws the view tree into a fixed 480 by 800 bitmap and samples every second pixel in
        // each direction, giving 240 by 400 = 96,000 samples.
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int red = 0;
        for (int y = 0; y < 800; y += 2) {
            for (int x = 0; x < 480; x += 2) {
                int p = shot.getPixel(x, y);
                // A sample counts as red when its red channel is above 200 and its green and blue
                // channels are both below 60. For example, 0xFFFF0000 splits into 255, 0, 0 and
                // counts.
                red += (p >> 16 & 0xFF) > 200 && (p >> 8 & 0xFF) < 60 && (p & 0xFF) < 60 ? 1 : 0;
            }
        }
        return red;
    }

    @Test
    public void theSettingsPanelShowsThePreferencesAndAChangeTakesEffectOnHide() throws Exception {
        Host h = new Host();
        // The last two clicks open the more-actions menu and pick its 设置 entry, so show then lists
        // the labels of the settings panel.
        h.run("pdf sample " + folder.getRoot() + "/report.pdf\npdf service\npdf open " + folder.getRoot() + "/report.pdf 报告\n"
                + "grant\nwait 3000\nclick mosdk_more_action_view\nclick 设置\n");
        List<String> shown = h.show();
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("设置", "纵向翻页", "适应高度", "校验签名证书", "调试输出")));
        h.run("back\nwait 3000\n");
        h.show();
        // Baseline red count with the default fit, taken after the panel has closed and the page
        // has been redrawn.
        int fitAuto = redPixels(h.front().getWindow().getDecorView());
        // Picks 适应高度 and closes the panel with back; the new fit is only expected to show after
        // the panel is hidden.
        h.run("click mosdk_more_action_view\nclick 设置\nclick 适应高度\nback\nwait 3000\n");
        assertTrue(h.show().contains("报告 (1/2)"));
        int fitHeight = redPixels(h.front().getWindow().getDecorView());
        // Needs more than 10 % more red samples than before, for example over 1100 if the baseline
        // was 1000, which shows the page was drawn larger.
        assertTrue("the page is drawn larger once it fits the height: " + fitAuto + " -> " + fitHeight, fitHeight > fitAuto * 1.1);
    }

    @Test
    public void aTapOnACharacterPicksItRatherThanItsNeighbour() {
        // Two 20-unit cells side by side: 甲 covers x 0..20 and 乙 covers x 20..40, both with y
        // 0..20.
        PdfInlineText line = new PdfInlineText(Arrays.asList(new RectF(0, 0, 20, 20), new RectF(20, 0, 40, 20)),
                new RectF(0, 0, 40, 20), Arrays.asList("甲", "乙"), "甲乙");
        // x = 22 lies 2 units inside the second cell, so the hit must be 乙 and must be flagged
        // absolute.
        PdfTextRectResult hit = line.findTextCharacterBy(new PointF(22, 10));
        assertEquals("乙", hit.getValue().getText());
        assertTrue(hit.isAbsolute());
    }

    private static PDOutlineItem outlineItem(String title, PDPage page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        item.setDestination(page);
        return item;
    }

    @Test
    public void theOutlineIndentsAnEntryByItsDepthNotItsPage() throws Exception {
        File book = new File(folder.getRoot(), "book.pdf");
        try (PDDocument document = PDDocument.load(makePdf())) {
            PDDocumentOutline outline = new PDDocumentOutline();
            PDOutlineItem intro = outlineItem("Intro", document.getPage(0));
            // Detail is a child of Intro and points at page 2. End is top level and also points at
            // page 2, so it shares Detail's page but Intro's depth.
            intro.addLast(outlineItem("Detail", document.getPage(1)));
            outline.addLast(intro);
            outline.addLast(outlineItem("End", document.getPage(1)));
            document.getDocumentCatalog().setDocumentOutline(outline);
            // Saved as book.pdf because makePdf has already used report.pdf in the same folder.
            document.save(book);
        }
        Host h = new Host();
        h.run("pdf service\npdf open " + book + " 报告\ngrant\nwait 3000\nclick mosdk_more_action_view\nclick 目录\n");
        // Left padding stands in for the indent: End must match Intro, and Detail, one level
        // deeper, must be indented further.
        int intro = h.view("Intro").getPaddingLeft();
        assertEquals(intro, h.view("End").getPaddingLeft());
        assertTrue(h.view("Detail").getPaddingLeft() > intro);
    }

    @Test
    public void opensALocalPdfAndShowsItsPages() throws Exception {
        RhPDFViewerActivity activity = open(makePdf());
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The snapshot is also written to target/screens; the checks below use the bitmap held in
        // memory.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/pdf-viewer.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Toolbar toolbar = activity.findViewById(com.evtania.app.R.id.toolbar);
        // The title is the document title followed by the current page and the page count, here 1
        // of 2.
        assertEquals("报告 (1/2)", String.valueOf(toolbar.getTitle()));
        int red = 0;
        // Samples every fourth pixel, 120 by 200 = 24,000 samples, of which page 1's red block
        // must supply more than 500.
        for (int y = 0; y < 800; y += 4) {
            for (int x = 0; x < 480; x += 4) {
                int p = shot.getPixel(x, y);
                if ((p >> 16 & 0xFF) > 200 && (p >> 8 & 0xFF) < 60 && (p & 0xFF) < 60) {
                    red++;
                }
            }
        }
        assertTrue("page 1's red block is drawn: " + red, red > 500);
    }

    /** FILE signed with a certificate that issued itself, as signed.pdf. */
    private File signWithASelfIssuedCertificate(File file) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A single 2048-bit RSA key pair signs both the certificate and the CMS signature.
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=张三");
        long now = System.currentTimeMillis();
        // Subject and issuer are the same name and the certificate is signed with its own key, so
        // it chains to no trusted root. It is valid from 86,400,000 ms (one day) before now to one
        // day after, so expiry plays no part.
        X509CertificateHolder certificate = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(now - 86400000L),
                new Date(now + 86400000L), name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()));
        File signed = folder.newFile("signed.pdf");
        try (PDDocument document = PDDocument.load(file); FileOutputStream out = new FileOutputStream(signed)) {
            PDSignature signature = new PDSignature();
            // With the detached subfilter the CMS holds no copy of the signed bytes, which is why
            // generate is called with false below.
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            signature.setSignDate(Calendar.getInstance());
            // PDFBox passes in the byte ranges the signature covers and embeds the returned CMS
            // bytes. The certificate is added to the CMS so a verifier can find the signer.
            document.addSignature(signature, content -> {
                try {
                    CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
                    cms.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                            .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()), certificate));
                    cms.addCertificate(certificate);
                    return cms.generate(new CMSProcessableByteArray(IOUtils.toByteArray(content)), false).getEncoded();
                } catch (Exception e) {
                    // SignatureInterface.sign may only throw IOException, so any other failure is
                    // wrapped in one.
                    throw new IOException(e);
                }
            });
            // Writes the loaded bytes plus an appended signature section to signed.pdf, and leaves
            // the input file as it was.
            document.saveIncremental(out);
        }
        return signed;
    }

    /** The signatures the writer service has stored once it has verified them (waits up to 10 s). */
    private static List<NativeSignatureEntry> storedSignatures() throws InterruptedException {
        List<NativeSignatureEntry> stored = null;
        // Up to 50 rounds of 200 ms, stopping early once the table holds any row. It returns the
        // last query result, which may still be empty after about 10 s.
        for (int i = 0; i < 50 && (stored == null || stored.isEmpty()); i++) {
            settle(200);
            stored = new DocumentDatabaseHelper(RuntimeEnvironment.getApplication()).digitalSignatureDao().queryAll();
        }
        return stored;
    }

    @Test
    public void aSignatureWhoseCertificateIssuedItselfIsCheckedButNotCertificated() throws Exception {
        open(signWithASelfIssuedCertificate(makePdf()));
        List<NativeSignatureEntry> stored = storedSignatures();
        // Exactly one row, for the single signature that signWithASelfIssuedCertificate added.
        assertEquals(1, stored.size());
        assertNotNull("the verification ran", stored.get(0).describeCertificate());
        assertFalse("no trusted root issued the certificate", stored.get(0).isCertificated());
    }

    @Test
    public void aSignatureOverContentAlteredSinceSigningIsStillListed() throws Exception {
        File signed = signWithASelfIssuedCertificate(makePdf());
        byte[] bytes = Files.readAllBytes(signed.toPath());
        bytes[10] ^= 1; // in the header's comment, which the signature covers
        Files.write(signed.toPath(), bytes);
        open(signed);
        List<NativeSignatureEntry> stored = storedSignatures();
        // Even with the signed bytes altered, the signature is still stored as an entry, not
        // dropped, and it is not certificated.
        assertEquals(1, stored.size());
        assertFalse(stored.get(0).isCertificated());
    }

    /**
     * Depth-first search that checks a parent before its children and returns the first view whose
     * class simple name matches, or null if none does.
     */
    private static View find(View v, String simpleName) {
        if (v.getClass().getSimpleName().equals(simpleName)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void inkDrawnOnAPageIsSavedIntoTheDocumentAsAStamp() throws Exception {
        File pdf = makePdf();
        RhPDFViewerActivity activity = open(pdf);
        // The annotation action is clicked, and a second of settling follows, before the tree is
        // searched for StylusLayer.
        activity.findViewById(com.evtania.app.R.id.mosdk_annotation_action_view).performClick();
        settle(1000);
        View layer = find(activity.getWindow().getDecorView(), "StylusLayer");
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (100, 150), then ten moves 16 ms apart, each 20 right and 10 down,
        // ending at (300, 250), and up there at 200 ms.
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        for (int i = 1; i <= 10; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100 + i * 20, 150 + i * 10, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, 250, 0));
        settle(500);
        activity.findViewById(com.evtania.app.R.id.mosdk_save_action_view).performClick();
        // Gives the save six seconds to write its output before the folder is scanned.
        settle(6000);

        int stamps = 0;
        // Every PDF in the temporary folder is opened, because the output name is not known here.
        // A stamp is counted as any page-1 annotation whose dictionary has a MOSDKStamp key.
        for (File f : pdf.getParentFile().listFiles()) {
            if (f.getName().endsWith(".pdf")) {
                try (PDDocument document = PDDocument.load(f)) {
                    for (PDAnnotation annotation : document.getPage(0).getAnnotations()) {
                        stamps += annotation.getCOSObject().containsKey(COSName.getPDFName("MOSDKStamp")) ? 1 : 0;
                    }
                }
            }
        }
        assertTrue("the ink was written into the document as a stamp", stamps > 0);

        // a stamp that isn't on the page can't be deleted, and the viewer says so
        Bundle delete = new Bundle();
        delete.putInt("InternalEvent.PageIndex", 0);
        delete.putString("StampKey", "no-such-stamp");
        // Uses the "test" prefix the activity was opened with and a stamp key that is not on page
        // 0, so the delete has to fail and the bottom status text has to report it.
        new EventBroadcaster("test").sendPdfEvent(activity, "InternalEvent.StampDelete", delete);
        settle(3000);
        TextView status = activity.findViewById(com.evtania.app.R.id.mosdk_bottom_status_text);
        assertEquals("删除印章失败", status.getText().toString());
    }
}
