package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The cloud disk's and My downloads' part of a script (what the user and the phone do there):
 *   cloud put FILE [FOLDER]      copies FILE into the app's private FOLDER (Download, Movies, ...)
 *   cloud dialog ID|TEXT         taps a view of the dialog in front
 *   cloud type ID TEXT           types into an input of the dialog in front
 *   cloud popup ID|TEXT          taps a view of the latest drop-down menu
 *   cloud enter ID               presses the keyboard's search key in that input
 *   cloud gallery                installs a gallery app (the system picker the photo picker asks)
 *   cloud pick FILE              the gallery hands FILE back to the screen that asked for it
 *   cloud capacity BYTES         how much each cloud disk may hold on the server
 */
public class CloudStep {
    public static void run(Host h, String rest) throws Exception {
        String[] w = rest.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "put": {
                String[] ff = arg.split("\\s+");
                File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(ff.length > 1 ? ff[1] : Environment.DIRECTORY_DOWNLOADS);
                dir.mkdirs();
                File to = new File(dir, new File(ff[0]).getName());
                Files.copy(new File(ff[0]).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                h.print("put " + to.getPath() + " (" + to.length() + " bytes)");
                break;
            }
            case "dialog":
                click(find(dialog().getWindow().getDecorView(), arg));
                break;
            case "type": {
                String[] it = arg.split("\\s+", 2);
                ((EditText) find(dialog().getWindow().getDecorView(), it[0])).setText(it[1]);
                break;
            }
            case "popup": {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                click(find(popup.getContentView(), arg));
                break;
            }
            case "enter":
                ((TextView) h.view(arg)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "gallery": {
                IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
                filter.addDataType("image/*");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);
                break;
            }
            case "pick": {
                Activity front = h.front();
                Intent asked = shadowOf(front).getNextStartedActivityForResult().intent;
                shadowOf(front).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile())));
                break;
            }
            case "capacity":
                ImStep.server.setCloudCapacity(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("cloud " + w[0] + "?");
        }
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new IllegalStateException("no dialog in front");
        }
        return d;
    }

    static View find(View root, String idOrText) {
        int id = root.getResources().getIdentifier(idOrText, "id", root.getContext().getPackageName());
        View v = id != 0 ? root.findViewById(id) : null;
        if (v == null) {
            v = byText(root, idOrText);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idOrText);
        }
        return v;
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest one around it that takes clicks. */
    static void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
