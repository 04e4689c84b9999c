package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.evtania.app.wps.WPSAppHelper;

import docserver.DocServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import officeapp.OfficeApp;

import org.robolectric.RuntimeEnvironment;

/**
 * The WPS office app stand-in (stubs/officeapp) for a script:
 *   wps                 installs it: its package, and its document service behind the action the
 *                       SDK binds; the app's own services (RHOfficeService, the OFD converter)
 *                       are bound for real from then on
 *   wps open NAME USER  the page's part: starts the file server stand-in (stubs/docserver) with a
 *                       small file NAME and calls NtkoSdk.openWordFromServer on it for USER
 *   wps server          prints what the file server received
 */
public class WpsStep {
    public static DocServer server;

    public static void run(Host h, String rest) throws Exception {
        String[] w = rest.trim().split("\\s+");
        if (w[0].equals("open")) {
            server = new DocServer(Files.createTempDirectory("files").toFile());
            Files.write(new File(server.getFolder(), w[1]).toPath(), ("content of " + w[1]).getBytes(StandardCharsets.UTF_8));
            h.print("file server at " + server.url());
            h.call("NtkoSdk.openWordFromServer", "{\"downloadUrl\":\"" + server.url() + "/files/" + w[1]
                    + "?itemId=" + w[1] + "&govType=edit&username=" + w[2] + "\",\"uploadUrl\":\"" + server.url() + "/upload\"}");
            return;
        }
        if (w[0].equals("server")) {
            h.print("file server received: " + server.requests);
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("robolectric.bindRealServices", "true");
        PackageInfo info = new PackageInfo();
        info.packageName = OfficeApp.PACKAGE;
        info.versionCode = WPSAppHelper.latestVersionCodePRO;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OfficeApp.PACKAGE;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent bind = new Intent(OfficeApp.SERVICE_ACTION).setPackage(OfficeApp.PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(OfficeApp.PACKAGE, "cn.norvavio.moffice.service.impl.MOfficeService"), new OfficeApp(app));
        h.print("office app stand-in installed: " + OfficeApp.PACKAGE);
    }
}
