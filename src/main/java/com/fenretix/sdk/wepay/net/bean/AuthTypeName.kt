/*
 * Lists authentication types, each holding its Chinese display label in code; labels are not
 * unique, as ONLINEPAY and APP_PAY share the same one.
 */
package com.fenretix.sdk.wepay.net.bean

/**
 * 鉴权类型及其显示名称
 */
enum class AuthTypeName constructor(val code: String) {
    VERIFY_CERT("安装数字证书"),
    FIRSTSET_PASSWORD("设置支付密码"),
    ACCESS_SAFETY("安全设置"),
    ACCESS_SAFETY_OPEN_FACE("开通人脸支付"),
    ACCESS_CARDlIST("绑卡管理"),
    RECHARGE("充值"),
    TRANSFER("转账"),
    WITHHOLDING("提现"),
    REDPACKET("发红包"),
    ONLINEPAY("订单支付"),
    VALUE_ADDED("增值服务"),
    VALIDATE_PASSWORD("确认密码"),
    APP_PAY("订单支付"),
    MANUAL_CHECK_CER("手动下载证书"),
    AUTO_CHECK_CER("自动下载证书"),
}
