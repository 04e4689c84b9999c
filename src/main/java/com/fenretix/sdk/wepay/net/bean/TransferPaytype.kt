package com.fenretix.sdk.wepay.net.bean

/**
 * How a payment is made: from the wallet balance or from a bound bank card.
 */
enum class TransferPaytype {
    BALANCE, BANK_CARD
}
