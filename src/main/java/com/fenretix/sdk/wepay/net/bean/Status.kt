/*
 * Outcomes reported to the host by name, e.g. SUCCESS once a certificate is installed.
 */
package com.fenretix.sdk.wepay.net.bean

enum class Status {
    SUCCESS, FAIL, PROCESS, CANCEL
}
