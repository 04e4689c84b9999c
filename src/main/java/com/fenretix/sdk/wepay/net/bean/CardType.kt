/*
 * Matched by name to the server's cardType; CREDIT_CARD turns on the CVV field.
 */
package com.fenretix.sdk.wepay.net.bean

enum class CardType {
    DEBIT_CARD, CREDIT_CARD, BALANCE
}
