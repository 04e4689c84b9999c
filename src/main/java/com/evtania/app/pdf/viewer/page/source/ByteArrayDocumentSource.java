/*
 * Opens a document from bytes in memory by passing the stored array and the optional password to
 * the render core. The context argument is not used, and the constructor keeps the caller's array
 * itself rather than a copy.
 */
package com.evtania.app.pdf.viewer.page.source;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtania.app.jni.DocumentHandle;
import com.evtania.app.jni.PDFRenderSDK;

import java.io.IOException;

/**
 * 字节数组文档源
 */
public class ByteArrayDocumentSource implements DocumentSource {
    private byte[] data;

    public ByteArrayDocumentSource(byte[] data) {
        this.data = data;
    }

    @Nullable
    @Override
    public DocumentHandle createDocument(@NonNull Context context, @NonNull PDFRenderSDK core, @Nullable String password)
            throws IOException {
        return core.openMemoryDocument(data, password);
    }
}
