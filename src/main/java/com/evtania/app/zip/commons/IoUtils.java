package com.evtania.app.zip.commons;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * IO 工具类。
 */
public class IoUtils {

    /**
     * The default buffer size (4096) used by
     * {@link #copyLarge(InputStream, OutputStream)}.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * Represents the end-of-file (or stream).
     */
    private static final int EOF = -1;

    static {
        char separator = File.separatorChar;
        StringBuilderWriter buf = new StringBuilderWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        buf.toString();
        out.close();
    }

    /**
     * Unconditionally close an <code>InputStream</code>.
     * <p>
     * Equivalent to {@link InputStream#close()}, except any exceptions will be ignored.
     *
     * @param inputStream A (possibly null) InputStream
     */
    public static void closeQuietly(final InputStream inputStream) {
        // The cast selects the Closeable overload. Without it this call would resolve to itself
        // and recurse.
        closeQuietly((Closeable) inputStream);
    }

    /**
     * Copies all bytes from an <code>InputStream</code> to an
     * <code>OutputStream</code> using a freshly allocated buffer.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws IOException if an I/O error occurs
     */
    public static long copyLarge(final InputStream input, final OutputStream output)
            throws IOException {
        // A new 4096-byte buffer on each call, so concurrent copies never share one.
        return copyWithBuffer(input, output, new byte[(int) DEFAULT_BUFFER_SIZE]);
    }

    /**
     * Unconditionally close a <code>Closeable</code>.
     * <p>
     * Equivalent to {@link Closeable#close()}, except any exceptions will be ignored.
     * </p>
     *
     * @param closeable the object to close, may be null
     */
    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }

    /**
     * Returns a byte array containing the data from the specified input stream.
     *
     * @param in The input stream to read from
     * @return the byte array that was read
     * @throws IOException if an I/O error occurs
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        // Reads until end of stream and returns everything read. An empty stream gives a
        // zero-length array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The byte count is not needed here, so a -1 for huge streams does no harm.
        copyInt(in, out);
        return out.toByteArray();
    }

    /**
     * Copies bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     * <p>
     * Large streams (over 2GB) will return a bytes copied value of
     * <code>-1</code> after the copy has completed since the correct
     * number of bytes cannot be returned as an int.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied, or -1 if &gt; Integer.MAX_VALUE
     * @throws IOException if an I/O error occurs
     */
    public static int copyInt(final InputStream input, final OutputStream output) throws IOException {
        final long count = copyLarge(input, output);
        // A count above Integer.MAX_VALUE cannot fit an int and is reported as -1. For example,
        // 3,000,000,000 bytes gives -1.
        if (count > Integer.MAX_VALUE) {
            return EOF;
        }
        return (int) count;
    }

    /**
     * The buffer must have non-zero length. With an empty buffer, read returns 0 and this loop
     * never ends.
     */
    public static long copyWithBuffer(final InputStream input, final OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0;
        int n;
        // Stops only at end of stream (-1). Reads shorter than the buffer are normal.
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            // Counted as a long so streams over 2 GB do not overflow.
            count += n;
        }
        return count;
    }
}
