package com.fenretix.sdk.wepay.net.bean

/**
 * The outcome of an online or app payment.
 */
enum class OlinePayStatus {
    SUCCESS, PROCESS, FAIL
}
