/*
 * Declares an empty public class Link in the viewer package.
 */
package com.evtania.app.pdf.viewer;

public class Link {
}
