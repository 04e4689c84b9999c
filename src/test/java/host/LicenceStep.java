package host;

import com.sk.protobufutil.source.SourceInfoActivity;

import tellanor.LicenseInfo;

/**
 * Step "licence [more]": opens the licence info screen, short form or (with "more") long form, as
 * SourceInfoActivity.launch is meant to be called. "licence saved" prints what the settings
 * screen saved.
 */
public class LicenceStep {
    public static void run(Host h, String rest) {
        if (rest.trim().equals("saved")) {
            h.print("licence text: " + LicenseInfo.licenseText + ", time: " + LicenseInfo.loadTime);
            return;
        }
        SourceInfoActivity.launch(h.front(), rest.trim().equals("more"));
    }
}
