/*
 * Declares the payment server's endpoints for Retrofit. Each is a POST that sends its RequestBean
 * as the body and returns its answer as a Flowable of a Beans class. The calls cover the wallet's
 * state, the face-payment switch, real-name and ID checks, card binding, pay-password management
 * and the payments. The payment calls, and the password check made in the cashier, all send the
 * same PayRequest built from the cashier's state. Only the answer type differs.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The payment server's API, paths relative to RequestInfoBean.BASE_URL.
 */
interface WepayApi {
    /**
     * Read by validateAndQueryInfo before any business: the password state, the face fields and,
     * for a payment token, the order.
     */
    @POST("wallet/info")
    fun walletInfo(@Body request: RequestBean.WalletInfoRequest): Flowable<Beans.WalletInfo>

    /**
     * Opening and closing face payment both answer with a plain Result.
     */
    @POST("face/open")
    fun openFace(@Body request: RequestBean.IsEncryption): Flowable<Beans.Result>

    @POST("face/close")
    fun closeFace(@Body request: RequestBean.IsEncryption): Flowable<Beans.Result>

    @POST("cert/authSms")
    fun authSms(@Body request: RequestBean.IsEncryption): Flowable<Beans.AuthSmsResult>

    /**
     * The user's whole card list, as opposed to payCards, which lists what can pay one payment's
     * token.
     */
    @POST("card/list")
    fun getAllBankCards(@Body request: RequestBean.IsEncryption): Flowable<Beans.BindList>

    /**
     * Checks the trade password with its own request, unlike checkPayPassword, which uses
     * PayRequest.
     */
    @POST("password/check")
    fun checkTradePassword(@Body request: RequestBean.CheckTradePasswordRequest): Flowable<Beans.CheckPassword>

    @POST("password/set")
    fun setTradePassword(@Body request: RequestBean.SetTradePasswordRequest): Flowable<Beans.CheckPassword>

    @POST("password/update")
    fun setPayPassWordValidOriginal(@Body request: RequestBean.PayPassWordValidOriginal): Flowable<Beans.CheckPassword>

    @POST("password/reset")
    fun setPayPassWordForForgetPassword(@Body request: RequestBean.PayPassWordForForgetPassword): Flowable<Beans.CheckPassword>

    @POST("card/unbind")
    fun unbind(@Body request: RequestBean.DeleteCardRequest): Flowable<Beans.BindCard>

    /**
     * The card-binding calls answer with BindCard, except the SMS calls, which answer with
     * AuthSmsResult and AuthUser.
     */
    @POST("card/apply")
    fun bindCardApply(@Body request: RequestBean.BindCardApply): Flowable<Beans.BindCard>

    @POST("card/submit")
    fun bindCardSubmit(@Body request: RequestBean.BindCardSubmit): Flowable<Beans.BindCard>

    @POST("card/sms")
    fun sendBindCardPhoneSms(@Body request: RequestBean.BindSendSms): Flowable<Beans.AuthSmsResult>

    @POST("card/confirm")
    fun bindCardConfirm(@Body request: RequestBean.BindCardConfirm): Flowable<Beans.BindCard>

    @POST("card/smsAuth")
    fun authBindCardPhoneSms(@Body request: RequestBean.BindCardPhoneSms): Flowable<Beans.AuthUser>

    @POST("auth/idCard")
    fun authSingleIdCardNo(@Body request: RequestBean.AuthenticationIdNum): Flowable<Beans.AuthUser>

    @POST("auth/person")
    fun authPerson(@Body request: RequestBean.AuthPerson): Flowable<Beans.AuthUser>

    @POST("realName/info")
    fun realNameInfo(@Body request: RequestBean.UserInfoRequest): Flowable<Beans.UserInfoResult>

    @POST("realName/idCardPic")
    fun idCardPicSubmit(@Body request: RequestBean.IdCardPicSubmit): Flowable<Beans.IdCardPicResult>

    @POST("realName/ocr")
    fun ocrIdentify(@Body request: RequestBean.OcrIdentify): Flowable<Beans.OcrResult>

    /**
     * Sent with payTokenId, so the list fits the payment being made.
     */
    @POST("pay/cards")
    fun payCards(@Body request: RequestBean.PayCardsRequest): Flowable<Beans.BindList>

    /**
     * Transfer, deposit and withdrawal share the TransferResult answer.
     */
    @POST("pay/transfer")
    fun transfer(@Body request: RequestBean.PayRequest): Flowable<Beans.TransferResult>

    @POST("pay/deposit")
    fun deposit(@Body request: RequestBean.PayRequest): Flowable<Beans.TransferResult>

    @POST("pay/withdraw")
    fun withdraw(@Body request: RequestBean.PayRequest): Flowable<Beans.TransferResult>

    @POST("pay/redEnvelope")
    fun redEnvelope(@Body request: RequestBean.PayRequest): Flowable<Beans.RedEnvelopeResult>

    @POST("pay/online")
    fun onlinePay(@Body request: RequestBean.PayRequest): Flowable<Beans.OlinePayResult>

    @POST("pay/app")
    fun appPay(@Body request: RequestBean.PayRequest): Flowable<Beans.AppPayResult>

    /**
     * Used by checkPwd for VALIDATE_PASSWORD. Its answer's orderStatus tells whether the password
     * was right.
     */
    @POST("pay/checkPwd")
    fun checkPayPassword(@Body request: RequestBean.PayRequest): Flowable<Beans.CheckPwdResult>
}
