package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps for the meetings screens' popups and dialogs, which the host's click and type don't
 * reach: "meet popup ID|TEXT" clicks in the popup shown last, "meet dialog ID|TEXT" clicks in the
 * dialog shown last, "meet dialogtype ID TEXT" types into it, "meet dialogtext" prints its texts
 * ("meet popuptext" the popup's);
 * "meet row TEXT ID" clicks the view ID in the list row that shows TEXT, "meet in PARENT ID" the view
 * ID inside the view PARENT (where the screen has more than one ID).
 */
public class MeetStep {
    public static void run(Host h, String rest) throws Exception {
        String[] w = rest.trim().split("\\s+", 3);
        switch (w[0]) {
            case "popup":
                CloudStep.click(Host.tappable(find(popup().getContentView(), w[1])));
                break;
            case "dialog":
                CloudStep.click(Host.tappable(find(dialog().getWindow().getDecorView(), rest.trim().substring(7))));
                break;
            case "dialogtype":
                ((EditText) find(dialog().getWindow().getDecorView(), w[1])).setText(w[2]);
                break;
            case "row": {
                View v = byText(h.front().getWindow().getDecorView(), w[1]);
                while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                    v = v.getParent() instanceof View ? (View) v.getParent() : null;
                }
                if (v == null) {
                    throw new IllegalArgumentException("no row " + w[1]);
                }
                CloudStep.click(Host.tappable(find(v, w[2])));
                break;
            }
            case "in":
                CloudStep.click(Host.tappable(find(find(h.front().getWindow().getDecorView(), w[1]), w[2])));
                break;
            case "dialogtext":
            case "popuptext": {
                StringBuilder sb = new StringBuilder();
                boolean dialog = w[0].equals("dialogtext");
                texts(dialog ? dialog().getWindow().getDecorView() : popup().getContentView(), sb);
                h.print((dialog ? "dialog: " : "popup: ") + sb.toString().trim());
                break;
            }
            default:
                throw new IllegalArgumentException("meet " + w[0] + "?");
        }
        h.settle();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new IllegalStateException("no dialog showing");
        }
        return d;
    }

    private static View find(View root, String idOrText) {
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
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
