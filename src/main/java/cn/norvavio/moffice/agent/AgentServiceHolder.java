/*
 * Holds the agent interface once a connected service passes a package check, and answers whether
 * an agent is bound or third-party JSON data is set.
 */
package cn.norvavio.moffice.agent;

import android.content.ComponentName;
import android.os.IBinder;

import cn.norvavio.moffice.define.VersionManager;
import cn.norvavio.moffice.util.SecondryDevelopmentParam;

class AgentServiceHolder {
    OfficeServiceAgent agent = null;

    /**
     * Three cases: an old version with eSDK compares against a fixed name, newer versions accept
     * any package, and otherwise the package must equal the configured thirdPackage, with null on
     * either side failing.
     */
    private boolean matchesPackage(ComponentName name) {
        String pkgName = name.getPackageName();

        if (!VersionManager.instance().isNewAnyOfficeVersion() && VersionManager.instance().isHuaweiEsdk()) {
            return (pkgName != null)
                    && pkgName.equals("");
        }

        if (VersionManager.instance().isNewAnyOfficeVersion()) {
            return true;
        }

        return (pkgName != null)
                && (SecondryDevelopmentParam.thirdPackage != null)
                && (pkgName.equals(SecondryDevelopmentParam.thirdPackage));
    }

    public void clearAgent() {
        agent = null;
    }

    public boolean hasThirdPackage() {
        return (SecondryDevelopmentParam.json_data != null &&
                        !"default".equals(SecondryDevelopmentParam.json_data));
    }

    public boolean bindAgent(ComponentName name, IBinder service) {
        if (matchesPackage(name)) {
            agent = OfficeServiceAgent.Stub.asInterface(service);
            return true;
        }

        return false;
    }

    /**
     * A disconnect from a non-matching package leaves the stored agent in place.
     */
    public boolean unbindAgent(ComponentName name) {
        if (matchesPackage(name)) {
            agent = null;
            return true;
        }

        return false;
    }

    public boolean isBound() {
        return agent != null;
    }
}
