// Part of the XXPermissions stand-in: an empty screen that asks Android for the permissions and
// hands the answer to the waiting callback.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionActivity extends Activity {
    static final String EXTRA = "permissions";
    static OnPermissionCallback pending;
    private OnPermissionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pending;
        pending = null;
        requestPermissions(getIntent().getStringArrayExtra(EXTRA), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        finish();
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            // Unlike XXPermissions, which hands back the full requested list, this stub reports
            // only the permissions still missing when request() ran; those already granted then
            // are left out here and in the partial list below.
            callback.onGranted(Arrays.asList(permissions), true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
        boolean never = false;
        for (String p : denied) {
            never |= !shouldShowRequestPermissionRationale(p);
        }
        callback.onDenied(denied, never);
    }
}
