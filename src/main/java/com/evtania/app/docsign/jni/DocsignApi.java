/*
 * Wraps the native PDF writing and signing library. One native writer handle is kept per instance:
 * the open methods close any previous writer and store the new handle, and a nonzero handle means
 * open. Stamp and signature loading read straight from a path or bytes and wrap the native arrays
 * into result objects. Stamping, markup and signing call native code with a path or bytes, and
 * pass along the licence name and product signature the subclass supplies.
 */
package com.evtania.app.docsign.jni;

import android.graphics.RectF;

import com.evtania.app.docsign.params.KeyStoreType;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureOpResult;
import com.evtania.app.docsign.params.NativeSignatureRetrieveFilter;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.pdf.params.NativeStampEntry;
import com.evtania.app.pdf.params.PDFDigitalSignatureAppearance;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.TextMarkupType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PDF 写入与签名接口（原生库 docsign_sdk）：打开文档、读取与加盖印章、文字标注、读取数字签名与签名。
 * 每次修改都写出一个新的 PDF 文件。
 */
public abstract class DocsignApi {

    /**
     * Native handle of the open writer; 0 means none is open. It is read and written only inside
     * the synchronized open, check and close methods.
     */
    private long writer;

    /**
     * 是否读取签名的外观图像
     */
    protected abstract boolean loadDigitalSignatureWithImage();

    /**
     * 写入印章与签名的授权名称
     */
    protected abstract String getLicensedName();

    /**
     * 写入文档的产品签名
     */
    protected abstract String getSDKSignature();

    /**
     * Not synchronized itself; it delegates to the synchronized path overload.
     */
    public boolean openPDFDocumentWriter(File file, String password) {
        return openPDFDocumentWriter(file.getAbsolutePath(), password);
    }

    public synchronized boolean openPDFDocumentWriter(String path, String password) {
        // Any writer still open is closed first, so one instance holds at most one native writer
        // and reopening does not lose the earlier handle.
        closeDocumentWriter();
        // The native open takes either a path or the bytes; the other argument is passed as null.
        writer = nativeOpenWriter(path, null, password);
        // A zero handle from native code means the open failed; the field then stays 0, so
        // isPDFDocumentWriterOpened reports false.
        return writer != 0;
    }

    public synchronized boolean openPDFDocumentWriter(byte[] data, String password) {
        closeDocumentWriter();
        writer = nativeOpenWriter(null, data, password);
        return writer != 0;
    }

    public synchronized boolean isPDFDocumentWriterOpened() {
        return writer != 0;
    }

    public synchronized void closeDocumentWriter() {
        // The guard makes closing repeatable: with nothing open, or on a second call, nothing
        // happens.
        if (writer != 0) {
            nativeCloseWriter(writer);
            writer = 0;
        }
    }

    /**
     * Stamp loading reads the file or bytes directly and does not need an open writer.
     */
    public NativeLoadStampResult loadStamps(File file) {
        return toStampResult(nativeLoadStamps(file.getAbsolutePath(), null));
    }

    public NativeLoadStampResult loadStamps(byte[] data) {
        return toStampResult(nativeLoadStamps(null, data));
    }

    /**
     * Each raw byte array from native code becomes one V8Stamp inside a NativeStampEntry; a null
     * array gives an empty list rather than null.
     */
    private NativeLoadStampResult toStampResult(byte[][] stamps) {
        List<NativeStampEntry> entries = new ArrayList<>();
        if (stamps != null) {
            for (byte[] stamp : stamps) {
                entries.add(new NativeStampEntry(new V8Stamp(stamp)));
            }
        }
        return new NativeLoadStampResult(entries);
    }

    public NativeSignatureRetrieveResult loadDigitalSignatures(File file) {
        // A null filter keeps every signature found.
        return loadDigitalSignatures(file, null);
    }

    public NativeSignatureRetrieveResult loadDigitalSignatures(byte[] data) {
        // The byte overload takes no filter, so all signatures are returned.
        return filterSignatures(nativeLoadSignatures(null, data, loadDigitalSignatureWithImage()), null);
    }

    public NativeSignatureRetrieveResult loadDigitalSignatures(File file, NativeSignatureRetrieveFilter filter) {
        return filterSignatures(nativeLoadSignatures(file.getAbsolutePath(), null, loadDigitalSignatureWithImage()), filter);
    }

    /**
     * Elements of the native array are cast to NativeSignatureEntry, so any other element type
     * throws ClassCastException.
     */
    private NativeSignatureRetrieveResult filterSignatures(Object[] found, NativeSignatureRetrieveFilter filter) {
        List<NativeSignatureEntry> signatures = new ArrayList<>();
        if (found != null) {
            for (Object item : found) {
                NativeSignatureEntry entry = (NativeSignatureEntry) item;
                RectF b = entry.getBounds();
                // The filter gets the entry's text fields, its time as yyyy-MM-dd HH:mm:ss, bounds
                // left and top as its left and bottom arguments, and the bounds' width and height
                // for both the area and the image size; bounds (100, 200, 300, 260) give width 200
                // and height 60 twice.
                if (filter == null || filter.accept(entry.getPageIndex(), entry.getIdentifier(), entry.getLocation(),
                        entry.getReason(), entry.getContact(), entry.getSignDateTimeFull(),
                        b.left, b.top, b.width(), b.height(), b.width(), b.height())) {
                    signatures.add(entry);
                }
            }
        }
        return new NativeSignatureRetrieveResult(signatures);
    }

    /**
     * 在页面 (x, y) 处加盖 w×h 的印章图像，印章数据随印章保存
     */
    public NativeStampOpResult addStamp(File pdf, String imagePath, byte[] imageBytes, String imageId,
                                        byte[] stampData, int page, int x, int y, int w, int h) {
        // The licence name and product signature from the subclass are written with each stamp.
        return nativeAddStamp(pdf.getAbsolutePath(), imagePath, imageBytes, imageId, stampData,
                page, x, y, w, h, getLicensedName(), getSDKSignature());
    }

    /**
     * Unlike the other stamp methods, this one takes the PDF as a path string.
     */
    public NativeStampOpResult deleteStamp(String pdfPath, String stampId, int page) {
        return nativeDeleteStamp(pdfPath, stampId, page);
    }

    public NativeStampOpResult updateStampContent(File pdf, String stampId, byte[] content, int page) {
        return nativeUpdateStamp(pdf.getAbsolutePath(), stampId, content, page);
    }

    public File markupTextLine(File pdf, int page, PdfInlineText[] lines, TextMarkupType type) {
        return markup(pdf.getAbsolutePath(), null, page, lines, type);
    }

    public File markupTextLine(byte[] pdf, int page, PdfInlineText[] lines, TextMarkupType type) {
        return markup(null, pdf, page, lines, type);
    }

    private File markup(String path, byte[] data, int page, PdfInlineText[] lines, TextMarkupType type) {
        // With no lines, null is returned and native code is not called.
        if (lines == null || lines.length == 0) {
            return null;
        }
        // Each rectangle is flattened to four floats in left, top, right, bottom order; two lines
        // give an 8-element array, the second line starting at index 4.
        float[] rects = new float[lines.length * 4];
        for (int i = 0; i < lines.length; i++) {
            RectF r = lines[i].getBound();
            rects[i * 4] = r.left;
            rects[i * 4 + 1] = r.top;
            rects[i * 4 + 2] = r.right;
            rects[i * 4 + 3] = r.bottom;
        }
        // The markup type is passed by enum constant name, so renaming a TextMarkupType constant
        // changes what native code receives.
        String result = nativeMarkupText(path, data, page, rects, type.name());
        // A null native result becomes a null File; any other string is taken as the path of the
        // written file.
        return result == null ? null : new File(result);
    }

    /**
     * 用密钥库签名
     */
    public NativeSignatureOpResult signPDFDocument(File pdf, File cacheDir, String signServerLogin, String userName,
                                                   String signaturePassword, byte[] image, byte[] mask,
                                                   double width, double height, int page, RectF bound,
                                                   String keystorePath, KeyStoreType keyStoreType, String commonName,
                                                   String keystorePassword, PDFDigitalSignatureAppearance appearance,
                                                   V8Stamp stamp, String action, String title) {
        // The signing area is flattened to left, top, right, bottom; the certificate and key file
        // arguments are null and the key store type goes by constant name, or null when none is
        // given.
        return nativeSign(pdf.getAbsolutePath(), cacheDir.getAbsolutePath(), userName, image, mask, width, height,
                page, new float[]{bound.left, bound.top, bound.right, bound.bottom},
                keystorePath, keyStoreType == null ? null : keyStoreType.name(), commonName, keystorePassword,
                null, null, title, getLicensedName(), getSDKSignature());
    }

    /**
     * 用证书文件与私钥文件签名
     */
    public NativeSignatureOpResult signPDFDocument(File pdf, File cacheDir, String signServerLogin, String userName,
                                                   String signaturePassword, byte[] image, byte[] mask,
                                                   double width, double height, int page, RectF bound,
                                                   String certFile, String keyFile, String password,
                                                   PDFDigitalSignatureAppearance appearance, V8Stamp stamp,
                                                   String action, String title) {
        // Here the key store path, type and common name are null, and the password goes into the
        // same native argument that carries the key store password in the other overload.
        return nativeSign(pdf.getAbsolutePath(), cacheDir.getAbsolutePath(), userName, image, mask, width, height,
                page, new float[]{bound.left, bound.top, bound.right, bound.bottom},
                null, null, null, password, certFile, keyFile, title, getLicensedName(), getSDKSignature());
    }

    private static native long nativeOpenWriter(String path, byte[] data, String password);

    private static native void nativeCloseWriter(long writer);

    /**
     * Each inner array holds one stamp in the byte form V8Stamp is built from.
     */
    private static native byte[][] nativeLoadStamps(String path, byte[] data);

    private static native Object[] nativeLoadSignatures(String path, byte[] data, boolean withImage);

    private static native NativeStampOpResult nativeAddStamp(String pdf, String imagePath, byte[] imageBytes,
                                                             String imageId, byte[] stampData, int page,
                                                             int x, int y, int w, int h,
                                                             String licensedName, String sdkSignature);

    private static native NativeStampOpResult nativeDeleteStamp(String pdf, String stampId, int page);

    private static native NativeStampOpResult nativeUpdateStamp(String pdf, String stampId, byte[] content, int page);

    private static native String nativeMarkupText(String path, byte[] data, int page, float[] rects, String type);

    private static native NativeSignatureOpResult nativeSign(String pdf, String cacheDir, String userName,
                                                             byte[] image, byte[] mask, double width, double height,
                                                             int page, float[] bound, String keystorePath,
                                                             String keyStoreType, String commonName, String password,
                                                             String certFile, String keyFile, String title,
                                                             String licensedName, String sdkSignature);
}
