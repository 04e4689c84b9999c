/*
 * Declares static native methods that read bytes, or count the bytes available, for an integer
 * file descriptor.
 */
package com.evtania.app.base.data;

public class NativeFileStream {

    public static native byte[] read(int fd, int expected);

    public static native int getAvailableBytes(int fd);

    public static native byte[] readFully(int fd, int expectedSize);

}
