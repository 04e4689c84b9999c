/*
 * Adapts the shared document-signing API to Android: loading the class loads the native libraries
 * and registers a crypto provider. The overrides turn off image-based signature loading and supply
 * the licensee name and SDK label.
 */
package com.evtania.app.jni;

import android.content.Context;

import com.evtania.app.R;
import com.evtania.app.base.activation.Licensed;
import com.evtania.app.base.activation.Provision;
import com.evtania.app.docsign.jni.DocsignApi;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.NativesHelper;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class DocsignAndroidApi extends DocsignApi {
    static {
        NativesHelper.load();
        // Position 1 makes the bundled Bouncy Castle provider the first one consulted for every
        // algorithm lookup.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    @Override
    protected boolean loadDigitalSignatureWithImage() {
        return false;
    }

    @Override
    protected String getLicensedName() {
        final Provision provision = new Provision();
        final Licensed licensed = provision.getLicensed();
        // A missing or invalid licence yields a fixed evaluation label instead of the corporation
        // name.
        if (licensed == null || !licensed.valid()) {
            return "评估专用演示版";
        }
        return provision.getCorporationName();
    }

    @Override
    protected String getSDKSignature() {
        final Context context = ContextUtils.getApplicationContext();
        // Without an application context the string resources can't be read, so a hard-coded label
        // is returned.
        if (context == null) {
            return "NTKO Office SDK for Android";
        }
        return context.getString(R.string.mosdk_app_signature_name) + " " + context.getString(R.string.mosdk_app_build_info);
    }

}
