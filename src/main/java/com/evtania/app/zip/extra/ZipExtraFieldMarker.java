/*
 * Final, member-less Cloneable class; ZipExtraField returns it for header IDs and lengths.
 */
package com.evtania.app.zip.extra;

public final class ZipExtraFieldMarker implements Cloneable {

}
