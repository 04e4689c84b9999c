package com.evtania.app.pdf.viewer.page.source;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtania.app.jni.DocumentHandle;
import com.evtania.app.jni.PDFRenderSDK;

import java.io.IOException;

/**
 * 文档源
 */
public interface DocumentSource {
    /**
     * 创建文档
     */
    @Nullable
    DocumentHandle createDocument(@NonNull Context context, @NonNull PDFRenderSDK core, @Nullable String password)
            throws IOException;
}
