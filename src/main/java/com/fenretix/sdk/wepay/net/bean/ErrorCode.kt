package com.fenretix.sdk.wepay.net.bean

/**
 * Server codes the screens act on: 302 wrong password, 312 face not recognised, 120 plain
 * refusal, 121 no card bound, 518 card checked in the forgot-password flow.
 */
enum class ErrorCode {
    EJ0000120, EJ0000121, EJ0000302, EJ0000312, EJ0000518
}
