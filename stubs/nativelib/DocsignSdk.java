// Stands in for the ESP stamp codec of the native library docsign_sdk (reached through
// stubs/native/docsign_sdk.c).
package nativelib;

import android.graphics.BitmapFactory;

import com.evtania.app.docsign.params.NtkoEspFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the ESP stamp codec of the native library docsign_sdk (reached through
 * stubs/native/docsign_sdk.c). It reads and writes a format of its own: "ESP1", a salt, an IV and
 * the stamp (version, serial, issuer, name, image) sealed with AES-GCM under a key derived from
 * the password. Stamp files of the real format can't be read. Decode errors: 5 the image can't be
 * read, 6 the file is damaged, 7 the password is wrong.
 */
public final class DocsignSdk {

    private static final byte[] MAGIC = "ESP1".getBytes(StandardCharsets.US_ASCII);
    private static final long VERSION = 1;

    private DocsignSdk() {
    }

    private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec((password == null ? "" : password).toCharArray(), salt, 10000, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return c;
    }

    private static byte[] seal(long version, String serial, String issuer, String name, byte[] image, String password)
            throws IOException, GeneralSecurityException {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(plain);
        d.writeLong(version);
        d.writeUTF(serial == null ? "" : serial);
        d.writeUTF(issuer == null ? "" : issuer);
        d.writeUTF(name == null ? "" : name);
        d.writeInt(image.length);
        d.write(image);
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        random.nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, password, salt, iv).doFinal(plain.toByteArray());
        return ByteBuffer.allocate(MAGIC.length + 28 + sealed.length).put(MAGIC).put(salt).put(iv).put(sealed).array();
    }

    /** The plain stamp fields, or an Integer error code. */
    private static Object open(byte[] src, String password) {
        if (src == null || src.length < MAGIC.length + 28 + 16
                || !Arrays.equals(Arrays.copyOf(src, MAGIC.length), MAGIC)) {
            return 6;
        }
        byte[] salt = Arrays.copyOfRange(src, 4, 20);
        byte[] iv = Arrays.copyOfRange(src, 20, 32);
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, password, salt, iv).doFinal(src, 32, src.length - 32);
            DataInputStream d = new DataInputStream(new ByteArrayInputStream(plain));
            long version = d.readLong();
            String serial = d.readUTF();
            String issuer = d.readUTF();
            String name = d.readUTF();
            byte[] image = new byte[d.readInt()];
            d.readFully(image);
            return new Object[]{version, serial, issuer, name, image};
        } catch (AEADBadTagException e) {
            return 7;
        } catch (GeneralSecurityException | IOException e) {
            return 6;
        }
    }

    private static int[] imageSize(byte[] image) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, o);
        return o.outWidth > 0 && o.outHeight > 0 ? new int[]{o.outWidth, o.outHeight} : null;
    }

    public static byte[] createEsp(String serial, String issuer, String name, byte[] image, String password) {
        if (image == null || imageSize(image) == null) {
            return null;
        }
        try {
            return seal(VERSION, serial, issuer, name, image, password);
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    public static NtkoEspFile decodeEsp(byte[] src, String password) {
        Object opened = open(src, password);
        if (opened instanceof Integer) {
            return new NtkoEspFile((Integer) opened);
        }
        Object[] f = (Object[]) opened;
        byte[] image = (byte[]) f[4];
        int[] size = imageSize(image);
        if (size == null) {
            return new NtkoEspFile(5);
        }
        return new NtkoEspFile((Long) f[0], (String) f[1], (String) f[2], (String) f[3], image, size[0], size[1]);
    }

    /** The stamp sealed anew with new properties and password; null if it doesn't open with oldPwd. */
    public static byte[] modifyEsp(String issuer, String name, byte[] src, String oldPwd, String newPwd) {
        Object opened = open(src, oldPwd);
        if (opened instanceof Integer) {
            return null;
        }
        Object[] f = (Object[]) opened;
        try {
            return seal((Long) f[0], (String) f[1], issuer != null ? issuer : (String) f[2],
                    name != null ? name : (String) f[3], (byte[]) f[4], newPwd != null && !newPwd.trim().isEmpty() ? newPwd : oldPwd);
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }
}
