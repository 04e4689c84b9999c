package com.fenretix.sdk.wepay.ui.fragment;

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
}
