// Stands in for the PDF page renderer of the native library docsign_sdk (reached through
// stubs/native/pdf_render.c), handing the work to Apache PDFBox: open (file or bytes, with
// password), page sizes, rendering into ARGB pixels, links, outline and character boxes.
package nativelib;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the PDF page renderer of the native library docsign_sdk (reached through
 * stubs/native/pdf_render.c), handing the work to Apache PDFBox: open (file or bytes, with
 * password), page sizes, rendering into ARGB pixels, links, outline and character boxes. Page
 * coordinates are PDF user space (points, origin bottom left); a character box is
 * {left, lower y, right, upper y}. Rendering uses java.awt, so it runs on a JVM only.
 */
public final class PdfRender {

    private static final Map<Long, Doc> documents = new HashMap<>();
    private static long nextHandle = 1;

    private static final class Doc {
        final PDDocument document;
        final PDFRenderer renderer;
        final Map<Integer, List<TextPosition>> chars = new HashMap<>();

        Doc(PDDocument document) {
            this.document = document;
            this.renderer = new PDFRenderer(document);
        }
    }

    private PdfRender() {
    }

    private static synchronized long register(PDDocument document) {
        long handle = nextHandle++;
        documents.put(handle, new Doc(document));
        return handle;
    }

    private static synchronized Doc doc(long handle) {
        return documents.get(handle);
    }

    /**
     * Reads the whole descriptor; 0 when the file is no PDF or the password is wrong.
     */
    public static long openDocument(FileDescriptor fd, String password) {
        try {
            return register(PDDocument.load(new FileInputStream(fd), password == null ? "" : password));
        } catch (IOException e) {
            return 0;
        }
    }

    public static long openMemDocument(byte[] data, String password) {
        try {
            return register(PDDocument.load(data, password == null ? "" : password));
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getPageCount(long handle) {
        Doc d = doc(handle);
        return d == null ? 0 : d.document.getNumberOfPages();
    }

    private static float[] pageBox(PDPage page) {
        PDRectangle box = page.getCropBox();
        int rotation = page.getRotation();
        if (rotation == 90 || rotation == 270) {
            return new float[]{box.getHeight(), box.getWidth()};
        }
        return new float[]{box.getWidth(), box.getHeight()};
    }

    public static int[] getPageSize(long handle, int page) {
        Doc d = doc(handle);
        float[] box = pageBox(d.document.getPage(page));
        return new int[]{Math.round(box[0]), Math.round(box[1])};
    }

    /**
     * Checks that the page exists; the page's number is its reference.
     */
    public static long loadPage(long handle, int page) {
        Doc d = doc(handle);
        d.document.getPage(page);
        return page + 1;
    }

    /**
     * The page drawn at sizeX x sizeY pixels with its top left at (startX, startY), clipped to a
     * width x height image; white background.
     */
    public static int[] renderPage(long handle, int page, int width, int height, int startX, int startY,
                                   int sizeX, int sizeY, boolean annotations) {
        Doc d = doc(handle);
        if (d == null || width <= 0 || height <= 0) {
            return null;
        }
        float[] box = pageBox(d.document.getPage(page));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setBackground(Color.WHITE);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.translate(startX, startY);
            d.renderer.renderPageToGraphics(page, g, sizeX / box[0], sizeY / box[1],
                    annotations ? RenderDestination.VIEW : RenderDestination.EXPORT);
        } catch (IOException e) {
            return null;
        } finally {
            g.dispose();
        }
        return image.getRGB(0, 0, width, height, null, 0, width);
    }

    /**
     * Each link is {float[]{left, top, right, bottom} in page space, Integer page or null, uri}.
     */
    public static Object[] getPageLinks(long handle, int page) {
        Doc d = doc(handle);
        List<Object> links = new ArrayList<>();
        try {
            for (PDAnnotation annotation : d.document.getPage(page).getAnnotations()) {
                if (!(annotation instanceof PDAnnotationLink)) {
                    continue;
                }
                PDAnnotationLink link = (PDAnnotationLink) annotation;
                PDRectangle r = link.getRectangle();
                Integer dest = null;
                String uri = null;
                PDAction action = link.getAction();
                if (action instanceof PDActionURI) {
                    uri = ((PDActionURI) action).getURI();
                } else {
                    PDDestination destination = link.getDestination();
                    if (destination == null && action instanceof PDActionGoTo) {
                        destination = ((PDActionGoTo) action).getDestination();
                    }
                    dest = pageOf(d.document, destination);
                }
                links.add(new Object[]{new float[]{r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY()}, dest, uri});
            }
        } catch (IOException ignored) {
        }
        return links.toArray();
    }

    private static Integer pageOf(PDDocument document, PDDestination destination) {
        if (destination instanceof PDPageDestination) {
            PDPageDestination pd = (PDPageDestination) destination;
            int index = pd.getPage() != null ? document.getPages().indexOf(pd.getPage()) : pd.getPageNumber();
            return index < 0 ? null : index;
        }
        return null;
    }

    /**
     * The outline tree: each item is {title, Integer page (0 when it has none), children}.
     */
    public static Object[] getBookmarks(long handle) {
        Doc d = doc(handle);
        PDOutlineNode outline = d.document.getDocumentCatalog().getDocumentOutline();
        return outline == null ? new Object[0] : children(d.document, outline);
    }

    private static Object[] children(PDDocument document, PDOutlineNode node) {
        List<Object> items = new ArrayList<>();
        for (PDOutlineItem item : node.children()) {
            Integer page = null;
            try {
                PDDestination destination = item.getDestination();
                if (destination == null && item.getAction() instanceof PDActionGoTo) {
                    destination = ((PDActionGoTo) item.getAction()).getDestination();
                }
                page = pageOf(document, destination);
            } catch (IOException ignored) {
            }
            items.add(new Object[]{item.getTitle(), page == null ? 0 : page, children(document, item)});
        }
        return items.toArray();
    }

    private static List<TextPosition> chars(Doc d, int page) {
        List<TextPosition> list = d.chars.get(page);
        if (list == null) {
            final List<TextPosition> collected = new ArrayList<>();
            try {
                PDFTextStripper stripper = new PDFTextStripper() {
                    @Override
                    protected void processTextPosition(TextPosition text) {
                        super.processTextPosition(text);
                        collected.add(text);
                    }
                };
                stripper.setStartPage(page + 1);
                stripper.setEndPage(page + 1);
                stripper.getText(d.document);
            } catch (IOException ignored) {
            }
            list = collected;
            d.chars.put(page, list);
        }
        return list;
    }

    public static int countChars(long handle, int page) {
        return chars(doc(handle), page).size();
    }

    public static float[] getCharBox(long handle, int page, int index) {
        Doc d = doc(handle);
        List<TextPosition> list = chars(d, page);
        if (index < 0 || index >= list.size()) {
            return null;
        }
        TextPosition t = list.get(index);
        float pageHeight = pageBox(d.document.getPage(page))[1];
        float lower = pageHeight - t.getYDirAdj();
        return new float[]{t.getXDirAdj(), lower, t.getXDirAdj() + t.getWidthDirAdj(), lower + t.getHeightDir()};
    }

    /**
     * The characters whose centre lies in the region, in reading order; a line break between
     * characters on different lines.
     */
    public static String getBoundedText(long handle, int page, float left, float top, float right, float bottom) {
        Doc d = doc(handle);
        List<TextPosition> list = chars(d, page);
        float pageHeight = pageBox(d.document.getPage(page))[1];
        float minY = Math.min(top, bottom);
        float maxY = Math.max(top, bottom);
        StringBuilder text = new StringBuilder();
        float lastY = Float.NaN;
        for (TextPosition t : list) {
            float cx = t.getXDirAdj() + t.getWidthDirAdj() / 2;
            float cy = pageHeight - t.getYDirAdj() + t.getHeightDir() / 2;
            if (cx >= left && cx <= right && cy >= minY && cy <= maxY) {
                if (!Float.isNaN(lastY) && Math.abs(lastY - t.getYDirAdj()) > t.getHeightDir() / 2) {
                    text.append("\r\n");
                }
                text.append(t.getUnicode());
                lastY = t.getYDirAdj();
            }
        }
        return text.toString();
    }

    public static void closeDocument(long handle) {
        Doc d;
        synchronized (PdfRender.class) {
            d = documents.remove(handle);
        }
        if (d != null) {
            try {
                d.document.close();
            } catch (IOException ignored) {
            }
        }
    }
}
