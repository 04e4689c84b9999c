/*
 * Enumerates supported banks with a code and a Chinese name; each code equals its constant's name,
 * so valueOf(bankCode) returns the same constant.
 */
package com.fenretix.sdk.wepay.net.bean

/**
 * Description: 银行列表
 */
enum class SupportBanks private constructor(val bankCode: String, val bankName: String) {

    ICBC("ICBC", "工商银行"),
    ABC("ABC", "农业银行"),
    BOC("BOC", "中国银行"),
    CCB("CCB", "建设银行"),
    BOCO("BOCO", "交通银行"),
    CMB("CMB", "招商银行"),
    CIB("CIB", "兴业银行"),
    CEB("CEB", "光大银行"),
    CMBC("CMBC", "民生银行"),
    ECITIC("ECITIC", "中信银行"),
    PINGANBANK("PINGANBANK", "平安银行"),
    SPDB("SPDB", "上海浦东发展银行"),
    POST("POST", "中国邮政储蓄银行"),
    GDB("GDB", "广发银行"),
    HXB("HXB", "华夏银行");
}
