/*
 * Skips, copies and fully reads bytes from InputStreams or a RandomAccessFileOrArray. Each method
 * works on the caller's stream at its current position and leaves closing it to the caller.
 */
package com.evtania.app.pdf.toolbox.util;

import com.evtania.app.pdf.toolbox.source.EscapeSequences;
import com.evtania.app.pdf.toolbox.source.RandomAccessFileOrArray;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    static {
        // Calls EscapeSequences.of once for each of five backslash escape strings when the class
        // first loads, and discards the results.
        EscapeSequences.of("\\r");
        EscapeSequences.of("\\n");
        EscapeSequences.of("\\t");
        EscapeSequences.of("\\b");
        EscapeSequences.of("\\f");
    }

    /**
     * Stops without error as soon as skip returns 0 or less, for example at end of stream, so
     * fewer than requested bytes may be skipped.
     */
    public static void skipFully(InputStream in, long requested) throws IOException {
        long skipped;
        while (requested > 0 && ((skipped = in.skip(requested)) > 0)) {
            requested -= skipped;
        }

    }

    public static void copy(InputStream source, OutputStream destination) throws IOException {
        int bufferSize = 1<<16;
        byte[] buffer = new byte[bufferSize];
        int read;
        // The loop ends on a read of 0 as well as on -1.
        while ((read = source.read(buffer, 0, bufferSize)) > 0) {
            destination.write(buffer, 0, read);
        }
    }

    /**
     * Same loop as the stream version, reading from the source's current position until a read
     * returns 0 or less.
     */
    public static void copy(RandomAccessFileOrArray fsource, OutputStream destination) throws IOException {
        int bufferSize = 1<<16;
        byte[] buffer = new byte[bufferSize];
        int read;
        while ((read = fsource.read(buffer, 0, bufferSize)) > 0) {
            destination.write(buffer, 0, read);
        }
    }

    /**
     * Reads from {@code input} until EOF and returns the bytes contained.
     */
    public static byte[] readAllBytes(InputStream input) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (;;) {
            int n = input.read(buffer);
            // A read of 0 ends the loop just as end of stream does.
            if (n < 1) {
                break;
            }
            output.write(buffer, 0, n);
        }
        output.close();
        return output.toByteArray();
    }


    /**
     * Fills exactly b[off] to b[off+len-1], looping because a single read may return fewer bytes.
     * If the stream ends first it throws EOFException, and the bytes already read stay in b. With
     * len 0 it returns at once.
     */
    public static void readFully(InputStream is, byte[] b, int off, int len) throws IOException {
        if (len < 0)
            throw new IndexOutOfBoundsException();
        int n = 0;
        while (n < len) {
            int count = is.read(b, off + n, len - n);
            if (count < 0)
                throw new EOFException();
            n += count;
        }
    }

}
