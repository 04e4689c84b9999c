/*
 * Defines the data classes that the API answers are mapped into, plus two Parcelable classes
 * passed between screens. Most answers extend Result, so the common status, code and cause sit
 * beside each call's own fields. WalletSafety and OcrResult can travel in Intents, because each
 * writes its fields to a Parcel and reads them back in the same order.
 */
package com.fenretix.sdk.wepay.net.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The answers of WepayApi, read from JSON. "status" is SUCCESS or FAIL; "cause" and "code" tell
 * why a request failed.
 */
class Beans {
    /**
     * Every field defaults to an empty string. Callers compare status with "SUCCESS" and test
     * cause.isEmpty().
     */
    open class Result {
        var status: String = ""
        var code: String = ""
        var cause: String = ""
    }

    class WalletInfo : Result() {
        /**
         * False sends any business to SetPwdActivity first.
         */
        var hasPassword: Boolean = false
        var hasFaceScan: String = ""
        /**
         * "OPEN" makes the cashier offer face payment.
         */
        var faceScanSwitch: String = ""
        /** For a payment's tokenId: the order's amount (yuan) and what it is for. */
        var amount: String = ""
        var orderName: String = ""
    }

    /** A transfer, recharge or withdrawal: status tells the request, transferStatus the money. */
    class TransferResult : Result() {
        /**
         * Set apart from status, which only tells whether the request was accepted.
         */
        var transferStatus: String = ""
        var errorMessage: String = ""
    }

    class RedEnvelopeResult : Result() {
        var orderStatus: String = ""
        var errorMessage: String = ""
    }

    class OlinePayResult : Result() {
        var onlinePayStatus: String = ""
        var errorMessage: String = ""
    }

    class AppPayResult : Result() {
        var appPayStatus: String = ""
        var errorMessage: String = ""
    }

    /** The pay password checked for the host (VALIDATE_PASSWORD): orderStatus SUCCESS when right. */
    class CheckPwdResult : Result() {
        var orderStatus: String = ""
    }

    class CheckPassword : Result() {
        var safeStatus: String = ""
    }

    class AuthSmsResult : Result() {
        var nameDesc: String = ""
        var idCardNoDesc: String = ""
        var mobileDesc: String = ""
        var kaptchaId: String? = null
    }

    class BindList : Result() {
        /**
         * Nullable. WalletPay replaces null with an empty list.
         */
        var bindCards: ArrayList<Card>? = null
    }

    class BindCard : Result() {
        var bindStatus: String = ""
        var bindCardId: String = ""
        var bankName: String = ""
        var cardType: String = ""
        var allowCredit: String = ""
        var token: String = ""
    }

    class AuthUser : Result() {
        var authStatus: String = ""
        var token: String = ""
    }

    class UserInfoResult : Result() {
        var nameDesc: String = ""
        var nationality: String = ""
        var idCardType: String = ""
        var idCardNoDesc: String = ""
        var idCardPicStatus: String = ""
        var idCardValidity: String = ""
    }

    /**
     * Does not extend Result, so it has no status, code or cause.
     */
    class IdCardPicResult {
        var orderStatus: String = ""
        var tipsMessage: String = ""
    }

    /**
     * Carries the face fields from openBusiness to SettingActivity.
     */
    class WalletSafety() : Parcelable {
        var hasFaceScan: String = ""
        var faceScanSwitch: String = ""

        /**
         * Reads in the order writeToParcel wrote: hasFaceScan, then faceScanSwitch. A null string
         * becomes "".
         */
        constructor(parcel: Parcel) : this() {
            hasFaceScan = parcel.readString() ?: ""
            faceScanSwitch = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(hasFaceScan)
            parcel.writeString(faceScanSwitch)
        }

        override fun describeContents(): Int = 0

        /**
         * Named CREATOR so Android can find it when rebuilding the object from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<WalletSafety> {
            override fun createFromParcel(parcel: Parcel) = WalletSafety(parcel)
            override fun newArray(size: Int) = arrayOfNulls<WalletSafety>(size)
        }
    }

    class OcrResult() : Parcelable {
        var orderStatus: String = ""
        var cause: String = ""
        var address: String = ""
        var birthday: String = ""
        var idCardNumber: String = ""
        var issue: String = ""
        var nation: String = ""
        var period: String = ""
        var sex: String = ""

        constructor(parcel: Parcel) : this() {
            // Parcel.readStringArray needs the array length that was written, nine. Indexes 0 to 8
            // follow the order of writeToParcel's arrayOf.
            val f = arrayOfNulls<String>(9)
            parcel.readStringArray(f)
            orderStatus = f[0] ?: ""; cause = f[1] ?: ""; address = f[2] ?: ""
            birthday = f[3] ?: ""; idCardNumber = f[4] ?: ""; issue = f[5] ?: ""
            nation = f[6] ?: ""; period = f[7] ?: ""; sex = f[8] ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Changing this order, or the number of fields, requires the same change in the Parcel
            // constructor.
            parcel.writeStringArray(arrayOf(orderStatus, cause, address, birthday, idCardNumber, issue, nation, period, sex))
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<OcrResult> {
            override fun createFromParcel(parcel: Parcel) = OcrResult(parcel)
            override fun newArray(size: Int) = arrayOfNulls<OcrResult>(size)
        }
    }
}
