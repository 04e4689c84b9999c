/*
 * Handles a click that starts face authorization. If the payment mode is bank card and no bound
 * card is chosen, it only shows a toast. Otherwise it asks walletPay for face permission, passing
 * the current activity, businessCode and contentView.
 */
package com.fenretix.sdk.wepay.interfaces

import android.text.TextUtils
import android.view.View

import com.fenretix.sdk.wepay.net.bean.TransferPaytype
import com.fenretix.sdk.wepay.utlis.LogUtil
import com.fenretix.sdk.wepay.utlis.ToastUtil

internal class FacePermissionClickListener constructor(
    private val contentView: View,
    private val walletPay: WalletPay, private val businessCode: String,
    private val switchPayModelList: Boolean
) : View.OnClickListener {

    override fun onClick(v: View) {
        LogUtil.i("bindCardId=${walletPay.bindCardId}")
        if (TransferPaytype.BANK_CARD.name == walletPay.paymentModel && TextUtils.isEmpty(
                walletPay.bindCardId
            )
        ) {
            ToastUtil.showToast(walletPay.mActivity.get()?.applicationContext!!, "请选择支付方式")
        } else {
            walletPay.getFacePermission(walletPay.mActivity.get()!!, businessCode, contentView)
        }

    }
}
