package com.evtania.app.support.appcompat;

import android.os.Parcelable;

import java.io.File;
import java.util.Map;

/**
 * A document upload as it is about to be sent; an UploadInterceptor may hand back another.
 */
public interface UploadInfo extends Parcelable {

    boolean isIntercepted();

    File getFile();

    String getUploadAddress();

    String getFileUploadFieldName();

    Map<String, File> getFiles();

    boolean isMultipleAttachments();

    Map<String, String> getHttpHeaders();

    Map<String, String> getFormFields();

    boolean encodeURIComponent();
}
