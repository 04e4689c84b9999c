package com.evtania.app.wps.params;

/**
 * WPS 应用的授权版本：决定序列号以哪个参数名传给 WPS 应用。
 */
public enum WPSAppLicenseVersion {
    /**
     * 2019 年年中以后的授权，序列号参数为 SerialNumberOtherPc。
     */
    AFTER_2019_MID,
    /**
     * 旧版授权，序列号参数为 SerialNumberOther。
     */
    DEPRECATED
}
