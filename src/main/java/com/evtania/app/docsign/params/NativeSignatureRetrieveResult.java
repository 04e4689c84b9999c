/*
 * Wraps the signatures loaded from a document; a null list is replaced by an empty one, so
 * getSignatures never returns null.
 */
package com.evtania.app.docsign.params;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档中读出的数字签名
 */
public class NativeSignatureRetrieveResult {

    private final List<NativeSignatureEntry> signatures;

    public NativeSignatureRetrieveResult(List<NativeSignatureEntry> signatures) {
        this.signatures = signatures == null ? new ArrayList<NativeSignatureEntry>() : signatures;
    }

    public List<NativeSignatureEntry> getSignatures() {
        return signatures;
    }
}
