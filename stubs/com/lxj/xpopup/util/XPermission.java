// Stand-in for XPopup's permission helper (XPopup is not served): the answer callback.
package com.lxj.xpopup.util;

public class XPermission {
    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }
}
