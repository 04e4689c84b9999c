/*
 * Exercises NtkoEspFile's round trip on stamp files: create one from a PNG with an issuer, name
 * and password, write its raw bytes to disk, decode them back, and re-key the file with
 * modProperties. setUp loads the natives first, because every call here goes through
 * NativesHelper. It also writes a solid red 40 by 30 PNG that the tests pass to create. Failures
 * come back as an error string on the returned object rather than as exceptions. The one exception
 * is create, which returns null when its input is not an image.
 */
package com.evtania.app.docsign.params;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evtania.app.utils.NativesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * ESP stamp files through the SDK's native codec (the JNI shim and its Java replacement).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NtkoEspFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File image;

    @Before
    public void setUp() throws Exception {
        NativesHelper.load();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        image = tmp.newFile("stamp.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void createdStampDecodesWithItsPasswordOnly() throws Exception {
        NtkoEspFile created = NtkoEspFile.create("计算中心", "公章", image, "123456");
        assertNotNull(created);
        assertFalse(created.hasError());
        assertEquals(40, created.getWidth());
        assertEquals(30, created.getHeight());
        // The serial number of a created stamp is expected to be 32 characters long.
        assertEquals(32, created.getSerialNumber().length());

        File esp = tmp.newFile("stamp.esp");
        Files.write(esp.toPath(), created.getRawBytes());
        NtkoEspFile decoded = NtkoEspFile.decode(esp, "123456");
        assertEquals("公章", decoded.getName());
        assertEquals("计算中心", decoded.getIssuer());
        // The decoded image must match the PNG file byte for byte, not just be a re-encoded
        // picture.
        assertArrayEquals(Files.readAllBytes(image.toPath()), decoded.getImageBytes());

        // A wrong password still returns an object; hasError and getError carry the reason.
        NtkoEspFile wrong = NtkoEspFile.decode(esp, "654321");
        assertTrue(wrong.hasError());
        assertEquals("印章密码错误", wrong.getError());

        // modProperties rewrites the file on disk, so afterwards only the new password decodes it
        // and the old one fails.
        NtkoEspFile modified = NtkoEspFile.modProperties("签章中心", "合同章", esp, "123456", "abcdef");
        assertEquals("合同章", modified.getName());
        assertEquals("合同章", NtkoEspFile.decode(esp, "abcdef").getName());
        assertTrue(NtkoEspFile.decode(esp, "123456").hasError());
    }

    @Test
    public void notAnImageOrNotAStampFileFails() throws Exception {
        File text = tmp.newFile("text.png");
        Files.write(text.toPath(), "not an image".getBytes("UTF-8"));
        // create returns null for bytes that are not an image. decode of the same file instead
        // returns an object whose error says the stamp file is damaged.
        assertEquals(null, NtkoEspFile.create("a", "b", text, "1"));
        NtkoEspFile damaged = NtkoEspFile.decode(text, "1");
        assertEquals("印章文件已损坏", damaged.getError());
    }
}
