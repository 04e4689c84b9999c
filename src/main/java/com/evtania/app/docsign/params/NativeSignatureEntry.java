package com.evtania.app.docsign.params;

import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A digital signature found in a PDF document: where it lies (page and bounds), what it signs
 * (byte range and contents), its dictionary entries (date, reason, location, contact, sub-filter,
 * the stamp's own entries) and whether its certificate was verified. It is stored in the
 * document database as the bytes of {@link #toByteArray()}.
 */
public class NativeSignatureEntry {

    /**
     * Picks signatures out of a list.
     */
    public interface Filter {

        boolean accept(NativeSignatureEntry item);
    }

    /**
     * One labelled entry of the stamp's own information.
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

    private String identifier;
    private int pageIndex;
    private RectF bounds = new RectF();
    private Calendar signDate;
    private String reason;
    private String location;
    private String contact;
    private String subFilter;
    private long[] byteRange = new long[0];
    private byte[] contentBytes = new byte[0];
    private byte[] stampData;
    private PctEntry[] pctInfo = new PctEntry[0];
    private boolean certificated;
    private boolean contentModifiedAfterSigned;

    public NativeSignatureEntry() {
    }

    public NativeSignatureEntry(String identifier, int pageIndex, RectF bounds, Calendar signDate, String reason,
                                String location, String contact, String subFilter, long[] byteRange,
                                byte[] contentBytes) {
        this.identifier = identifier;
        this.pageIndex = pageIndex;
        this.bounds = bounds;
        this.signDate = signDate;
        this.reason = reason;
        this.location = location;
        this.contact = contact;
        this.subFilter = subFilter;
        this.byteRange = byteRange;
        this.contentBytes = contentBytes;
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

    public Calendar getSignDate() {
        return signDate;
    }

    /**
     * The signing time with date, time and zone, or "" without one.
     */
    public String getSignDateTimeFull() {
        if (signDate == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT);
        format.setTimeZone(signDate.getTimeZone());
        return format.format(signDate.getTime());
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

    public String getSubFilter() {
        return subFilter;
    }

    public long[] getByteRangeAsLong() {
        return byteRange;
    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    public byte[] getStampData() {
        return stampData;
    }

    public void setStampData(byte[] stampData) {
        this.stampData = stampData;
    }

    public PctEntry[] getPctInfo() {
        return pctInfo;
    }

    public void setPctInfo(PctEntry[] pctInfo) {
        this.pctInfo = pctInfo;
    }

    public boolean isCertificated() {
        return certificated;
    }

    public void setCertificated(boolean certificated) {
        this.certificated = certificated;
    }

    public boolean isContentModifiedAfterSigned() {
        return contentModifiedAfterSigned;
    }

    public void setContentModifiedAfterSigned(boolean contentModifiedAfterSigned) {
        this.contentModifiedAfterSigned = contentModifiedAfterSigned;
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            writeString(out, identifier);
            out.writeInt(pageIndex);
            out.writeFloat(bounds.left);
            out.writeFloat(bounds.top);
            out.writeFloat(bounds.right);
            out.writeFloat(bounds.bottom);
            out.writeLong(signDate == null ? Long.MIN_VALUE : signDate.getTimeInMillis());
            writeString(out, signDate == null ? null : signDate.getTimeZone().getID());
            writeString(out, reason);
            writeString(out, location);
            writeString(out, contact);
            writeString(out, subFilter);
            out.writeInt(byteRange.length);
            for (long l : byteRange) {
                out.writeLong(l);
            }
            writeBytes(out, contentBytes);
            writeBytes(out, stampData);
            out.writeInt(pctInfo.length);
            for (PctEntry e : pctInfo) {
                writeString(out, e.getLabel());
                writeString(out, e.getValue());
            }
            out.writeBoolean(certificated);
            out.writeBoolean(contentModifiedAfterSigned);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills this entry from the bytes of {@link #toByteArray()}; bytes it can't read leave it
     * unchanged.
     */
    public void fromByteArray(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            String id = readString(in);
            int page = in.readInt();
            RectF rect = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
            long time = in.readLong();
            String zone = readString(in);
            Calendar date = null;
            if (time != Long.MIN_VALUE) {
                date = Calendar.getInstance(java.util.TimeZone.getTimeZone(zone));
                date.setTimeInMillis(time);
            }
            String r = readString(in);
            String l = readString(in);
            String c = readString(in);
            String s = readString(in);
            long[] range = new long[in.readInt()];
            for (int i = 0; i < range.length; i++) {
                range[i] = in.readLong();
            }
            byte[] contents = readBytes(in);
            byte[] stamp = readBytes(in);
            PctEntry[] pct = new PctEntry[in.readInt()];
            for (int i = 0; i < pct.length; i++) {
                pct[i] = new PctEntry(readString(in), readString(in));
            }
            boolean cert = in.readBoolean();
            boolean modified = in.readBoolean();
            identifier = id;
            pageIndex = page;
            bounds = rect;
            signDate = date;
            reason = r;
            location = l;
            contact = c;
            subFilter = s;
            byteRange = range;
            contentBytes = contents == null ? new byte[0] : contents;
            stampData = stamp;
            pctInfo = pct;
            certificated = cert;
            contentModifiedAfterSigned = modified;
        } catch (IOException ignored) {
            // not an entry's bytes
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b == null ? -1 : b.length);
        if (b != null) {
            out.write(b);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }
}
