package com.evtania.app.signserver;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.util.List;
import java.util.Map;

/**
 * The stamps a user holds on the sign server, or why they could not be loaded.
 */
public interface NtkoSignServerStampsLoadCallback {

    void onLoadStamps(List<SignServerRegisteredStamp> stamps, Map<String, List<String>> responseHeaders);

    void onLoadStampsFailed(Throwable error);
}
