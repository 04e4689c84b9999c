/*
 * Strategy for reading and applying a file's permissions, carried as a ZipMarker.
 */
package com.evtania.app.zip;

import java.io.File;

public interface ZTFilePermissionsStrategy {
    ZipMarker getPermissions(File file);

    void setPermissions(File file, ZipMarker mode);
}
