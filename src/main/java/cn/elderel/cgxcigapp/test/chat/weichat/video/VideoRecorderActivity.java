/*
 * Has the device's camera app capture a photo, or a video when no app takes photos, and returns
 * the file path to the activity that launched it. startForResult opens it, onCreate sends the
 * capture intent, and onActivityResult turns the outcome into an "image" or "video" extra; the
 * caller then uses checkIsImage to choose parseImageResult or parseVideoResult. If no app handles
 * either action it finishes at once with no result set.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.MessageVideoFile;

/**
 * Takes a photo or records a video with the device's camera app and hands back the file:
 * "image" (path) for a photo, "video" (path) for a video.
 */
public class VideoRecorderActivity extends Activity {
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;
    /**
     * Where the photo is written; kept so onActivityResult can report its path, since the capture
     * goes straight into this file.
     */
    private File output;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VideoRecorderActivity.class), requestCode);
    }

    public static boolean checkIsImage(Intent data) {
        return data != null && data.hasExtra("image");
    }

    /** The photo taken: event is its path. */
    public static class ImageResult {
        public final String event;

        ImageResult(String event) {
            this.event = event;
        }
    }

    public static ImageResult parseImageResult(Intent data) {
        return new ImageResult(data.getStringExtra("image"));
    }

    public static MessageVideoFile parseVideoResult(Intent data) {
        String path = data.getStringExtra("video");
        // File.length is 0 when nothing exists at the path.
        return new MessageVideoFile(0, new File(path).length(), path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        output = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(output);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // resolveActivity returns null when no installed app handles the action, so video capture
        // is the fallback.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) == null) {
                finish();
                return;
            }
            startActivityForResult(intent, REQUEST_VIDEO);
            return;
        }
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture sets no result, so the caller receives RESULT_CANCELED.
        if (resultCode == RESULT_OK) {
            Intent result = new Intent();
            if (requestCode == REQUEST_PHOTO) {
                result.putExtra("image", output.getPath());
            } else if (data != null && data.getData() != null) {
                result.putExtra("video", data.getData().getPath());
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
