package com.evtania.app.signserver;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

/**
 * Hears which of the sign server's stamps the user picked.
 */
public interface NtkoSignServerStampSelectCallback {

    void onSelectSignServerStamp(SignServerRegisteredStamp stamp);
}
