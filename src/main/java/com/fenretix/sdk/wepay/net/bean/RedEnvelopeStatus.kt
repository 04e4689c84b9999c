package com.fenretix.sdk.wepay.net.bean

/**
 * The outcome of sending a red envelope: SEND means it was sent.
 */
enum class RedEnvelopeStatus {
    SEND, PROCESS, FAIL
}
