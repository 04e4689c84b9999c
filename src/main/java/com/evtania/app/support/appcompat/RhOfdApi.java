/*
 * Declares the OFD entry points: each open call takes Params for the document and
 * OfdReaderProperties for the reader, with separate local and server variants.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.ofd.params.OfdReaderProperties;
import com.evtania.app.support.Params;

/**
 * Opening OFD documents in the SDK's OFD viewer.
 */
public interface RhOfdApi {

    Params getOfdParams();

    OfdReaderProperties getOfdReaderProperties();

    void openLocalOfdDocument(Params ofdParams, OfdReaderProperties properties);

    void openServerOfdDocument(Params ofdParams, OfdReaderProperties properties);
}
