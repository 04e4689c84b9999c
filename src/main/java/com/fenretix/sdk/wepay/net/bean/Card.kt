/*
 * Holds one bank card as a Serializable bean that is filled through its mutable properties; until
 * they are set, every field is null, false or zero.
 */
package com.fenretix.sdk.wepay.net.bean

import java.io.Serializable

class Card : Serializable {

    var id: String? = null
    var createDateTime: Long = 0
    var active: Boolean = false
    var memberId: String? = null
    var bankCode: String? = null
    /**
     * 卡号描述， 展示给用户看的
     */
    var bankCardNumberDesc: String? = null
    var bankCardType: String? = null
    var availBankCardType: String? = null
    var phoneNumber: String? = null

    /**
     * 持卡人姓名描述
     */
    var nameDesc: String? = null

    /**
     * 可用余额描述
     */
    var blance: String? = null

    var usableMessage: String? = null

    /**
     * 是否可用  true：可用 false: 不可用
     */
    var usable: Boolean = false

    var isBalanceFoot: Boolean = false

    var isSupportCredit: Boolean = false

    var bankName: String? = null
    var bankLogo: String? = null
    var bankLogoUrl: String? = null
    var bindStatus: String? = null
    /**
     * Starts false, so a card is only marked as the default once this field is set.
     */
    var defaultCard: Boolean = false
}
