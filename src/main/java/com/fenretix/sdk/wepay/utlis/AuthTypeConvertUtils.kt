/*
 * Maps the forced face-scan and forced pay-password type names to their plain forms; any other
 * name passes through unchanged.
 */
package com.fenretix.sdk.wepay.utlis

import com.fenretix.sdk.wepay.net.bean.PayAuthType

/**
 * @Description  认证方式转换
 */
object AuthTypeConvertUtils {
    fun authTypeToNetWork(nowType: String): String {
        var pwdMode = nowType
        if (pwdMode == PayAuthType.FORCE_FACE_SCAN.name) {
            pwdMode = PayAuthType.FACE_SCAN.name
        } else if (pwdMode == PayAuthType.FORCE_PAY_PASSWORD.name) {
            pwdMode = PayAuthType.PAY_PASSWORD.name
        }
        return pwdMode
    }
}
