package com.fenretix.sdk.wepay.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The face screen's fragments: each starts with an empty arguments bundle, which FaceActivity fills
 * with the state and the liveness result it hands on.
 */
public abstract class AbstractFragment extends Fragment {
    public AbstractFragment() {
        setArguments(new Bundle());
    }

    /** Whether a permission request was answered and every permission in it granted. */
    static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
