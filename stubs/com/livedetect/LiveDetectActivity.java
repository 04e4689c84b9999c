// Stands in for the action liveness SDK's detection screen (com.livedetect.LiveDetectActivity).
package com.livedetect;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import facecamera.FaceFrame;

/**
 * Stands in for the action liveness SDK's detection screen: it opens the camera, asks the user to
 * face it, and answers with the first preview frame: a face found passes ("check_pass", the face
 * picture in "pic_result"), a frame without one fails ("mRezion"). With no frame within
 * selectActionsNum x singleActionDectTime seconds it fails on time. Back cancels. The actions
 * themselves (blinking, nodding...) are the engine's and not checked.
 */
public class LiveDetectActivity extends Activity {
    private Camera camera;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle set = getIntent().getBundleExtra("comprehensive_set");
        int actions = 3;
        int seconds = 8;
        if (set != null) {
            actions = set.getBoolean("isRandomable") ? Integer.parseInt(set.getString("selectActionsNum", "3"))
                    : set.getString("actions", "01").length();
            seconds = Integer.parseInt(set.getString("singleActionDectTime", "8"));
        }
        TextView prompt = new TextView(this);
        prompt.setText("请正对屏幕，按提示完成" + actions + "个动作");
        setContentView(prompt);
        camera = Camera.open();
        camera.setPreviewCallback((data, cam) -> {
            Camera.Size size = cam.getParameters().getPreviewSize();
            answer(FaceFrame.findFace(data, size.width, size.height), "未检测到人脸");
        });
        camera.startPreview();
        handler.postDelayed(() -> answer(null, "动作超时"), actions * seconds * 1000L);
    }

    private void answer(byte[] face, String failure) {
        if (isFinishing()) {
            return;
        }
        Bundle result = new Bundle();
        result.putBoolean("check_pass", face != null);
        result.putByteArray("pic_result", face);
        result.putString("mMove", "");
        result.putString("mRezion", face != null ? "" : failure);
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        camera.setPreviewCallback(null);
        camera.release();
        super.onDestroy();
    }
}
