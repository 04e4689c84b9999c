/*
 * IOException subtype thrown by the OFD reading code, built from a message, a cause, or both.
 */
package com.evtania.app.ofd.io;

import java.io.IOException;

public class OfdIOException extends IOException {

  public OfdIOException(String message) {
    super(message);
  }

  public OfdIOException(String message, Throwable cause) {
    super(message, cause);
  }

  public OfdIOException(Throwable cause) {
    super(cause);
  }
}
