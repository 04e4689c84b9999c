/*
 * Inflates zlib-compressed data in three ways: a whole byte array into a new array, a byte array
 * into a buffer the caller supplies, or an input stream wrapped so it decompresses as it is read.
 * The array form has a strict mode, which gives null on any error, and a lenient mode, which
 * returns the output decoded before the error.
 */
package com.evtania.app.pdf.toolbox.util;

import com.evtania.app.pdf.toolbox.IOException;
import com.evtania.app.support.RhLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class FlateUtils {

    /**
     * Read buffer size, used only in strict mode.
     */
    private static final int BUFF_SIZE = 4092;

    public static byte[] inflate(byte[] in, boolean strict) {
        ByteArrayInputStream stream = new ByteArrayInputStream(in);
        InflaterInputStream zip = new InflaterInputStream(stream);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Lenient mode reads one byte per call, so when a corrupt stream throws, out already holds
        // every byte returned before the failure, and the catch returns those bytes.
        byte[] b = new byte[strict ? BUFF_SIZE : 1];
        try {
            for (;;) {
                int read = zip.read(b);
                if (read < 0)
                    break;
                out.write(b, 0, read);
            }
            zip.close();
            out.close();
            return out.toByteArray();
        }
        // Unless strict, keep whatever was inflated before the error
        catch (Exception e) {
            if (strict)
                return null;
            else
                return out.toByteArray();
        } finally {
            // The streams are closed again here because the try may leave early through the catch.
            // A second close of either stream has no further effect.
            try {
                zip.close();
                out.close();
            } catch (Exception e) {
                RhLogger.e(e.getMessage(), e);
            }
        }
    }

    /**
     * Fills altRaw from its start with at most altRaw.length decompressed bytes. Output beyond
     * that length is dropped, and a shorter result leaves the tail of altRaw unchanged. The
     * toolbox IOException is thrown without a throws clause, so it is unchecked.
     */
    public static void inflateInto(byte[] trimRaw, byte[] altRaw) {
        // Perform decompression of image
        Inflater inflater = new Inflater();
        inflater.setInput(trimRaw);
        try {
            inflater.inflate(altRaw);
        } catch (DataFormatException e) {
            throw new IOException("Cannot inflate TIFF image.");
        } finally {
            // Frees the inflater's native memory on both success and failure.
            inflater.end();
        }
    }

    public static InputStream wrapInflater(InputStream delegate) {
        return new InflaterInputStream(delegate, new Inflater());
    }

}
