/*
 * Opens a document from a file: the file is opened read-only as a ParcelFileDescriptor, which is
 * handed with the optional password to the render core. If the file cannot be opened, open throws
 * FileNotFoundException, an IOException, before the core is called.
 */
package com.evtania.app.pdf.viewer.page.source;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtania.app.jni.DocumentHandle;
import com.evtania.app.jni.PDFRenderSDK;

import java.io.File;
import java.io.IOException;

/**
 * 文件文档源
 */
public class FileDocumentSource implements DocumentSource {
    private File file;

    public FileDocumentSource(@NonNull File file) {
        this.file = file;
    }

    @Nullable
    @Override
    public DocumentHandle createDocument(@NonNull Context context, @NonNull PDFRenderSDK core, @Nullable String password)
            throws IOException {
        ParcelFileDescriptor fd =
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        return core.openDocument(fd, password);
    }
}
