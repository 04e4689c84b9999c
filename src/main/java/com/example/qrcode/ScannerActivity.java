/*
 * Runs a camera preview behind a ScannerView frame and decodes preview frames with ZXing until one
 * yields text. Permission is asked for in onCreate, and the camera is opened from surfaceCreated,
 * onResume or the permission result, whichever comes once both the permission and a usable surface
 * exist. Only one frame is in flight at a time: a one-shot preview callback hands it to a
 * single-thread executor, and the main thread either asks for the next frame or posts the result
 * and finishes. onPause releases the camera, and onDestroy stops the executor.
 */
package com.example.qrcode;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qrcode.view.ScannerView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans a QR code or bar code with the camera. The frame's size and top padding come from the
 * extras scan_frame_width, scan_frame_height and scan_frame_top_padding (pixels). The text found is
 * posted as an EventScanner, and the screen closes.
 */
public class ScannerActivity extends SetActionBarActivity implements Camera.PreviewCallback {
    private static final String TAG = "ScannerActivity";
    private static final int REQUEST_CAMERA = 1;

    /**
     * A single thread decodes frames one after another, so the shared MultiFormatReader is never
     * used by two decodes at once.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceView surface;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_scanner);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.title_qr_code_or_banner_code);
        findViewById(R.id.iv_title_left_first).setOnClickListener(v -> finish());
        surface = findViewById(R.id.surface);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Without the permission, nothing opens here; onRequestPermissionsResult opens the
                // camera once it is granted.
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        ScannerView scanView = findViewById(R.id.scan_view);
        scanView.setFrame(getIntent().getIntExtra("scan_frame_width", 0),
                getIntent().getIntExtra("scan_frame_height", 0),
                getIntent().getIntExtra("scan_frame_top_padding", 0));
        // The result arrives in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since this activity asks for the camera alone; a
        // refusal closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, R.string.scanner_no_camera_permission, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera released in onPause; openCamera's guard keeps this and surfaceCreated
        // from opening it twice.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        decoder.shutdownNow();
    }

    private void openCamera() {
        // Returns when a camera is already held, or when the holder has a surface that is not yet
        // valid; surfaceCreated will call again once it is.
        if (camera != null || surface.getHolder().getSurface() != null
                && !surface.getHolder().getSurface().isValid()) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surface.getHolder());
            camera.startPreview();
            // A one-shot callback delivers a single frame; onDecoded asks for the next, so frames
            // never queue up behind a slow decode.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Log.e(TAG, "openCamera: ", e);
            // Releases whatever was opened before the failure and clears camera, so a later
            // openCamera can try again.
            closeCamera();
            Toast.makeText(this, R.string.scanner_no_camera_permission, Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame is delivered to a released
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * One preview frame (NV21: its first width*height bytes are the luminance). It is decoded off
     * the main thread; without a code in it the next frame is asked for.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The size is read here on the callback's thread, before the decode task runs and perhaps
        // after onPause has released the camera.
        Camera.Size size = cam.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        decoder.execute(() -> {
            String text = null;
            try {
                // The whole frame is searched: crop from 0,0 at full width and height, not
                // mirrored; a frame without a code throws, and the exception is logged as a miss.
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
                text = result.getText();
            } catch (Exception e) {
                Log.d(TAG, "no code in frame: " + e);
            } finally {
                // Clears state the reader keeps between decodes, so each frame starts fresh.
                reader.reset();
            }
            // Copied to a final local because the lambda can only capture effectively final
            // variables.
            String found = text;
            handler.post(() -> onDecoded(found));
        });
    }

    private void onDecoded(String text) {
        // The result may arrive after onPause released the camera or after finish; it is then
        // dropped.
        if (isFinishing() || camera == null) {
            return;
        }
        if (text == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        EventBus.getDefault().post(new EventScanner(text));
        finish();
    }
}
