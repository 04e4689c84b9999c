/*
 * Holds signing credentials in one of two forms: a keystore file with password, type and common
 * name, or a separate private key file and certificate file. usingKeystore records which form the
 * constructor chose. Each constructor that takes files sets valid from whether those files exist
 * and logs when they do not. The object can be saved as a byte array through toByteArray and
 * fromByteArray, and it can also be passed in a Parcel. The two formats use different field
 * orders, and each reader must mirror its own writer.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UserKeyStore implements Parcelable, ByteSource {

    private File certificateFile;
    /**
     * 证书链 文件列表
     */
    private File[] certificateChain;
    private String commonName;
    /**
     * Defaults to PKCS12, which the private key and certificate constructor leaves in place.
     */
    private com.evtania.app.docsign.params.KeyStoreType keyStoreType = com.evtania.app.docsign.params.KeyStoreType.PKCS12;
    /**
     * 私钥库文件
     */
    private File keystoreFile;
    private String password;
    private File privateKeyFile;
    private boolean usingKeystore;
    /**
     * Set only by constructors and deserialization; no setter recomputes it.
     */
    private boolean valid;

    public UserKeyStore() {
    }

    /**
     * 构造函数
     *
     * @param keystoreFile 密钥库文件
     * @param password 密码
     * @param keyStoreType  密钥库类型
     */
    public UserKeyStore(File keystoreFile, String password, KeyStoreType keyStoreType) {
        // Converts the package's KeyStoreType with fixedType() and delegates with no common name.
        this(null, keystoreFile, password, keyStoreType.fixedType());
    }

    public UserKeyStore(byte[] byteSource) {
        // Restores every field from bytes produced by toByteArray.
        fromByteArray(byteSource);
    }

    @Override
    public void fromByteArray(byte[] asByteArray) {
        final ByteArrayInputStream bis = new ByteArrayInputStream(asByteArray);
        final DataInputStream dis = new DataInputStream(bis);

        // Reading stops at the first IOException, such as on a truncated array, and the remaining
        // fields keep their previous values; for the byte-array constructor, those are the
        // defaults.
        try {
            // Empty paths, written for null files, come back as null, so null checks on these
            // fields survive a round trip.
            this.certificateFile = fileOrNull(dis.readUTF());
            this.keystoreFile = fileOrNull(dis.readUTF());
            this.privateKeyFile = fileOrNull(dis.readUTF());
            this.commonName = dis.readUTF();
            this.password = dis.readUTF();
            // The type is stored by constant name, so it survives reordering of the enum
            // constants, unlike the ordinal used in the Parcel.
            this.keyStoreType = com.evtania.app.docsign.params.KeyStoreType.valueOf(dis.readUTF());
            this.usingKeystore = dis.readBoolean();

            this.valid = dis.readBoolean();
            // A count of 0 leaves certificateChain as it was, which is null for a new object.
            final int dataLen = dis.readInt();
            if (dataLen > 0) {
                this.certificateChain = new File[dataLen];
                for (int idx = 0; idx < dataLen; idx++) {
                    // Chain entries do not go through fileOrNull; toByteArray writes a real path
                    // for each.
                    this.certificateChain[idx] = new File(dis.readUTF());
                }
            }
        } catch (IOException e) {
        }
    }

    private static File fileOrNull(String path) {
        // Reverses the empty-string substitution in toByteArray; for example, "" gives null and
        // "/a/b.p12" gives that File.
        return path.isEmpty() ? null : new File(path);
    }

    public File[] getCertificateChain() {
        return certificateChain;
    }

    public File getCertificateFile() {
        return certificateFile;
    }

    public String getCommonName() {
        return commonName;
    }

    public com.evtania.app.docsign.params.KeyStoreType getKeyStoreType() {
        return keyStoreType;
    }

    public File getKeystoreFile() {
        return keystoreFile;
    }

    public String getKeystoreFilePath() {
        // Null when no keystore file is set, which includes the case where a keystore constructor
        // was given a missing file.
        return null != keystoreFile ? keystoreFile.getAbsolutePath() : null;
    }

    public String getPassword() {
        return password;
    }

    public File getPrivateKeyFile() {
        return privateKeyFile;
    }

    public boolean haCertificateChain() {
        // True only for a non-null array with at least one entry.
        return certificateChain != null && certificateChain.length > 0;
    }

    public boolean isUsingKeystore() {
        return usingKeystore;
    }

    public boolean isValid() {
        return valid;
    }

    public void loadCertificateChain(File certificateFile) {
        try {
            long len = certificateFile.length();
            byte[] raw = new byte[(int) len];
            DataInputStream in = new DataInputStream(new FileInputStream(certificateFile));
            in.readFully(raw);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCertificateChain(File[] certificateChain) {
        this.certificateChain = certificateChain;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    @Deprecated
    public void setKeyStoreType(KeyStoreType keyStoreType) {
        // Accepts the package's KeyStoreType and stores its fixedType() conversion.
        this.keyStoreType = keyStoreType.fixedType();
    }

    public void setKeystoreFile(File keystoreFile) {
        this.keystoreFile = keystoreFile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public byte[] toByteArray() {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(os);

        // Writes in the order fromByteArray reads: three file paths with "" for null, then common
        // name, password, type name, the two flags, and finally the chain count and its paths.
        // Returns null if any write throws.
        try {
            IOUtils.writeUTF(dos, null != this.certificateFile ? this.certificateFile.getAbsolutePath() : "");
            IOUtils.writeUTF(dos, null != this.keystoreFile ? this.keystoreFile.getAbsolutePath() : "");
            IOUtils.writeUTF(dos, null != this.privateKeyFile ? this.privateKeyFile.getAbsolutePath() : "");
            IOUtils.writeUTF(dos, this.commonName);
            IOUtils.writeUTF(dos, this.password);
            IOUtils.writeUTF(dos, this.keyStoreType.name());
            dos.writeBoolean(this.usingKeystore);
            dos.writeBoolean(this.valid);

            final int dataLen = certificateChain != null ? certificateChain.length : 0;
            dos.writeInt(dataLen);
            if (dataLen > 0) {
                for (int idx = 0; idx < dataLen; idx++) {
                    IOUtils.writeUTF(dos, certificateChain[idx].getAbsolutePath());
                }
            }

        } catch (IOException e) {
            return null;
        }

        return os.toByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.certificateFile);
        dest.writeString(this.commonName);
        // The type is written as its ordinal, with -1 standing for null; the Parcel constructor
        // maps it back through values(), so writer and reader need the same constant order.
        dest.writeInt(this.keyStoreType == null ? -1 : this.keyStoreType.ordinal());
        dest.writeSerializable(this.keystoreFile);
        dest.writeString(this.password);
        dest.writeSerializable(this.privateKeyFile);
        dest.writeByte(this.usingKeystore ? (byte) 1 : (byte) 0);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        // A null chain is written as count 0, so it reads back as null rather than as an empty
        // array.
        if (certificateChain != null) {
            dest.writeInt(certificateChain.length);
            for (File file : certificateChain) {
                dest.writeSerializable(file);
            }
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected UserKeyStore(Parcel in) {
        this.certificateFile = (File)in.readSerializable();
        this.commonName = in.readString();
        int tmpKeyStoreType = in.readInt();
        this.keyStoreType = tmpKeyStoreType == -1 ? null : com.evtania.app.docsign.params.KeyStoreType.values()[tmpKeyStoreType];
        this.keystoreFile = (File)in.readSerializable();
        this.password = in.readString();
        this.privateKeyFile = (File)in.readSerializable();
        this.usingKeystore = in.readByte() != 0;
        this.valid = in.readByte() != 0;
        int dataLen = in.readInt();
        if (dataLen > 0) {
            this.certificateChain = new File[dataLen];
            for (int idx = 0; idx < dataLen; idx++) {
                certificateChain[idx] = (File)in.readSerializable();
            }
        }
    }

    public static final Creator<UserKeyStore> CREATOR = new Creator<UserKeyStore>() {
        @Override
        public UserKeyStore createFromParcel(Parcel source) {
            return new UserKeyStore(source);
        }

        @Override
        public UserKeyStore[] newArray(int size) {
            return new UserKeyStore[size];
        }
    };

    /**
     * 用户证书相关的内容
     *
     * @param privateKeyFile
     * @param certificateFile
     */
    public UserKeyStore(String privateKeyFile, String certificateFile) {
        // new File throws on a null string, so both paths must be non-null here.
        this(new File(privateKeyFile), new File(certificateFile));
    }

    /**
     * 用户相关证书
     *
     * @param privateKeyFile
     * @param certificateFile
     */
    public UserKeyStore(File privateKeyFile, File certificateFile) {
        // This form never uses a keystore; valid requires both files to exist as regular files, so
        // a directory counts as invalid.
        this.privateKeyFile = privateKeyFile;
        this.certificateFile = certificateFile;
        this.usingKeystore = false;
        if (privateKeyFile != null && privateKeyFile.isFile() && certificateFile != null && certificateFile.isFile()) {
            this.valid = true;
        } else {
            this.valid = false;
            RhLogger.e("提供的私钥或证书文件不存在");
        }
    }

    /**
     * 用户密钥库相关
     *
     * @param commonName    证书ID
     * @param keystoreFile  密钥库文件
     * @param password      密钥库密码
     * @param keyStoreType  密钥库类型
     */
    public UserKeyStore(String commonName, File keystoreFile, String password, com.evtania.app.docsign.params.KeyStoreType keyStoreType) {
        this.commonName = commonName;
        this.keyStoreType = keyStoreType;
        this.password = password;
        this.usingKeystore = true;

        // Unlike the key-file constructor, this uses exists(), and a missing keystore file is not
        // stored, which leaves keystoreFile null and valid false.
        if (keystoreFile != null && keystoreFile.exists()) {
            this.keystoreFile = keystoreFile;
            valid = true;
        } else {
            this.valid = false;
            RhLogger.e("提供的密钥库文件不存在: " + keystoreFile);
        }
    }

    @Deprecated
    public UserKeyStore(String commonName, File keystoreFile, String password, KeyStoreType keyStoreType) {
        // Converts the package's KeyStoreType with fixedType() and delegates to the main keystore
        // constructor.
        this(commonName, keystoreFile, password, keyStoreType.fixedType());
    }

    public void setKeyStoreType(com.evtania.app.docsign.params.KeyStoreType keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public void setKeystoreFile(String keystoreFile) {
        // Wraps the path without checking that it exists, and leaves valid unchanged.
        this.keystoreFile = new File(keystoreFile);
    }

    /**
     * 构造函数
     *
     * @param keystoreFile 密钥库文件
     * @param password 密码
     * @param keyStoreType  密钥库类型
     */
    public UserKeyStore(File keystoreFile, String password, com.evtania.app.docsign.params.KeyStoreType keyStoreType) {
        // Delegates with a null common name to the keystore constructor, which checks the file and
        // sets valid.
        this((String) null, keystoreFile, password, keyStoreType);
    }
}
