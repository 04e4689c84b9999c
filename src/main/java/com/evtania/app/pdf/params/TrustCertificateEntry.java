/*
 * Names a trusted certificate file and parses it into an X.509 Certificate on demand. Only the
 * path is kept, not the parsed certificate, so each decodeCertificate call reads the file again.
 * Validity is decided when the entry is built from a File, and it travels with the entry through
 * the Parcel.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class TrustCertificateEntry implements Parcelable {

    private String name;
    private String certificateFile;

    private boolean valid;

    public static TrustCertificateEntry createNew(final TrustCertificateEntry corpCerAikVerifyParam) {
        final String path = corpCerAikVerifyParam.getCertificateFile();
        // Rebuilds through the File constructor rather than copying fields, so the file's
        // existence is checked again and valid may differ from the source entry.
        return new TrustCertificateEntry(corpCerAikVerifyParam.getName(), path == null ? null : new File(path));
    }

    public TrustCertificateEntry(String name, File certificateFile) {
        this.name = name;
        // A missing or null file leaves the path null and valid false, and is only logged.
        if (null != certificateFile && certificateFile.exists()) {
            this.certificateFile = certificateFile.getAbsolutePath();
            this.valid = true;
        } else {
            this.valid = false;
            RhLogger.d("添加的信任证书文件不存在: " + certificateFile);
        }
    }

    public Certificate decodeCertificate() {
        // Returns null for an empty file or on any exception, including a null path or bytes that
        // are not an X.509 certificate.
        byte[] uploadedSomeCer = null;
        try {
            final InputStream in = new FileInputStream(this.certificateFile);
            uploadedSomeCer = IOUtils.toByteArray(in);
            if (uploadedSomeCer != null && uploadedSomeCer.length > 0) {
                CertificateFactory c = CertificateFactory.getInstance("X.509");
                Certificate x509CerObj = c.generateCertificate(new ByteArrayInputStream(uploadedSomeCer));
                return x509CerObj;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public String getCertificateFile() {
        return certificateFile;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return valid;
    }

    public void setCertificateFile(String certificateFile) {
        // valid is not recomputed here; it keeps the value set when the entry was constructed.
        this.certificateFile = certificateFile;
        decodeCertificate();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.certificateFile);
        // valid travels as 1 or 0, and the Parcel constructor treats only 1 as true.
        dest.writeInt(this.valid ? 1 : 0);
    }

    public TrustCertificateEntry(Parcel in) {
        this.name = in.readString();
        this.certificateFile = in.readString();
        this.valid = in.readInt() == 1;
    }

    public static final Creator<TrustCertificateEntry> CREATOR = new Creator<TrustCertificateEntry>() {
        @Override
        public TrustCertificateEntry createFromParcel(Parcel source) {
            return new TrustCertificateEntry(source);
        }

        @Override
        public TrustCertificateEntry[] newArray(int size) {
            return new TrustCertificateEntry[size];
        }
    };
}
