package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.evtania.app.wps.WPSAppHelper;

import officeapp.OfficeApp;

import org.robolectric.RuntimeEnvironment;

/**
 * Step "wps": installs the WPS office app stand-in (stubs/officeapp): its package, and its document
 * service behind the action the SDK binds. The app's own services (RHOfficeService, the OFD
 * converter) are bound for real from then on.
 */
public class WpsStep {
    public static void run(Host h, String rest) {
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
