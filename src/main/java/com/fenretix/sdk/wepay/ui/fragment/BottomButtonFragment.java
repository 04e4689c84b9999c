/*
 * Shows the start button of the face check. A click checks the storage and camera permissions. If
 * both are held, SilentLivenessActivity starts at once; otherwise the missing ones are requested,
 * and onRequestPermissionsResult starts it once they are granted. The launch goes through the host
 * activity with request code 0, so the result is handled there rather than in this fragment. The
 * button is disabled on launch and enabled again in onResume, which picks its label from the
 * EXTRA_STATE argument.
 */
package com.fenretix.sdk.wepay.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.constant.Constants;
import com.fenretix.sdk.wepay.other.liveness.silent.SilentLivenessActivity;
import com.fenretix.sdk.wepay.ui.activity.FaceActivity;

import java.util.ArrayList;
import java.util.List;

public class BottomButtonFragment extends AbstractFragment {
    /**
     * Bundle key for the state read in onResume; with no arguments or no such key, the start state
     * is assumed.
     */
    public static final String EXTRA_STATE = "extra_state";
    private TextView mButtonView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webox_fragment_bottom_button, container, false);

        mButtonView = view.findViewById(R.id.btn_start);
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null while both permissions are held, so null after both checks means
                // nothing needs requesting.
                List<String> permissions = null;
                if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    if (permissions == null) permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.CAMERA);
                }
                if (permissions == null) {
                    startLivenessActivity();
                } else {
                    String[] target = new String[permissions.size()];
                    permissions.toArray(target);
                    // Request code 0 is the only one onRequestPermissionsResult reacts to.
                    requestPermissions(target, 0);
                }
            }
        });
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // Constants values must be valid color strings such as "#RRGGBB".
        view.findViewById(R.id.btn_start).setBackgroundColor(Color.parseColor(Constants.buttonColor));
        ((TextView)view.findViewById(R.id.btn_start)).setTextColor(Color.parseColor(Constants.buttonTextColor));
        ((TextView)view.findViewById(R.id.txt_copyright)).setText(getResources().getString(R.string.txt_copyright));

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        int currentState = FaceActivity.Companion.getSTATE_START();
        if (getArguments() != null) {
            currentState = getArguments().getInt(EXTRA_STATE, FaceActivity.Companion.getSTATE_START());
        }

        // Only STATE_START gives the start label; any other state value gives the try-again label.
        mButtonView.setText(currentState == FaceActivity.Companion.getSTATE_START() ? R.string.txt_start_detect : R.string.txt_detect_again);
        // Undoes the disabling done in startLivenessActivity, so the button works again when the
        // user comes back.
        mButtonView.setEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (allGranted(grantResults)) {
                startLivenessActivity();
            } else {
                // The liveness screen is not opened in this case; only the toast appears.
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startLivenessActivity() {
        getActivity().startActivityForResult(new Intent(getActivity(), SilentLivenessActivity.class), 0);
        // Disabling stops a second tap from launching the liveness screen twice before it appears.
        mButtonView.setEnabled(false);
    }
}
