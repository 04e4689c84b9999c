/*
 * Payment authorisation kinds: pay password or face scan, each plain or forced.
 */
package com.fenretix.sdk.wepay.net.bean

enum class PayAuthType {
    PAY_PASSWORD, FACE_SCAN, FORCE_PAY_PASSWORD, FORCE_FACE_SCAN
}
