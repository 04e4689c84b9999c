// Stand-in for XPopup (not served): the overlay-permission question (answered from the
// system's "draw over other apps" setting, no settings screen is opened) and the builder that
// shows a custom popup.
package com.lxj.xpopup;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.util.XPermission;

public class XPopup {
    public static void requestOverlayPermission(Context context, XPermission.SimpleCallback callback) {
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isDestroyOnDismiss(boolean b) {
            return this;
        }

        public Builder isLightStatusBar(boolean b) {
            return this;
        }

        public Builder autoOpenSoftInput(boolean b) {
            return this;
        }

        public Builder enableShowWhenAppBackground(boolean b) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView view) {
            return view;
        }
    }
}
