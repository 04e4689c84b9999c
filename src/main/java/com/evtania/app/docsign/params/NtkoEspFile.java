/*
 * Creates, decodes and edits stamp files whose binary format is handled by native methods, and
 * exposes the decoded properties as a plain object. Each public factory reads the input bytes,
 * calls a native step, passes the native output through decodeInternal, and attaches the exact
 * bytes to rawBytes before returning. A missing input, empty data, a null native result or a
 * caught exception makes the factory return null. Objects built with the single-int constructor
 * carry only a decode error code, which hasError and getError interpret.
 */
package com.evtania.app.docsign.params;

import android.graphics.Bitmap;

import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

@SuppressWarnings("all")
public class NtkoEspFile {
    private int width;
    private int height;
    private long version;
    private Bitmap stamp;
    private String issuer;
    private String name;
    private String serialNumber;
    private byte[] rawBytes;
    private byte[] imageBytes;

    /**
     * Zero for objects built by the other constructors, so hasError is false for them.
     */
    private int decodeError;

    public NtkoEspFile(final long version,
                        final String serialNumber, final String issuer,
                        final String name, byte[] imageBytes,
                        final int width, final int height) {
        this.version = version;
        this.issuer = issuer;
        this.name = name;
        this.serialNumber = serialNumber;
        this.imageBytes = imageBytes;
        this.width = width;
        this.height = height;
    }

    private native static byte[] createInternal(
            String serialNumber, String issuer,
            String name, byte[] imageData, String password);

    private native static byte[] modInternal(
            String newIssuer, String newName,
            byte[] srcData, String oldPwd, String newPwd);

    private native static NtkoEspFile decodeInternal(
            byte[] srcBytes, String password);

    public NtkoEspFile(final int decodeError) {
        this.decodeError = decodeError;
    }

    public NtkoEspFile(final String serialNumber, final String issuer, final String name, final byte[] imageBytes, final long version) {
        this.serialNumber = serialNumber;
        this.imageBytes = imageBytes;
        this.version = version;
        this.issuer = issuer;
        this.name = name;
    }

    public static NtkoEspFile create(String issuer, String name, File imageData, String password) {
        NtkoEspFile obj = null;
        if (null != imageData && imageData.exists()) {
            byte[] imageBytes = IOUtils.readFully(imageData);
            if (null != imageBytes && imageBytes.length > 0) {
                // The serial number is a random UUID with its hyphens stripped, which leaves 32
                // hexadecimal characters.
                byte[] result = createInternal(UUID.randomUUID().toString().replaceAll("-", ""), issuer,
                        name, imageBytes, password);
                if (null != result) {
                    // Decodes the freshly created bytes with the same password to build the
                    // returned object; a non-null result is returned whatever its hasError
                    // reports.
                    NtkoEspFile u = decodeInternal(result, password);
                    if (null != u) {
                        u.rawBytes = result;
                        return u;
                    }
                }
            }
        }
        // Still null at this point, so every failure path above ends in a null return.
        return obj;
    }

    public static NtkoEspFile decode(File ntkoStamp, String password) {
        if (null != ntkoStamp && ntkoStamp.isFile()) {
            FileInputStream fis;
            byte[] byteBuf;
            try {
                fis = new FileInputStream(ntkoStamp);
                byteBuf = IOUtils.toByteArray(fis);
                NtkoEspFile u = decodeInternal(byteBuf, password);
                if (null != u) {
                    u.rawBytes = byteBuf;
                    return u;
                }
            } catch (IOException ignore) {
            }
        }
        return null;
    }

    public static NtkoEspFile modProperties(String newIssuer, String newName,
                                            File ntkoStamp, String oldPwd,String newPwd) {
        if (null != ntkoStamp && ntkoStamp.exists()) {
            try {
                byte[] initData = IOUtils.readFully(ntkoStamp);
                if (null != initData && initData.length > 0) {
                    byte[] result = modInternal(newIssuer, newName, initData, oldPwd,newPwd);
                    if (null != result) {
                        // Picks newPwd when StringUtils.validString accepts it and falls back to
                        // oldPwd otherwise.
                        NtkoEspFile u = decodeInternal(result,StringUtils.validString(newPwd)?newPwd:oldPwd);
                        if (null != u) {
                            u.rawBytes = result;
                            // The stamp file is overwritten only after the new bytes decode
                            // successfully; if this write throws, the catch below returns null
                            // even though decoding worked.
                            IOUtils.copyFileStreamAtomicWithBuffer(new ByteArrayInputStream(result),
                                    ntkoStamp, new byte[8192]);
                            return u;
                        }
                    }
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return null;
    }

    public String getError() {
        // Codes 5, 6 and 7 get specific messages; any other value, including codes that hasError
        // treats as no error, gets the generic failure text.
        if (decodeError == 5){
            return "解码印章图片数据失败";
        }else if(decodeError == 6){
            return "印章文件已损坏";
        }else if(decodeError == 7){
            return "印章密码错误";
        }else {
            return "解码印章文件失败";
        }
    }

    public int getHeight() {
        return height;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getName() {
        return name;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Bitmap getStamp() {
        return stamp;
    }

    public long getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public boolean hasError() {
        // Only codes above 4 count as errors, so 5 is an error while the default 0 is not.
        return decodeError > 4;
    }

}
