/*
 * Request ids: current epoch millis followed by an unpadded random 0–9998 suffix.
 */
package com.fenretix.sdk.wepay.utlis

import kotlin.random.Random

/**
 * 当前时间戳加随机数作为请求号
 */
object RequestIdUtils {

    fun getRequestId(): String{
        return System.currentTimeMillis().toString() + Random.Default.nextInt(9999)
    }
}
