package com.evtania.app.support.appcompat;

import com.evtania.app.support.Params;

import java.util.List;
import java.util.Map;

/**
 * Decodes and encodes the bytes of encrypted documents. Implementations are registered by class
 * (DocumentsLibrary.registerDocumentDataProvider) and created with their no-argument constructor;
 * the first one that is assignable for a transfer does its work.
 */
public interface DocumentDataProvider {

    enum CallbackType {
        DOWNLOAD,
        UPLOAD
    }

    boolean isAssignableFor(String documentId, Map<String, String> headers, Map<String, List<String>> parameters,
                            Params.DataType dataType, CallbackType callbackType);

    byte[] decode(byte[] encryptData) throws Exception;

    byte[] encode(byte[] plainData) throws Exception;
}
