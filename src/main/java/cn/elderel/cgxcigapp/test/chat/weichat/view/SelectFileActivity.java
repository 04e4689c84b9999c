/*
 * start stores the listener in a static field and launches this activity with a max count extra.
 * onCreate then opens the system document picker, allowing several files. onActivityResult turns
 * the returned uris into Files through FileUtils.getPath, keeping at most max of them. It hands
 * the list to the stored listener once and finishes. A cancelled or empty pick still calls the
 * listener, with an empty list.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.elderel.cgxcigapp.test.chat.weichat.util.log.FileUtils;

/** Picks up to max files with the system's document picker and hands them to the listener. */
public class SelectFileActivity extends Activity {
    public interface OptionFileListener {
        void option(List<File> files);

        void intent();
    }

    /**
     * Static, so only one pick can be pending; a second start before the result replaces the first
     * listener.
     */
    private static OptionFileListener listener;

    public static void start(Activity activity, int max, OptionFileListener optionFileListener) {
        listener = optionFileListener;
        Intent intent = new Intent(activity, SelectFileActivity.class);
        intent.putExtra("max", max);
        activity.startActivity(intent);
    }

    public static void start(Context ctx, OptionFileListener optionFileListener) {
        listener = optionFileListener;
        Intent intent = new Intent(ctx, SelectFileActivity.class);
        intent.putExtra("max", Integer.MAX_VALUE);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // With no app to handle the picker the activity just finishes, and the listener is not
        // called.
        if (pick.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<File> files = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // Defaults to 1 when the extra is missing; the Context overload passes
            // Integer.MAX_VALUE, which sets no real limit.
            int max = getIntent().getIntExtra("max", 1);
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount() && files.size() < max; i++) {
                    files.add(new File(FileUtils.getPath(this, data.getClipData().getItemAt(i).getUri())));
                }
            } else if (data.getData() != null) {
                files.add(new File(FileUtils.getPath(this, data.getData())));
            }
        }
        // Cleared before the call, so the listener fires once and is not held after the activity
        // ends.
        OptionFileListener l = listener;
        listener = null;
        if (l != null) {
            l.option(files);
        }
        finish();
    }
}
