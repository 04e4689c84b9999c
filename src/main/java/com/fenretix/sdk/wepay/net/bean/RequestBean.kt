/*
 * Each class becomes a JSON body through the Gson converter that RetrofitClient installs, with
 * each property name as the JSON key. Almost every field is a nullable String, and with that
 * converter's default Gson a null field is left out of the body rather than sent as null. Only the
 * Boolean flags are always present.
 */
package com.fenretix.sdk.wepay.net.bean

/**
 * The request bodies of WepayApi, sent as JSON.
 */
class RequestBean {
    data class IsEncryption(val isEncryption: Boolean)
    data class WalletInfoRequest(val tokenId: String?)
    data class CheckTradePasswordRequest(val password: String?)
    data class SetTradePasswordRequest(val password: String?)
    data class PayPassWordValidOriginal(val originalPayPassWord: String?, val payPassWord: String?)
    data class PayPassWordForForgetPassword(val token: String?, val payPassWord: String?)
    data class DeleteCardRequest(val bindCardId: String?)
    /**
     * AddBankCardActivity fills it with the card number stripped of spaces and the trimmed phone
     * number.
     */
    data class BindCardApply(val bankCardNumber: String?, val mobile: String?)
    /**
     * requestId is the current time in milliseconds as text and deviceId the Android ID; bankName
     * and allowCredit are echoed from the apply answer.
     */
    data class BindCardSubmit(val mobile: String?, val bankName: String?, val requestId: String?, val deviceId: String?, val allowCredit: String?)
    data class BindSendSms(val mobile: String?)
    data class BindCardConfirm(val bindCardId: String?, val smsCode: String?, val cardYear: String?, val cardMonth: String?, val cvv: String?, val bindCardType: String?)
    /**
     * AuthenticationActivity sends mobile as null, the kaptchaId it was started with, the typed
     * code and type CERT.
     */
    data class BindCardPhoneSms(val mobile: String?, val kaptchaId: String?, val smsCode: String?, val type: String?)
    data class AuthenticationIdNum(val idCardNo: String?)
    data class AuthPerson(val picture: String?)
    data class UserInfoRequest(val requestId: String?)
    /** The cards and balance a payment (tokenId) can be paid with. */
    data class PayCardsRequest(val tokenId: String?)
    /** Pays the order tokenId: password as the pay keyboard gives it, from the balance or a card. */
    data class PayRequest(val tokenId: String?, val password: String?, val paymentModel: String?, val bindCardId: String?, val payAuthType: String?)
    data class OcrIdentify(val image: String?)
    /**
     * isEncryption is a plain Boolean, so unlike the String fields it is always written to the
     * body.
     */
    data class IdCardPicSubmit(
        val requestId: String?, val address: String?, val frontImage: String?, val frontImageType: String?,
        val birthday: String?, val backImage: String?, val backImageType: String?, val idCardNumber: String?,
        val issue: String?, val nation: String?, val period: String?, val sex: String?, val isEncryption: Boolean
    )
}
