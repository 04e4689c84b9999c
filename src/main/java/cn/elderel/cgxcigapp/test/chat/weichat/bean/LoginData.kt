/*
 * Immutable login credentials; mobilePrefix and account together form BiometricHelper's storage
 * key.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean

data class LoginData(
    val mobilePrefix: Int,
    val account: String,
    val password: String
)
