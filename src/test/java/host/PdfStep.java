package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.writer.PDFFileWriter;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.SignServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The PDF viewer's part of a script:
 *   pdf sample FILE [PAGES]   writes a PDF of PAGES (2) A5 pages, each with a coloured block and "Page n"
 *   pdf service               lets the viewer bind its writer service (PDFFileWriter), as Android would
 *   pdf open FILE [TITLE] [sign URL USER [PASSWORD]] [byserver]
 *                             opens the local PDF through the SDK's API (openLocalPDFDocument),
 *                             with a sign server and its default user (PDFSettings.setSignServer;
 *                             $DOC in URL is the doc server's address); byserver: the server
 *                             stamps the document (setUploadFileToSignServerAndSign)
 *   pdf dialog [TEXT]         prints the dialog in front, or clicks what shows TEXT in it
 *   pdf dialogtype ID TEXT    types TEXT into the dialog's EditText with that id name
 *   pdf tap X Y               taps the viewer's page view at X, Y of the host's 480x800 pictures
 */
public class PdfStep {

    public static void run(Host h, String rest) throws Exception {
        String[] w = rest.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "sample": {
                String[] fp = arg.split("\\s+");
                File file = new File(fp[0]);
                sample(file, fp.length > 1 ? Integer.parseInt(fp[1]) : 2);
                h.print("pdf " + file.getPath() + " (" + file.length() + " bytes)");
                break;
            }
            case "service": {
                Application app = RuntimeEnvironment.getApplication();
                Intent intent = new Intent("com.evtania.app.office.PDF_SERVICE").setPackage(app.getPackageName());
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(app, PDFFileWriter.class),
                        Robolectric.buildService(PDFFileWriter.class).create().get().onBind(intent));
                break;
            }
            case "open": {
                String[] ft = arg.split("\\s+", 2);
                String title = ft.length > 1 ? ft[1] : new File(ft[0]).getName();
                PDFSettings settings = new PDFSettings();
                if (title.endsWith(" byserver")) {
                    title = title.substring(0, title.length() - " byserver".length());
                    settings.setUploadFileToSignServerAndSign(true);
                }
                int sign = (" " + title).indexOf(" sign ");
                if (sign >= 0) {
                    String[] sup = title.substring(sign + 5).trim().split("\\s+");
                    title = sign > 0 ? title.substring(0, sign - 1) : new File(ft[0]).getName();
                    SignServer server = new SignServer();
                    server.setServerAddress(sup[0].replace("$DOC", DocStep.server.url()));
                    server.setDefaultUserName(sup[1]);
                    server.setDefaultPassword(sup.length > 2 ? sup[2] : null);
                    settings.setSignServer(server);
                }
                Params params = new Params(Params.SourceType.LOCAL);
                params.setDocumentLocalAddress(new File(ft[0]).getAbsolutePath());
                params.setDocumentTitle(title);
                DocumentsLibrary.getInstance().newSDKInstance(h.front()).openLocalPDFDocument(params, settings);
                break;
            }
            case "dialog": {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d == null || !d.isShowing()) {
                    throw new IllegalStateException("no dialog in front");
                }
                View root = d.getWindow().getDecorView();
                if (arg.isEmpty()) {
                    List<String> texts = new ArrayList<>();
                    Host.texts(root, texts);
                    h.print("dialog shows: " + texts);
                } else {
                    CloudStep.click(CloudStep.find(root, arg));
                }
                break;
            }
            case "dialogtype": {
                String[] it = arg.split("\\s+", 2);
                ((EditText) CloudStep.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), it[0])).setText(it[1]);
                break;
            }
            case "tap": {
                String[] xy = arg.split("\\s+");
                float x = Float.parseFloat(xy[0]);
                float y = Float.parseFloat(xy[1]);
                // laid out as the host's pictures are, so X, Y are where the picture shows them
                View root = Host.laidOut(h.front());
                View page = byClass(root, PDFReader.class);
                long t = SystemClock.uptimeMillis();
                page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                // a single tap is known once no second one came within the double-tap time
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
                // and the screen is drawn again, as a phone does after a tap
                root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
                break;
            }
            default:
                throw new IllegalArgumentException("pdf " + w[0] + "?");
        }
    }

    private static View byClass(View v, Class<?> c) {
        if (c.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byClass(((ViewGroup) v).getChildAt(i), c);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void sample(File file, int pages) throws Exception {
        float[][] colors = {{0.9f, 0.1f, 0.1f}, {0.1f, 0.3f, 0.9f}, {0.1f, 0.7f, 0.2f}};
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(PDRectangle.A5);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    float[] c = colors[i % colors.length];
                    content.setNonStrokingColor(c[0], c[1], c[2]);
                    content.addRect(60, 300, 300, 200);
                    content.fill();
                    content.beginText();
                    content.setNonStrokingColor(0f, 0f, 0f);
                    content.setFont(PDType1Font.HELVETICA_BOLD, 36);
                    content.newLineAtOffset(60, 220);
                    content.showText("Page " + (i + 1));
                    content.endText();
                }
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            document.save(file);
        }
    }
}
