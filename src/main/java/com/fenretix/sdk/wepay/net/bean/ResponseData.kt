package com.fenretix.sdk.wepay.net.bean

/**
 * Description: 基础响应类
 */
class ResponseData<T> {
    /**
     * 是否有错误 true: 有错误 false: 无错误
     */
    var hasError: String? = null
    /**
     * 错误码
     */
    var code: String? = null
    /**
     * 业务数据
     */
    var data: T?= null
}
