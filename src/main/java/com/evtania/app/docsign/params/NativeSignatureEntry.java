/*
 * Holds one digital signature read from a PDF, together with its verification outcome. Entries
 * come from the native loader or the full constructor, and toByteArray and fromByteArray
 * round-trip them in a fixed field order. setSignaturePKCS7Result stores the certificate
 * description on the entry and also in a process-wide static cache keyed by identifier and content
 * hash. describeCertificate on another entry with the same key can therefore find a description
 * that entry was never given.
 */
package com.evtania.app.docsign.params;

import android.graphics.RectF;

import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.toolbox.signatures.SignatureVerifyResult;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * 文档中的一个数字签名：签名域、页面区域、签名内容与字节范围、签名信息及校验结果
 */
public class NativeSignatureEntry {

    /**
     * 查找签名时的过滤条件
     */
    public interface Filter {
        boolean accept(NativeSignatureEntry item);
    }

    /**
     * 签名附带的一条信息（名称与值）
     */
    public static class PctEntry {
        private final String label;
        private final String value;

        public PctEntry(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 签名证书描述的缓存，按签名域与签名内容
     */
    public static class Cache {
        /**
         * One static map shared by all entries in the process; every access goes through
         * synchronized static methods, and entries leave it only through clear.
         */
        private static final java.util.Map<String, String> certificates = new java.util.HashMap<>();

        static synchronized String get(String identifier) {
            return certificates.get(identifier);
        }

        static synchronized void put(String identifier, String certificate) {
            certificates.put(identifier, certificate);
        }

        public static synchronized void clear() {
            certificates.clear();
        }
    }

    private String identifier;
    private int pageIndex;
    /**
     * Empty default for the no-argument constructor; the full constructor and fromByteArray
     * replace it.
     */
    private RectF bounds = new RectF();
    /**
     * Byte ranges of the signed content; null is written as a count of 0.
     */
    private long[] byteRange;
    private byte[] contentBytes;
    private String subFilter;
    /**
     * Sign time in epoch milliseconds, as read by Calendar.setTimeInMillis and
     * SimpleDateFormat.format.
     */
    private long signTime;
    private String reason;
    private String location;
    private String contact;
    private String signer;
    private boolean contentModifiedAfterSigned;
    private boolean certificated;
    /**
     * Certificate description from verification; null until setSignaturePKCS7Result gets a
     * non-null result.
     */
    private String certificate;
    private PctEntry[] pctInfo;
    private V8Stamp stampData;

    public NativeSignatureEntry() {
    }

    public NativeSignatureEntry(String identifier, int pageIndex, RectF bounds, long[] byteRange,
                                byte[] contentBytes, String subFilter, long signTime, String reason,
                                String location, String contact, String signer,
                                boolean contentModifiedAfterSigned) {
        this.identifier = identifier;
        this.pageIndex = pageIndex;
        this.bounds = bounds;
        this.byteRange = byteRange;
        this.contentBytes = contentBytes;
        this.subFilter = subFilter;
        this.signTime = signTime;
        this.reason = reason;
        this.location = location;
        this.contact = contact;
        this.signer = signer;
        this.contentModifiedAfterSigned = contentModifiedAfterSigned;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public RectF getBounds() {
        return bounds;
    }

    public long[] getByteRangeAsLong() {
        return byteRange;
    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    public String getSubFilter() {
        return subFilter;
    }

    public Calendar getSignDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(signTime);
        return calendar;
    }

    /**
     * A new formatter per call means no SimpleDateFormat is shared across threads; the output uses
     * the device's default time zone.
     */
    public String getSignDateTimeFull() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(signTime);
    }

    public String getSignDateTimeShort() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(signTime);
    }

    public String getReason() {
        return reason;
    }

    public String getLocation() {
        return location;
    }

    public String getContact() {
        return contact;
    }

    public String getSigner() {
        return signer;
    }

    public PctEntry[] getPctInfo() {
        return pctInfo;
    }

    public void setPctInfo(PctEntry[] pctInfo) {
        this.pctInfo = pctInfo;
    }

    public V8Stamp getStampData() {
        return stampData;
    }

    public void setStampData(V8Stamp stampData) {
        this.stampData = stampData;
    }

    public boolean isContentModifiedAfterSigned() {
        return contentModifiedAfterSigned;
    }

    public boolean isCertificated() {
        return certificated;
    }

    /**
     * 签名证书的说明；未校验时为 null
     */
    public String describeCertificate() {
        // Falls back to the shared cache when this instance was not verified itself, such as a
        // freshly loaded entry whose identifier and content match one verified earlier.
        return certificate != null ? certificate : Cache.get(cacheKey());
    }

    /**
     * Identifier plus content hash, e.g. "Sig1#" followed by the hash; null contentBytes hashes to
     * 0 with Arrays.hashCode.
     */
    private String cacheKey() {
        return identifier + "#" + Arrays.hashCode(contentBytes);
    }

    /**
     * 记下 PKCS#7 校验结果
     */
    public void setSignaturePKCS7Result(SignatureVerifyResult result, boolean certificated) {
        // certificated is set even when result is null; certificate and signer then stay as they
        // were.
        this.certificated = certificated;
        if (result != null) {
            this.certificate = result.getCertificateDescription();
            // Stored under the key from the current identifier and content bytes; a null
            // description is stored as well.
            Cache.put(cacheKey(), certificate);
            // The signer read from the document is kept unless verification reports one.
            if (result.getSigner() != null) {
                this.signer = result.getSigner();
            }
        }
    }

    /**
     * The write order must match fromByteArray exactly; adding or reordering a field breaks
     * reading bytes written before.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            IOUtils.writeUTF(dos, identifier);
            dos.writeInt(pageIndex);
            IOUtils.writeRectF(dos, bounds);
            // A null byteRange is written as count 0 and reads back as an empty array, not null.
            int ranges = byteRange == null ? 0 : byteRange.length;
            dos.writeInt(ranges);
            for (int i = 0; i < ranges; i++) {
                dos.writeLong(byteRange[i]);
            }
            IOUtils.writeBytes(dos, contentBytes);
            IOUtils.writeUTF(dos, subFilter);
            dos.writeLong(signTime);
            IOUtils.writeUTF(dos, reason);
            IOUtils.writeUTF(dos, location);
            IOUtils.writeUTF(dos, contact);
            IOUtils.writeUTF(dos, signer);
            dos.writeBoolean(contentModifiedAfterSigned);
            dos.writeBoolean(certificated);
            IOUtils.writeUTF(dos, certificate);
            // A null pctInfo likewise reads back as an empty array.
            int pct = pctInfo == null ? 0 : pctInfo.length;
            dos.writeInt(pct);
            for (int i = 0; i < pct; i++) {
                IOUtils.writeUTF(dos, pctInfo[i].getLabel());
                IOUtils.writeUTF(dos, pctInfo[i].getValue());
            }
            IOUtils.writeBytes(dos, stampData == null ? null : stampData.toByteArray());
            dos.flush();
        } catch (IOException e) {
            // A write failure returns null instead of partial bytes.
            return null;
        }
        return bos.toByteArray();
    }

    /**
     * Overwrites this instance's fields in place, in the order toByteArray writes them.
     */
    public void fromByteArray(byte[] source) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(source));
        // A read failure is swallowed: fields read so far keep their new values and the rest keep
        // their old ones.
        try {
            identifier = dis.readUTF();
            pageIndex = dis.readInt();
            bounds = IOUtils.readRectF(dis);
            // The stored count sizes the array; a count of 0 gives an empty array.
            byteRange = new long[dis.readInt()];
            for (int i = 0; i < byteRange.length; i++) {
                byteRange[i] = dis.readLong();
            }
            contentBytes = IOUtils.readBytes(dis);
            subFilter = dis.readUTF();
            signTime = dis.readLong();
            reason = dis.readUTF();
            location = dis.readUTF();
            contact = dis.readUTF();
            signer = dis.readUTF();
            contentModifiedAfterSigned = dis.readBoolean();
            certificated = dis.readBoolean();
            certificate = dis.readUTF();
            pctInfo = new PctEntry[dis.readInt()];
            for (int i = 0; i < pctInfo.length; i++) {
                pctInfo[i] = new PctEntry(dis.readUTF(), dis.readUTF());
            }
            byte[] stamp = IOUtils.readBytes(dis);
            // The stamp is rebuilt only when the bytes read back are non-null.
            stampData = stamp == null ? null : new V8Stamp(stamp);
        } catch (IOException ignored) {
        }
    }
}
