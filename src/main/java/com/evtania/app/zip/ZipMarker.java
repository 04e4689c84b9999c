/*
 * Empty package-private class; ZTFilePermissionsStrategy passes it as a permission value.
 */
package com.evtania.app.zip;

class ZipMarker {
}
