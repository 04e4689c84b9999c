package com.fenretix.sdk.wepay.net.bean

/**
 * The outcome of a transfer, recharge or withdrawal: SEND means the money has moved.
 */
enum class TransferStatus {
    SEND, PROCESS, FAIL
}
