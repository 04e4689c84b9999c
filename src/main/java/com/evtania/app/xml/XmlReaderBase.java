/*
 * Empty abstract base for XML reader types; it declares no members.
 */
package com.evtania.app.xml;

public abstract class XmlReaderBase {
}
