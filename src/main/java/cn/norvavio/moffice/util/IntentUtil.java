package cn.norvavio.moffice.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Intent helpers of the office app.
 */
public final class IntentUtil {

    private IntentUtil() {
    }

    /**
     * Gives an implicit service intent the component of the service that answers it (the first
     * one, or the only one when single is set); false when none does.
     */
    public static boolean convertToExplicit(Context context, Intent intent, boolean single) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty() || (single && services.size() != 1)) {
            return false;
        }
        ResolveInfo info = services.get(0);
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        return true;
    }
}
