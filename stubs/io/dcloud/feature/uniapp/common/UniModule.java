// Stand-in for the uni-app host's base class of native modules. The host creates the module and
// sets the instance whose context (an Activity) the module works in.
package io.dcloud.feature.uniapp.common;

public class UniModule {
    public UniSDKInstance mWXSDKInstance;
    public UniSDKInstance mUniSDKInstance;

    public void setInstance(UniSDKInstance instance) {
        mWXSDKInstance = instance;
        mUniSDKInstance = instance;
    }
}
