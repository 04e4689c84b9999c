package com.evtania.app.base.activation;

import android.content.Context;
import android.provider.Settings;

import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.MD5Utils;

/**
 * The id a licence is bound to: the device's Android id together with the app's package.
 */
public class PseudoId {

    public static String createApplicationId() {
        Context context = ContextUtils.getApplicationContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Utils.encodeToString(androidId + "@" + context.getPackageName()).toUpperCase();
    }
}
