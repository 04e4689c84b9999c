package com.fenretix.sdk.wepay.net.bean

/**
 * All fields default to empty strings, so absent values are never null.
 */
data class H5ParametersBean(

    /**
     * 商户号
     */
    var merchantId: String = "",
    /**
     * 用户 openId
     */
    var openId: String = "",
    /**
     * 密钥 token
     */
    var token: String = ""
)
