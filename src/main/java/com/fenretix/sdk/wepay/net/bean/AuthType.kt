package com.fenretix.sdk.wepay.net.bean

/**
 * Business codes the wallet is started with and reports its results under.
 */
enum class AuthType {
    VERIFY_CERT,
    FIRSTSET_PASSWORD,
    ACCESS_SAFETY,
    ACCESS_SAFETY_OPEN_FACE,
    ACCESS_CARDlIST,
    RECHARGE,
    TRANSFER,
    WITHHOLDING,
    REDPACKET,
    ONLINEPAY,
    VALUE_ADDED,
    VALIDATE_PASSWORD,
    APP_PAY,
    MANUAL_CHECK_CER,
    AUTO_CHECK_CER,
}
