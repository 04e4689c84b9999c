// Stands in for the PDF writer and signer of the native library docsign_sdk (reached through
// stubs/native/docsign_pdf.c), handing the work to Apache PDFBox and Spongy Castle.
package nativelib;

import android.graphics.RectF;

import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureOpResult;
import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDAppearanceContentStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the PDF writer and signer of the native library docsign_sdk (reached through
 * stubs/native/docsign_pdf.c), handing the work to Apache PDFBox and Spongy Castle. Every change
 * writes a new PDF beside the input. Stamps are rubber-stamp annotations (name = image id) that
 * carry the stamp's own data in the key /MOSDKStamp (a format of this stand-in); the stamp picture is
 * the image file, its alpha channel the image bytes; text markups are
 * text-markup annotations; signatures are PKCS#7 detached signatures (keystore PKCS#12, or a
 * certificate file and a PKCS#8 key file). Stamp result code 0 is success; sign result code 1.
 */
public final class DocsignPdf {

    private static final COSName STAMP_KEY = COSName.getPDFName("MOSDKStamp");
    private static final Map<Long, PDDocument> writers = new HashMap<>();
    private static long nextWriter = 1;

    private DocsignPdf() {
    }

    private static PDDocument load(String path, byte[] data, String password) throws IOException {
        String pwd = password == null ? "" : password;
        return path != null ? PDDocument.load(new File(path), pwd) : PDDocument.load(data, pwd);
    }

    public static synchronized long openWriter(String path, byte[] data, String password) {
        try {
            writers.put(nextWriter, load(path, data, password));
            return nextWriter++;
        } catch (IOException e) {
            return 0;
        }
    }

    public static synchronized void closeWriter(long writer) {
        PDDocument document = writers.remove(writer);
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static File newFileBeside(String path) throws IOException {
        File source = new File(path);
        String name = source.getName().replaceAll("\\.pdf$", "");
        return File.createTempFile(name + "-", ".pdf", source.getAbsoluteFile().getParentFile());
    }

    private static File save(PDDocument document, String path) throws IOException {
        File out = newFileBeside(path);
        document.setAllSecurityToBeRemoved(false);
        document.save(out);
        return out;
    }

    /**
     * The V8Stamp bytes of every stamp annotation.
     */
    public static byte[][] loadStamps(String path, byte[] data) {
        List<byte[]> stamps = new ArrayList<>();
        try (PDDocument document = load(path, data, null)) {
            for (PDPage page : document.getPages()) {
                for (PDAnnotation annotation : page.getAnnotations()) {
                    COSString stamp = (COSString) annotation.getCOSObject().getDictionaryObject(STAMP_KEY);
                    if (stamp != null) {
                        stamps.add(stamp.getBytes());
                    }
                }
            }
        } catch (IOException | ClassCastException e) {
            return new byte[0][];
        }
        return stamps.toArray(new byte[0][]);
    }

    public static NativeStampOpResult addStamp(String pdf, String imagePath, byte[] imageBytes, String imageId,
                                               byte[] stampData, int page, int x, int y, int w, int h,
                                               String licensedName, String sdkSignature) {
        try (PDDocument document = PDDocument.load(new File(pdf))) {
            if (page < 0 || page >= document.getNumberOfPages()) {
                return NativeStampOpResult.failed(-2);
            }
            BufferedImage picture = javax.imageio.ImageIO.read(new File(imagePath));
            if (picture == null) {
                return NativeStampOpResult.failed(-3);
            }
            // imageBytes, when given, is the picture's alpha channel: one byte a pixel.
            BufferedImage image = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int py = 0; py < picture.getHeight(); py++) {
                for (int px = 0; px < picture.getWidth(); px++) {
                    int i = py * picture.getWidth() + px;
                    int argb = picture.getRGB(px, py);
                    if (imageBytes != null && imageBytes.length == picture.getWidth() * picture.getHeight()) {
                        argb = (argb & 0xFFFFFF) | ((imageBytes[i] & 0xFF) << 24);
                    }
                    image.setRGB(px, py, argb);
                }
            }
            PDRectangle rect = new PDRectangle(x, y, w, h);
            PDAnnotationRubberStamp annotation = new PDAnnotationRubberStamp();
            annotation.setRectangle(rect);
            annotation.setAnnotationName(imageId);
            annotation.setContents(licensedName);
            annotation.setCreationDate(Calendar.getInstance());
            annotation.setPrinted(true);
            annotation.setAppearance(imageAppearance(document, image, w, h));
            V8Stamp stamp = new V8Stamp();
            stamp.setImageId(imageId);
            stamp.setBounds(new RectF(x, y, x + w, y + h));
            stamp.setData(new PDFStampData(stampData));
            annotation.getCOSObject().setItem(STAMP_KEY, new COSString(stamp.toByteArray()));
            annotation.getCOSObject().setString(COSName.getPDFName("MOSDKProducer"), sdkSignature);
            document.getPage(page).getAnnotations().add(annotation);
            return new NativeStampOpResult(0, save(document, pdf), new int[]{page});
        } catch (IOException | RuntimeException e) {
            return NativeStampOpResult.failed(-1);
        }
    }

    private static PDAppearanceDictionary imageAppearance(PDDocument document, BufferedImage image, float w, float h)
            throws IOException {
        PDImageXObject xObject = LosslessFactory.createFromImage(document, image);
        PDAppearanceStream stream = new PDAppearanceStream(document);
        stream.setBBox(new PDRectangle(w, h));
        stream.setResources(new org.apache.pdfbox.pdmodel.PDResources());
        try (PDAppearanceContentStream content = new PDAppearanceContentStream(stream)) {
            content.drawImage(xObject, 0, 0, w, h);
        }
        PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.setNormalAppearance(stream);
        return appearance;
    }

    private static PDAnnotation findStamp(PDPage page, String stampId) throws IOException {
        for (PDAnnotation annotation : page.getAnnotations()) {
            if (annotation.getCOSObject().containsKey(STAMP_KEY) && stampId != null
                    && stampId.equals(annotation.getAnnotationName())) {
                return annotation;
            }
        }
        return null;
    }

    public static NativeStampOpResult deleteStamp(String pdf, String stampId, int page) {
        try (PDDocument document = PDDocument.load(new File(pdf))) {
            if (page < 0 || page >= document.getNumberOfPages()) {
                return NativeStampOpResult.failed(-2);
            }
            PDPage pdPage = document.getPage(page);
            PDAnnotation stamp = findStamp(pdPage, stampId);
            if (stamp == null) {
                return NativeStampOpResult.failed(-4);
            }
            List<PDAnnotation> annotations = pdPage.getAnnotations();
            annotations.remove(stamp);
            pdPage.setAnnotations(annotations);
            return new NativeStampOpResult(0, save(document, pdf), new int[]{page});
        } catch (IOException | RuntimeException e) {
            return NativeStampOpResult.failed(-1);
        }
    }

    /**
     * Replaces the stamp data (PDFStampData bytes) kept with the stamp.
     */
    public static NativeStampOpResult updateStamp(String pdf, String stampId, byte[] content, int page) {
        try (PDDocument document = PDDocument.load(new File(pdf))) {
            if (page < 0 || page >= document.getNumberOfPages()) {
                return NativeStampOpResult.failed(-2);
            }
            PDAnnotation annotation = findStamp(document.getPage(page), stampId);
            if (annotation == null) {
                return NativeStampOpResult.failed(-4);
            }
            V8Stamp stamp = new V8Stamp(((COSString) annotation.getCOSObject().getDictionaryObject(STAMP_KEY)).getBytes());
            stamp.setData(new PDFStampData(content));
            annotation.getCOSObject().setItem(STAMP_KEY, new COSString(stamp.toByteArray()));
            return new NativeStampOpResult(0, save(document, pdf), new int[]{page});
        } catch (IOException | RuntimeException e) {
            return NativeStampOpResult.failed(-1);
        }
    }

    /**
     * Marks each region {left, lower y, right, upper y} of the page; the path of the new file, or
     * null.
     */
    public static String markupText(String path, byte[] data, int page, float[] rects, String type) {
        try (PDDocument document = load(path, data, null)) {
            String subType;
            float[] rgb;
            switch (type) {
                case "UNDERLINE":
                    subType = PDAnnotationTextMarkup.SUB_TYPE_UNDERLINE;
                    rgb = new float[]{0, 0, 1};
                    break;
                case "STRIKEOUT":
                    subType = PDAnnotationTextMarkup.SUB_TYPE_STRIKEOUT;
                    rgb = new float[]{1, 0, 0};
                    break;
                case "SQUIGGLY":
                    subType = PDAnnotationTextMarkup.SUB_TYPE_SQUIGGLY;
                    rgb = new float[]{1, 0, 0};
                    break;
                default:
                    subType = PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT;
                    rgb = new float[]{1, 1, 0};
                    break;
            }
            PDPage pdPage = document.getPage(page);
            for (int i = 0; i + 3 < rects.length; i += 4) {
                float l = rects[i];
                float lower = Math.min(rects[i + 1], rects[i + 3]);
                float r = rects[i + 2];
                float upper = Math.max(rects[i + 1], rects[i + 3]);
                PDAnnotationTextMarkup markup = new PDAnnotationTextMarkup(subType);
                markup.setRectangle(new PDRectangle(l, lower, r - l, upper - lower));
                markup.setQuadPoints(new float[]{l, upper, r, upper, l, lower, r, lower});
                markup.setColor(new PDColor(rgb, PDDeviceRGB.INSTANCE));
                markup.constructAppearances(document);
                pdPage.getAnnotations().add(markup);
            }
            File out = path != null ? newFileBeside(path) : File.createTempFile("markup-", ".pdf");
            document.save(out);
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The document's signatures as NativeSignatureEntry objects.
     */
    public static Object[] loadSignatures(String path, byte[] data, boolean withImage) {
        List<Object> entries = new ArrayList<>();
        try {
            byte[] bytes = path != null ? IOUtils.toByteArray(new FileInputStream(path)) : data;
            try (PDDocument document = PDDocument.load(bytes)) {
                PDAcroForm form = document.getDocumentCatalog().getAcroForm();
                if (form == null) {
                    return new Object[0];
                }
                for (PDField field : form.getFieldTree()) {
                    if (!(field instanceof PDSignatureField)) {
                        continue;
                    }
                    PDSignature signature = ((PDSignatureField) field).getSignature();
                    if (signature == null) {
                        continue;
                    }
                    int[] range = signature.getByteRange();
                    long[] byteRange = new long[range.length];
                    for (int i = 0; i < range.length; i++) {
                        byteRange[i] = range[i];
                    }
                    boolean modified = range.length < 4 || (long) range[2] + range[3] != bytes.length;
                    int pageIndex = 0;
                    RectF bounds = new RectF();
                    List<PDAnnotationWidget> widgets = field.getWidgets();
                    if (!widgets.isEmpty()) {
                        PDAnnotationWidget widget = widgets.get(0);
                        PDRectangle r = widget.getRectangle();
                        if (r != null) {
                            bounds = new RectF(r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY());
                        }
                        if (widget.getPage() != null) {
                            pageIndex = Math.max(0, document.getPages().indexOf(widget.getPage()));
                        }
                    }
                    Calendar date = signature.getSignDate();
                    entries.add(new NativeSignatureEntry(field.getFullyQualifiedName(), pageIndex, bounds, byteRange,
                            signature.getContents(bytes), signature.getSubFilter(),
                            date == null ? 0 : date.getTimeInMillis(), signature.getReason(), signature.getLocation(),
                            signature.getContactInfo(), signature.getName(), modified));
                }
            }
        } catch (IOException | RuntimeException e) {
            return entries.toArray();
        }
        return entries.toArray();
    }

    /**
     * Signs on the page within bound {left, lower y, right, upper y}, the image (8-bit RGB samples of
     * width x height, with an optional gray mask) as the signature's look.
     */
    public static NativeSignatureOpResult sign(String pdf, String cacheDir, String userName, byte[] image, byte[] mask,
                                               double width, double height, int page, float[] bound,
                                               String keystorePath, String keystoreType, String commonName,
                                               String password, String certFile, String keyFile, String title,
                                               String licensedName, String sdkSignature) {
        try {
            final PrivateKey key;
            final Certificate[] chain;
            if (keystorePath != null) {
                KeyStore keyStore = KeyStore.getInstance(keystoreType == null ? "PKCS12" : keystoreType);
                char[] pwd = password == null ? new char[0] : password.toCharArray();
                try (InputStream in = new FileInputStream(keystorePath)) {
                    keyStore.load(in, pwd);
                }
                String alias = null;
                for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                    String a = aliases.nextElement();
                    if (keyStore.isKeyEntry(a) && (alias == null || a.equals(commonName))) {
                        alias = a;
                    }
                }
                if (alias == null) {
                    return new NativeSignatureOpResult(-5, null, null);
                }
                key = (PrivateKey) keyStore.getKey(alias, pwd);
                chain = keyStore.getCertificateChain(alias);
            } else {
                try (InputStream in = new FileInputStream(certFile)) {
                    chain = new Certificate[]{CertificateFactory.getInstance("X.509").generateCertificate(in)};
                }
                key = readPrivateKey(keyFile, chain[0].getPublicKey().getAlgorithm());
            }
            final X509Certificate certificate = (X509Certificate) chain[0];
            File out = File.createTempFile("signed-", ".pdf", new File(cacheDir));
            String fieldName;
            try (PDDocument document = PDDocument.load(new File(pdf));
                 OutputStream os = new FileOutputStream(out)) {
                PDSignature signature = new PDSignature();
                signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
                signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
                signature.setName(userName != null ? userName : certificate.getSubjectX500Principal().getName());
                signature.setReason(title);
                signature.setContactInfo(licensedName);
                signature.setSignDate(Calendar.getInstance());
                SignatureOptions options = new SignatureOptions();
                options.setPage(page);
                SignatureInterface signer = new SignatureInterface() {
                    @Override
                    public byte[] sign(InputStream content) throws IOException {
                        try {
                            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
                            String algorithm = "EC".equals(key.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA";
                            ContentSigner contentSigner = new JcaContentSignerBuilder(algorithm).build(key);
                            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                                    new JcaDigestCalculatorProviderBuilder().build()).build(contentSigner, certificate));
                            generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
                            CMSSignedData signed = generator.generate(
                                    new CMSProcessableByteArray(IOUtils.toByteArray(content)), false);
                            return signed.getEncoded();
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                };
                document.addSignature(signature, signer, options);
                PDSignatureField field = lastSignatureField(document);
                fieldName = field == null ? null : field.getFullyQualifiedName();
                if (field != null && image != null && bound != null) {
                    showImage(document, field, page, image, mask, (int) width, (int) height, bound);
                }
                document.saveIncremental(os);
            }
            return new NativeSignatureOpResult(1, out, fieldName);
        } catch (Exception e) {
            return new NativeSignatureOpResult(-1, null, null);
        }
    }

    private static PDSignatureField lastSignatureField(PDDocument document) {
        PDAcroForm form = document.getDocumentCatalog().getAcroForm();
        PDSignatureField last = null;
        if (form != null) {
            for (PDField field : form.getFieldTree()) {
                if (field instanceof PDSignatureField) {
                    last = (PDSignatureField) field;
                }
            }
        }
        return last;
    }

    /**
     * Gives the signature's widget the region and the image as its look.
     */
    private static void showImage(PDDocument document, PDSignatureField field, int page, byte[] image, byte[] mask,
                                  int width, int height, float[] bound) throws IOException {
        if (width <= 0 || height <= 0 || image.length < width * height * 3) {
            return;
        }
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < width * height; i++) {
            int a = mask != null && mask.length >= width * height ? mask[i] & 0xFF : 0xFF;
            int rgb = ((image[i * 3] & 0xFF) << 16) | ((image[i * 3 + 1] & 0xFF) << 8) | (image[i * 3 + 2] & 0xFF);
            picture.setRGB(i % width, i / width, (a << 24) | rgb);
        }
        float l = Math.min(bound[0], bound[2]);
        float lower = Math.min(bound[1], bound[3]);
        float w = Math.abs(bound[2] - bound[0]);
        float h = Math.abs(bound[3] - bound[1]);
        PDAnnotationWidget widget = field.getWidgets().get(0);
        PDPage pdPage = document.getPage(page);
        widget.setRectangle(new PDRectangle(l, lower, w, h));
        widget.setPage(pdPage);
        widget.setPrinted(true);
        widget.setAppearance(imageAppearance(document, picture, w, h));
        widget.getCOSObject().setNeedToBeUpdated(true);
        List<PDAnnotation> annotations = pdPage.getAnnotations();
        if (!annotations.contains(widget)) {
            annotations.add(widget);
            pdPage.setAnnotations(annotations);
        }
        pdPage.getCOSObject().setNeedToBeUpdated(true);
        COSArray annots = (COSArray) pdPage.getCOSObject().getDictionaryObject(COSName.ANNOTS);
        if (annots != null) {
            annots.setNeedToBeUpdated(true);
        }
        document.getDocumentCatalog().getCOSObject().setNeedToBeUpdated(true);
        COSDictionary form = document.getDocumentCatalog().getAcroForm().getCOSObject();
        form.setNeedToBeUpdated(true);
    }

    private static PrivateKey readPrivateKey(String keyFile, String algorithm) throws Exception {
        byte[] bytes;
        try (InputStream in = new FileInputStream(keyFile)) {
            bytes = IOUtils.toByteArray(in);
        }
        String text = new String(bytes, StandardCharsets.US_ASCII);
        if (text.contains("-----BEGIN")) {
            String body = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            bytes = Base64.getDecoder().decode(body);
        }
        return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(bytes));
    }
}
