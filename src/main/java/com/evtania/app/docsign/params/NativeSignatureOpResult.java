/*
 * Immutable value returned by native signing in DocsignApi; fields are set once in the constructor
 * and only read afterwards.
 */
package com.evtania.app.docsign.params;

import java.io.File;

/**
 * 数字签名操作结果：1 为成功，签名后的文件与签名域名称
 */
public class NativeSignatureOpResult {

    private final int code;
    private final File resultFile;
    private final String fieldName;

    public NativeSignatureOpResult(int code, File resultFile, String fieldName) {
        this.code = code;
        this.resultFile = resultFile;
        this.fieldName = fieldName;
    }

    public int getCode() {
        return code;
    }

    public File getResultFile() {
        return resultFile;
    }

    public String getFieldName() {
        return fieldName;
    }
}
