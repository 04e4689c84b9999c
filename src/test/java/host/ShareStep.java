package host;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Another app shares with this one, as Android's share sheet does: the intent goes to the Activity
 * the manifest's intent filters name.
 *   share text TEXT        ACTION_SEND of text/plain
 *   share file F           ACTION_SEND of one file (a file: URI)
 *   share files F1 F2 ...  ACTION_SEND_MULTIPLE of those files
 */
public class ShareStep {
    public static void run(Host h, String rest) throws Exception {
        String[] w = rest.trim().split("\\s+", 2);
        Intent intent;
        switch (w[0]) {
            case "text":
                intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, w[1]);
                break;
            case "file":
                intent = new Intent(Intent.ACTION_SEND).setType("*/*")
                        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(w[1]).getAbsoluteFile()));
                break;
            case "files": {
                ArrayList<Uri> uris = new ArrayList<>();
                for (String f : w[1].split("\\s+")) {
                    uris.add(Uri.fromFile(new File(f).getAbsoluteFile()));
                }
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                break;
            }
            default:
                throw new IllegalArgumentException("share " + w[0] + "?");
        }
        List<ResolveInfo> targets = h.front().getPackageManager().queryIntentActivities(intent, 0);
        if (targets.isEmpty()) {
            throw new IllegalStateException("no screen takes " + intent);
        }
        ResolveInfo target = targets.get(0);
        h.print("share goes to " + target.activityInfo.name);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        h.front().startActivity(intent);
    }
}
