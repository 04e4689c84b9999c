/*
 * Converts an IOException into the unchecked ZipException, which is thrown inside the helper
 * itself.
 */
package com.evtania.app.zip;

import java.io.IOException;

class ZipErrors {
    static ZipException toZipException(IOException ioException) {
        throw new ZipException(ioException);
    }
}
