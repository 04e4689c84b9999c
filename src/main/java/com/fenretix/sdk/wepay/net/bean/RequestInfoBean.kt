/*
 * Holds mutable request settings such as header values, three timeouts, a base URL, build flags
 * and an optional Context.
 */
package com.fenretix.sdk.wepay.net.bean

import android.content.Context

class RequestInfoBean {
    /**
     * ACCEPT标识
     */
    var ACCEPT: String = ""
    /**
     * ACCEPT语言标识
     */
    var ACCEPT_LANGUAGE:String = ""
    /**
     * 持卡主体标识
     */
    var HOLDER_CODE:String = ""
    /**
     * 机器号
     */
    var MACHINE_NUM:String = ""
    /**
     * 接口版本号
     */
    var API_VERSION:String = ""

    /**
     * Each timeout defaults to 30 and can be changed on its own.
     */
    var DEFUALT_TIMEOUT = 30L
    var READ_TIMEOUT = 30L
    var WRITE_TIMEOUT = 30L
    var BASE_URL = ""
    var DEBUG = true
    var FLAVOR = "dev"

    var context:Context? = null



}
