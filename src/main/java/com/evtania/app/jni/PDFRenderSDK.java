/*
 * Wraps the native PDF renderer: opening a document gives a DocumentHandle with the native
 * pointer, and every later call passes it back. Every native call in this class runs under one
 * static lock, so native work is serialized across all instances and threads. The mapping methods
 * convert between page points and pixels for a page drawn into a sizeX×sizeY area at startX,
 * startY, with an optional quarter-turn rotation. closeDocument releases the native document,
 * clears the page pointers and closes the descriptor.
 */
package com.evtania.app.jni;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.evtania.app.jni.compat.Size;
import com.evtania.app.utils.NativesHelper;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * PDF 页面渲染接口：打开文档、页数与页面尺寸、渲染、链接、书签、文字。
 * 页面坐标为 PDF 用户空间（点，原点在左下角）；设备坐标为渲染位图的像素。
 */
public class PDFRenderSDK {

    static {
        // Runs at class initialization, before any instance can reach the native methods.
        NativesHelper.load();
    }

    /**
     * Static, so it is shared by every instance: calls on different documents are serialized too.
     */
    private static final Object lock = new Object();

    public DocumentHandle openDocument(ParcelFileDescriptor fd, String password) throws IOException {
        DocumentHandle document = new DocumentHandle();
        // The descriptor is kept on the handle so closeDocument can close it; documents opened
        // from memory leave it null.
        document.fileDescriptor = fd;
        synchronized (lock) {
            document.handle = nativeOpenDocument(fd.getFileDescriptor(), password);
        }
        // A zero native handle is turned into an IOException, so callers never receive an unopened
        // handle.
        if (document.handle == 0) {
            throw new IOException("打开文档失败");
        }
        return document;
    }

    public DocumentHandle openMemoryDocument(byte[] data, String password) throws IOException {
        DocumentHandle document = new DocumentHandle();
        synchronized (lock) {
            document.handle = nativeOpenMemDocument(data, password);
        }
        if (document.handle == 0) {
            throw new IOException("打开文档失败");
        }
        return document;
    }

    public int getPageCount(DocumentHandle document) {
        synchronized (lock) {
            return nativeGetPageCount(document.handle);
        }
    }

    /**
     * 页面尺寸（点）
     */
    public Size getPageSize(DocumentHandle document, int pageIndex) {
        synchronized (lock) {
            // Native code returns the size as an int pair, width first.
            int[] size = nativeGetPageSize(document.handle, pageIndex);
            return new Size(size[0], size[1]);
        }
    }

    public long openPage(DocumentHandle document, int pageIndex) {
        synchronized (lock) {
            long pagePtr = nativeLoadPage(document.handle, pageIndex);
            // The page pointer is recorded on the handle so closeDocument can clear it.
            document.pageRefs.put(pageIndex, pagePtr);
            return pagePtr;
        }
    }

    /**
     * 把页面按 sizeX×sizeY 的大小、以 (startX, startY) 为原点渲染到位图
     */
    public void renderPageBitmap(DocumentHandle document, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int sizeX, int sizeY, boolean renderAnnot) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels;
        synchronized (lock) {
            // Pixels are produced under the lock and copied into the bitmap outside it.
            pixels = nativeRenderPage(document.handle, pageIndex, width, height,
                    startX, startY, sizeX, sizeY, renderAnnot);
        }
        if (pixels != null) {
            // A null array leaves the bitmap untouched; with stride equal to width, the array must
            // hold width×height colour ints row by row.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    public List<DocumentHandle.Link2> getPageLinks(DocumentHandle document, int pageIndex) {
        List<DocumentHandle.Link2> links = new ArrayList<>();
        Object[] raw;
        synchronized (lock) {
            raw = nativeGetPageLinks(document.handle, pageIndex);
        }
        if (raw != null) {
            for (Object item : raw) {
                // Each native link is an array of a float[4] rectangle (left, top, right, bottom),
                // an Integer and a String, passed in that order to Link2.
                Object[] link = (Object[]) item;
                float[] r = (float[]) link[0];
                links.add(new DocumentHandle.Link2(new RectF(r[0], r[1], r[2], r[3]),
                        (Integer) link[1], (String) link[2]));
            }
        }
        return links;
    }

    public List<DocumentHandle.Bookmark2> getBookmarks(DocumentHandle document) {
        Object[] raw;
        synchronized (lock) {
            raw = nativeGetBookmarks(document.handle);
        }
        List<DocumentHandle.Bookmark2> result = new ArrayList<>();
        toBookmarks(raw, result, 0);
        return result;
    }

    /**
     * 每个书签为 {标题, 页码, 子书签数组}
     */
    private void toBookmarks(Object[] raw, List<DocumentHandle.Bookmark2> out, int depth) {
        // A null child array ends the recursion, which is how leaf bookmarks stop.
        if (raw == null) {
            return;
        }
        for (Object item : raw) {
            Object[] entry = (Object[]) item;
            DocumentHandle.Bookmark2 bookmark = new DocumentHandle.Bookmark2();
            bookmark.title = (String) entry[0];
            bookmark.pageIndex = (Integer) entry[1];
            bookmark.offset = bookmark.pageIndex;
            // Top level is depth 0 and each nesting level adds one; children are filled in before
            // the parent is appended.
            bookmark.depth = depth;
            toBookmarks((Object[]) entry[2], bookmark.getChildren(), depth + 1);
            out.add(bookmark);
        }
    }

    public DocumentHandle.Marker getDocumentInfo(DocumentHandle document) {
        return new DocumentHandle.Marker();
    }

    /**
     * 页面区域映射到设备坐标
     */
    public RectF mapRectToDevice(DocumentHandle document, int pageIndex, int startX, int startY,
                                 int sizeX, int sizeY, int rotate, RectF coords) {
        // Two opposite corners are mapped and the result sorted, because rotation and the y flip
        // can swap which corner ends up top-left.
        Point lt = mapPageCoordsToDevice(document, pageIndex, startX, startY, sizeX, sizeY, rotate,
                coords.left, coords.top);
        Point rb = mapPageCoordsToDevice(document, pageIndex, startX, startY, sizeX, sizeY, rotate,
                coords.right, coords.bottom);
        RectF rect = new RectF(lt.x, lt.y, rb.x, rb.y);
        rect.sort();
        return rect;
    }

    /**
     * @param rotate 页面显示的旋转：0 不转，1 顺时针 90 度，2 转 180 度，3 逆时针 90 度
     */
    public Point mapPageCoordsToDevice(DocumentHandle document, int pageIndex, int startX, int startY,
                                       int sizeX, int sizeY, int rotate, float pageX, float pageY) {
        // Reads the page size on each call under the lock; mapRectToDevice therefore asks for it
        // twice.
        Size size = getPageSize(document, pageIndex);
        int w = size.getWidth();
        int h = size.getHeight();
        // across and down are fractions of the page as displayed; unrotated, y is flipped because
        // page y grows upwards and device y grows downwards.
        float across = rotate == 1 ? pageY / h : rotate == 2 ? (w - pageX) / w : rotate == 3 ? (h - pageY) / h : pageX / w;
        float down = rotate == 1 ? pageX / w : rotate == 2 ? pageY / h : rotate == 3 ? (w - pageX) / w : (h - pageY) / h;
        // Example: a 600×800 page, rotate 0, start (0,0), size 300×400, page point (300,200) gives
        // across 0.5 and down 0.75, so device (150,300).
        return new Point(Math.round(startX + across * sizeX), Math.round(startY + down * sizeY));
    }

    public PointF mapDeviceCoordsToPage(DocumentHandle document, int pageIndex, int startX, int startY,
                                        int sizeX, int sizeY, int rotate, int deviceX, int deviceY) {
        Size size = getPageSize(document, pageIndex);
        // For quarter turns the displayed width spans the page height, so the scale factors swap.
        boolean turned = rotate == 1 || rotate == 3;
        // Inverse of the example above: device (150,300) gives across 150×600/300=300 and down
        // 300×800/400=600.
        float across = (deviceX - startX) * (float) (turned ? size.getHeight() : size.getWidth()) / sizeX;
        float down = (deviceY - startY) * (float) (turned ? size.getWidth() : size.getHeight()) / sizeY;
        if (rotate == 1) {
            return new PointF(down, across);
        } else if (rotate == 2) {
            return new PointF(size.getWidth() - across, down);
        } else if (rotate == 3) {
            return new PointF(size.getWidth() - down, size.getHeight() - across);
        }
        // Unrotated, y is flipped back: 800−600 gives page point (300,200).
        return new PointF(across, size.getHeight() - down);
    }

    public int countCharacters(DocumentHandle document, int pageIndex) {
        synchronized (lock) {
            return nativeCountChars(document.handle, pageIndex);
        }
    }

    /**
     * 字符区域（页面坐标，top 为较小的 y）
     */
    public RectF getCharacterBox(DocumentHandle document, Integer pageIndex, int index) {
        float[] box;
        synchronized (lock) {
            box = nativeGetCharBox(document.handle, pageIndex, index);
        }
        // Null when native code has no box for that index.
        return box == null ? null : new RectF(box[0], box[1], box[2], box[3]);
    }

    public String getBoundedText(DocumentHandle document, int pageIndex, RectF rect) {
        synchronized (lock) {
            return nativeGetBoundedText(document.handle, pageIndex,
                    rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public void closeDocument(DocumentHandle document) {
        synchronized (lock) {
            nativeCloseDocument(document.handle);
        }
        // Clearing the handle and page pointers keeps a freed native pointer from being passed
        // again.
        document.handle = 0;
        document.pageRefs.clear();
        if (document.fileDescriptor != null) {
            try {
                // The descriptor is closed only after the native document has been closed.
                document.fileDescriptor.close();
            } catch (IOException | RuntimeException ignored) {
                // already closed, or the descriptor can't be reached
            }
            document.fileDescriptor = null;
        }
    }

    private static native long nativeOpenDocument(FileDescriptor fd, String password);

    private static native long nativeOpenMemDocument(byte[] data, String password);

    private static native int nativeGetPageCount(long docPtr);

    private static native int[] nativeGetPageSize(long docPtr, int pageIndex);

    private static native long nativeLoadPage(long docPtr, int pageIndex);

    private static native int[] nativeRenderPage(long docPtr, int pageIndex, int width, int height,
                                                 int startX, int startY, int sizeX, int sizeY,
                                                 boolean renderAnnot);

    private static native Object[] nativeGetPageLinks(long docPtr, int pageIndex);

    private static native Object[] nativeGetBookmarks(long docPtr);

    private static native int nativeCountChars(long docPtr, int pageIndex);

    private static native float[] nativeGetCharBox(long docPtr, int pageIndex, int index);

    private static native String nativeGetBoundedText(long docPtr, int pageIndex,
                                                      float left, float top, float right, float bottom);

    private static native void nativeCloseDocument(long docPtr);
}
