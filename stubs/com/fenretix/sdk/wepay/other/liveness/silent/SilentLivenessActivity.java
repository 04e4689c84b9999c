// Stands in for the silent liveness SDK's detection screen (the engine behind SilentLivenessActivity).
package com.fenretix.sdk.wepay.other.liveness.silent;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.TextView;

import facecamera.FaceFrame;

/**
 * Stands in for the silent liveness engine's screen: it opens the camera and answers with the first
 * preview frame: a face found is RESULT_OK with the face picture (extra "image"), a frame without
 * one is result code 15 (detection failed). Back cancels (code 0).
 */
public class SilentLivenessActivity extends Activity {
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setText("请正对屏幕");
        setContentView(prompt);
        camera = Camera.open();
        camera.setPreviewCallback((data, cam) -> {
            if (isFinishing()) {
                return;
            }
            Camera.Size size = cam.getParameters().getPreviewSize();
            byte[] face = FaceFrame.findFace(data, size.width, size.height);
            if (face != null) {
                setResult(RESULT_OK, new Intent().putExtra("image", face));
            } else {
                setResult(15);
            }
            finish();
        });
        camera.startPreview();
    }

    @Override
    protected void onDestroy() {
        camera.setPreviewCallback(null);
        camera.release();
        super.onDestroy();
    }
}
