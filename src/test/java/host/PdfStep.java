package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.writer.PDFFileWriter;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The PDF viewer's part of a script:
 *   pdf sample FILE [PAGES]   writes a PDF of PAGES (2) A5 pages, each with a coloured block and "Page n"
 *   pdf service               lets the viewer bind its writer service (PDFFileWriter), as Android would
 *   pdf open FILE [TITLE]     opens the local PDF through the SDK's API (openLocalPDFDocument)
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
                Params params = new Params(Params.SourceType.LOCAL);
                params.setDocumentLocalAddress(new File(ft[0]).getAbsolutePath());
                params.setDocumentTitle(ft.length > 1 ? ft[1] : new File(ft[0]).getName());
                DocumentsLibrary.getInstance().newSDKInstance(h.front()).openLocalPDFDocument(params, new PDFSettings());
                break;
            }
            default:
                throw new IllegalArgumentException("pdf " + w[0] + "?");
        }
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
