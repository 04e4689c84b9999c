package com.fenretix.sdk.wepay.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenretix.sdk.wepay.R;

/**
 * Result page of the silent liveness check: shown by FaceActivity when the check passed.
 */
public class ResultFragment extends AbstractFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webox_fragment_result, container, false);
    }
}
