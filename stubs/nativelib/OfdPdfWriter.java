// Stands in for the OFD page-drawing natives of the native library docsign_sdk (reached through
// stubs/native/ofd_converter.c): the converter hands over each page's paths, texts and images in
// PDF points, and this draws them into a PDF with Apache PDFBox.
package nativelib;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdFile;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdTextCode;
import com.evtania.app.ofd.api.OfdTextObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Stands in for the OFD page-drawing natives of the native library docsign_sdk (reached through
 * stubs/native/ofd_converter.c): the converter hands over each page's paths, texts and images in
 * PDF points, and this draws them into a PDF with Apache PDFBox. One PDF per converter and batch;
 * pages are written in page order when the converter saves.
 */
public final class OfdPdfWriter {

    private static final Map<Object, Map<Integer, Output>> OUTPUTS = new HashMap<>();
    /** Points in a millimetre, as the converter reckons. */
    private static final double MM = 2.834645986557007;

    /** One PDF being written. */
    private static final class Output {
        final String path;
        final PDDocument doc = new PDDocument();
        final Map<Integer, PDFont> fonts = new HashMap<>();
        final Map<Integer, PDImageXObject> images = new HashMap<>();
        final TreeMap<Integer, PDPage> pages = new TreeMap<>();
        final Map<Integer, PDPageContentStream> streams = new HashMap<>();
        final Map<Integer, Double> heights = new HashMap<>();
        PDFont fallback;

        Output(String path, String producer) {
            this.path = path;
            doc.getDocumentInformation().setProducer(producer);
        }
    }

    private OfdPdfWriter() {
    }

    private static synchronized Output output(Object owner, int batch) {
        Map<Integer, Output> batches = OUTPUTS.get(owner);
        return batches == null ? null : batches.get(batch);
    }

    public static long createContext(Object owner, String path, String signature) {
        return createSubContext(owner, path, signature, 0);
    }

    public static synchronized long createSubContext(Object owner, String path, String signature, int batch) {
        OUTPUTS.computeIfAbsent(owner, k -> new HashMap<>()).put(batch, new Output(path, signature));
        return batch + 1;
    }

    public static boolean isSubContextReady(Object owner, int batch) {
        return output(owner, batch) != null;
    }

    private static PDFont loadFont(Output out, String file) {
        try {
            return PDType0Font.load(out.doc, new File(file));
        } catch (IOException | RuntimeException e) {
            System.err.println("OfdPdfWriter: font " + file + " not loaded: " + e);
            return null;
        }
    }

    public static void createFallbackFont(Object owner, int batch, String file) {
        Output out = output(owner, batch);
        out.fallback = loadFont(out, file);
    }

    public static void createFont(Object owner, int batch, int fontId, String file) {
        Output out = output(owner, batch);
        PDFont font = loadFont(out, file);
        if (font != null) {
            out.fonts.put(fontId, font);
        }
    }

    public static void beginPage(Object owner, int batch, int pageIndex, double width, double height)
            throws IOException {
        Output out = output(owner, batch);
        PDPage page = new PDPage(new PDRectangle((float) width, (float) height));
        synchronized (out) {
            out.pages.put(pageIndex, page);
            out.heights.put(pageIndex, height);
            out.streams.put(pageIndex, new PDPageContentStream(out.doc, page));
        }
    }

    public static void finishPage(Object owner, int batch, int pageIndex) throws IOException {
        Output out = output(owner, batch);
        PDPageContentStream cs;
        synchronized (out) {
            cs = out.streams.remove(pageIndex);
        }
        if (cs != null) {
            cs.close();
        }
    }

    private static PDPageContentStream stream(Output out, int pageIndex) {
        synchronized (out) {
            return out.streams.get(pageIndex);
        }
    }

    private static float[] rgb(double[] rgba) {
        return new float[]{(float) rgba[0], (float) rgba[1], (float) rgba[2]};
    }

    /**
     * Sequence entries: {op, coordinates...} with op 1 start, 2 move, 3 line, 4 quadratic curve,
     * 5 cubic curve, 6 arc, 7 close. An arc is drawn as a straight line to its end point
     * (entries 3 and 4, in millimetres).
     */
    public static void createPath(Object owner, int batch, int pageIndex, double[][] sequence, double strokeWidth,
                                  double[] rgba, int join, int cap, boolean stroke, boolean fill, boolean evenOdd)
            throws IOException {
        if (!stroke && !fill) {
            return;
        }
        Output out = output(owner, batch);
        PDPageContentStream cs = stream(out, pageIndex);
        double height = out.heights.get(pageIndex);
        float[] color = rgb(rgba);
        cs.setLineWidth((float) strokeWidth);
        cs.setLineJoinStyle(join);
        cs.setLineCapStyle(cap);
        cs.setStrokingColor(color[0], color[1], color[2]);
        cs.setNonStrokingColor(color[0], color[1], color[2]);
        float cx = 0, cy = 0;
        for (double[] s : sequence) {
            if (s == null) {
                continue;
            }
            switch ((int) s[0]) {
                case 1:
                case 2:
                    cs.moveTo(cx = (float) s[1], cy = (float) s[2]);
                    break;
                case 3:
                    cs.lineTo(cx = (float) s[1], cy = (float) s[2]);
                    break;
                case 4: {
                    // the quadratic control point raised to a cubic curve
                    float qx = (float) s[1], qy = (float) s[2], ex = (float) s[3], ey = (float) s[4];
                    cs.curveTo(cx + 2f / 3f * (qx - cx), cy + 2f / 3f * (qy - cy),
                            ex + 2f / 3f * (qx - ex), ey + 2f / 3f * (qy - ey), ex, ey);
                    cx = ex;
                    cy = ey;
                    break;
                }
                case 5:
                    cs.curveTo((float) s[1], (float) s[2], (float) s[3], (float) s[4],
                            cx = (float) s[5], cy = (float) s[6]);
                    break;
                case 6:
                    cs.lineTo(cx = (float) (s[3] * 2.834645986557007), cy = (float) (height - s[4] * 2.834645986557007));
                    break;
                case 7:
                    cs.closePath();
                    break;
                default:
                    break;
            }
        }
        if (fill && stroke) {
            if (evenOdd) {
                cs.fillAndStrokeEvenOdd();
            } else {
                cs.fillAndStroke();
            }
        } else if (fill) {
            if (evenOdd) {
                cs.fillEvenOdd();
            } else {
                cs.fill();
            }
        } else {
            cs.stroke();
        }
    }

    public static void createImage(Object owner, int batch, int pageIndex, int resourceId, byte[] png,
                                   double x, double y, double width, double height) throws IOException {
        Output out = output(owner, batch);
        PDImageXObject image;
        synchronized (out) {
            image = out.images.get(resourceId);
            if (image == null) {
                image = PDImageXObject.createFromByteArray(out.doc, png, "image" + resourceId);
                out.images.put(resourceId, image);
            }
        }
        stream(out, pageIndex).drawImage(image, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Each character at its own position, in the document's font, else in the fallback font;
     * a character neither font has is left out. A text code without DeltaX comes with its first
     * character's position only: the rest of its text (read from the converter's document) is
     * drawn on from there, each character advancing by its font's width.
     */
    public static void appendText(Object owner, int batch, int pageIndex, double[][] offsets, String[] chars,
                                  int fontId, double[] rgba, float size) throws IOException {
        Output out = output(owner, batch);
        PDPageContentStream cs = stream(out, pageIndex);
        PDFont font = out.fonts.get(fontId);
        float[] color = rgb(rgba);
        cs.setNonStrokingColor(color[0], color[1], color[2]);
        float x = 0, y = 0;
        for (int i = 0; i < chars.length; i++) {
            x = (float) offsets[i][0];
            y = (float) offsets[i][1];
            x += show(out, cs, font, chars[i], size, x, y);
        }
        String rest = restOfText(owner, pageIndex, out.heights.get(pageIndex), offsets, chars, fontId);
        for (int i = 0; i < rest.length(); i += Character.charCount(rest.codePointAt(i))) {
            x += show(out, cs, font, new String(Character.toChars(rest.codePointAt(i))), size, x, y);
        }
    }

    /** Draws one character at (x, y); returns its advance, 0 when it is left out. */
    private static float show(Output out, PDPageContentStream cs, PDFont font, String ch, float size, float x, float y)
            throws IOException {
        if (ch == null || ch.isEmpty()) {
            return 0;
        }
        PDFont use = canShow(font, ch) ? font : canShow(out.fallback, ch) ? out.fallback : null;
        if (use == null) {
            return 0;
        }
        cs.beginText();
        cs.setFont(use, size);
        cs.newLineAtOffset(x, y);
        cs.showText(ch);
        cs.endText();
        return use.getStringWidth(ch) / 1000f * size;
    }

    /**
     * The text after the given characters of the text code they come from: the one on the page,
     * in that font, whose first character is at the first position (millimetres turned into
     * points as the converter does) and whose text starts with them. The converter's document is
     * its field mFileArchive, which a native library reads through JNI.
     */
    private static String restOfText(Object owner, int pageIndex, double height, double[][] offsets, String[] chars,
                                     int fontId) {
        if (chars.length == 0) {
            return "";
        }
        OfdFile file;
        try {
            Field field = owner.getClass().getDeclaredField("mFileArchive");
            field.setAccessible(true);
            file = (OfdFile) field.get(owner);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
        String given = String.join("", chars);
        for (OfdPage page : file.getDocBody().getValidDocument().getPages()) {
            if (page.getIndex() != pageIndex) {
                continue;
            }
            for (OfdTextObject text : page.getAllTextObjects()) {
                OfdTextCode code = text.getTextCode();
                if (text.getFont() != fontId || code == null || code.getTextNodeCount() != chars.length
                        || !code.getContent().startsWith(given)) {
                    continue;
                }
                OfdBox box = code.getTextNode(0).getFixedBoundary();
                if (Math.abs(box.getX() * MM - offsets[0][0]) < 0.01
                        && Math.abs(height - box.getY() * MM - offsets[0][1]) < 0.01) {
                    return code.getContent().substring(given.length());
                }
            }
        }
        return "";
    }

    private static boolean canShow(PDFont font, String text) {
        if (font == null) {
            return false;
        }
        try {
            font.encode(text);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /** Writes every PDF of the converter, its pages in page order. */
    public static void save(Object owner) throws IOException {
        Map<Integer, Output> batches;
        synchronized (OfdPdfWriter.class) {
            batches = OUTPUTS.get(owner);
        }
        if (batches == null) {
            return;
        }
        for (Output out : batches.values()) {
            synchronized (out) {
                for (PDPageContentStream cs : out.streams.values()) {
                    cs.close();
                }
                out.streams.clear();
                for (PDPage page : out.pages.values()) {
                    out.doc.addPage(page);
                }
                out.pages.clear();
                out.doc.save(new File(out.path));
            }
        }
    }

    public static void destroy(Object owner) throws IOException {
        Map<Integer, Output> batches;
        synchronized (OfdPdfWriter.class) {
            batches = OUTPUTS.remove(owner);
        }
        if (batches != null) {
            for (Output out : batches.values()) {
                out.doc.close();
            }
        }
    }
}
