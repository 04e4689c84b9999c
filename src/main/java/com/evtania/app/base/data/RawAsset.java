/*
 * Contract for loading a named asset as a stream or as bytes, and for extracting to disk and
 * checking it.
 */
package com.evtania.app.base.data;

import java.io.InputStream;

public interface RawAsset {

    InputStream loadStream(String filename);

    byte[] loadBytes(String filename);

    boolean extractToDisk();

    boolean checkDisk();

}
