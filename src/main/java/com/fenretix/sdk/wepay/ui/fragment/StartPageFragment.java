/*
 * Start page of the face check: a button that launches SilentLivenessActivity once storage and
 * camera permissions are held, plus an error line. A click either launches at once or requests the
 * missing permissions, and onRequestPermissionsResult launches once all are granted. On each
 * resume the fragment reads two values from its arguments. The state picks the start or try-again
 * label. The result code, under FaceActivity's EXTRA_RESULT_CODE key, is passed to
 * showErrorMessage, which shows a matching message or hides the line. The launch goes through the
 * host activity with request code 0, and the button stays disabled until the next onResume.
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

public class StartPageFragment extends AbstractFragment {
    public static final String EXTRA_STATE = "extra_state";
    /**
     * Error line under the button; its text and visibility are set only by showErrorMessage.
     */
    private TextView mErrorMessageView = null;
    private TextView mButtonView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webox_fragment_start_page, container, false);

        mErrorMessageView = view.findViewById(R.id.txt_error);

        mButtonView = view.findViewById(R.id.btn_start);
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Null after both checks means both permissions are already granted and the launch
                // can go ahead directly.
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
                    // Code 0 is matched in onRequestPermissionsResult, which launches only if
                    // allGranted accepts the results.
                    requestPermissions(target, 0);
                }
            }
        });
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so the
        // Constants values must be valid colors.
        view.findViewById(R.id.btn_start).setBackgroundColor(Color.parseColor(Constants.buttonColor));
        ((TextView)view.findViewById(R.id.btn_start)).setTextColor(Color.parseColor(Constants.buttonTextColor));

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();


        // Without arguments the start state is used and showErrorMessage is not called, leaving
        // the error line as the layout defines it.
        int currentState = FaceActivity.Companion.getSTATE_START();
        if (getArguments() != null) {
            currentState = getArguments().getInt(EXTRA_STATE, FaceActivity.Companion.getSTATE_START());
            // -1 is the fallback when no result code was passed; showErrorMessage hides the line
            // for it.
            showErrorMessage(getArguments().getInt(FaceActivity.Companion.getEXTRA_RESULT_CODE(), -1));
        }

        mButtonView.setText(currentState == FaceActivity.Companion.getSTATE_START() ? R.string.txt_start_detect : R.string.txt_detect_again);
        // Re-enables the button that startLivenessActivity disabled, once the user is back on this
        // page.
        mButtonView.setEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (allGranted(grantResults)) {
                startLivenessActivity();
            } else {
                // Missing permissions only produce this toast; the liveness screen is not opened.
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startLivenessActivity() {
        getActivity().startActivityForResult(new Intent(getActivity(), SilentLivenessActivity.class), 0);
        // Disabled so a second tap cannot start another liveness screen before the first one
        // shows.
        mButtonView.setEnabled(false);
    }

    /**
     * Maps a result code to a message, such as code 9 to the timeout text and code 14 to the
     * server error text. Codes 2 and 3 share the permission text, and 8, 17 and 18 share the
     * license text. Any code not listed, such as -1, 1 or 13, hides the line.
     */
    private void showErrorMessage(int errorCode) {
        int id;
        switch (errorCode) {
            case 0:
                id = R.string.txt_error_canceled;
                break;
            case 2:
                id = R.string.txt_error_permission;
                break;
            case 3:
                id = R.string.txt_error_permission;
                break;
            case 4:
                id = R.string.txt_error_license_not_found;
                break;
            case 5:
                id = R.string.txt_error_state;
                break;
            case 6:
                id = R.string.txt_error_license_expire;
                break;
            case 7:
                id = R.string.txt_error_license_package_name;
                break;
            case 8:
            case 17:
            case 18:
                id = R.string.txt_error_license;
                break;
            case 9:
                id = R.string.txt_error_timeout;
                break;
            case 10:
                id = R.string.txt_error_model;
                break;
            case 11:
                id = R.string.txt_error_model_not_found;
                break;
            case 12:
                id = R.string.error_api_key_secret;
                break;
            case 14:
                id = R.string.error_server;
                break;
            case 15:
                id = R.string.txt_detect_fail;
                break;
            case 20:
                id = R.string.txt_error_network_timeout;
                break;
            case 21:
                id = R.string.invalid_arguments;
                break;
            default:
                id = -1;
                break;
        }
        // -1 is the "no message" marker set by the default branch.
        if (id > -1) {
            mErrorMessageView.setVisibility(View.VISIBLE);
            mErrorMessageView.setText(id);
        } else {
            mErrorMessageView.setVisibility(View.GONE);
        }
    }
}
