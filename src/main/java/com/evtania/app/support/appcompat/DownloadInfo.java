package com.evtania.app.support.appcompat;

import android.os.Parcelable;

import java.util.Map;

/**
 * A document download as it is about to be sent; a DownloadInterceptor may hand back another.
 */
public interface DownloadInfo extends Parcelable {

    String getDownloadAddress();

    Map<String, String> getHttpHeaders();

    Map<String, String> getQueryParameters();

    boolean encodeURIComponent();
}
