/*
 * Opens the system's content picker for images and returns their file paths to the caller in a
 * "select_result" list, with "select_result_Original" set to false. The caller's extras set single
 * or multiple choice (multiple by default) and a cap on the count (9 by default). If the user
 * cancels or no picker app exists, it finishes with no result set.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Picks images with the system's picker and hands back their paths ("select_result"), at most
 * EXTRA_SELECT_COUNT of them, not the original ("select_result_Original" false).
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // Mode 1, which is also the value when the extra is absent, allows several images; any
        // other value asks for one.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) == 1);
        // If no app handles the intent, finish at once; the caller then sees the default
        // RESULT_CANCELED.
        if (pick.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data sets no result before finishing.
        if (resultCode == RESULT_OK && data != null) {
            int max = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
            ArrayList<String> paths = new ArrayList<>();
            if (data.getClipData() != null) {
                // A multiple choice arrives as ClipData and is cut at max. For example, 12 picked
                // with max 9 returns the first 9.
                for (int i = 0; i < data.getClipData().getItemCount() && paths.size() < max; i++) {
                    addPath(paths, data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                // A single choice arrives as the intent's data URI.
                addPath(paths, data.getData());
            }
            Intent result = new Intent();
            result.putStringArrayListExtra("select_result", paths);
            result.putExtra("select_result_Original", false);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private void addPath(ArrayList<String> paths, Uri uri) {
        // Falls back to the URI's own path when the media store gives no DATA column value or the
        // query fails.
        String path = uri.getPath();
        try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                path = c.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        paths.add(path);
    }
}
