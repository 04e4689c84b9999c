/*
 * Wraps one stamp read from the document around its V8Stamp data.
 */
package com.evtania.app.pdf.params;

/**
 * 文档中读出的一个印章
 */
public class NativeStampEntry {

    private final V8Stamp stampData;

    public NativeStampEntry(V8Stamp stampData) {
        this.stampData = stampData;
    }

    public V8Stamp getStampData() {
        return stampData;
    }
}
