/*
 * Gathers the operations of the three format interfaces behind one type. A caller holding this
 * reference can initialise the licence, register listeners and interceptors, and then open any
 * supported format.
 */
package com.evtania.app.support.appcompat;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.evtania.app.base.event.MessagePoster;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.callback.LifecycleListener;

import java.util.List;

/**
 * One instance of the document SDK, made by DocumentsLibrary.newSDKInstance for an activity:
 * its licence initialisation, life-cycle listeners, HTTP customisation and interceptors, and the
 * PDF, WPS and OFD document APIs.
 */
public interface RhDocumentApi extends RhPDFApi, RhWPSApi, RhOfdApi {

    /**
     * Both listener methods return RhDocumentApi, which lets registration calls be chained.
     */
    RhDocumentApi addLifecycleListener(LifecycleListener lifecycleListener);

    RhDocumentApi removeLifecycleListener(LifecycleListener lifecycleListener);

    List<LifecycleListener> getLifecycleListeners();

    MessagePoster createMessagePoster();

    void destroy();

    String getBuildNumber();

    String getSDKName();

    int getSDKVersion();

    Activity getContext();

    String getCurrentEventPrefix();

    CustomFields getCustomFields();

    /**
     * Headers, URL queries and custom fields all share the CustomFields type, so passing the wrong
     * one still compiles.
     */
    CustomFields getHttpHeaders();

    CustomFields getUrlRequestQueries();

    DownloadInterceptor getDownloadInterceptor();

    void setDownloadInterceptor(DownloadInterceptor interceptor);

    UploadInterceptor getUploadInterceptor();

    void setUploadInterceptor(UploadInterceptor interceptor);

    SDKInitParams getInitParams();

    boolean isInitialized();

    void setFragmentManager(FragmentManager fragmentManager);

    /**
     * init takes the serial number first and the WPS code second, while initialize(String, String)
     * takes them the other way round; both are plain Strings, so a swapped call still compiles.
     */
    RhDocumentApi init(String serialNumber, String wpsSerialCode);

    RhDocumentApi initialize(String serialNumber);

    RhDocumentApi initialize(Product product, String serialNumber);

    RhDocumentApi initialize(Product product, String wpsSerialCode, String serialNumber);

    RhDocumentApi initialize(String wpsSerialCode, String serialNumber);
}
