/*
 * Applies the user's pick from the card-choice list to the shared WalletPay state and to the views
 * that show the chosen card.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.imageloader.ImageLoader
import com.fenretix.sdk.wepay.net.bean.CardType
import com.fenretix.sdk.wepay.net.bean.TransferPaytype
import com.fenretix.sdk.wepay.ui.adapter.ChooseCardRlAdapter

internal class ChooseCardItemClickListener(
    private val dialog: AlertDialog,
    private val adapter: ChooseCardRlAdapter,
    private val pay: WalletPay,
    private val parent: View,
    private val type: TextView,
    private val iv: ImageView,
    private val cPosition: Int,
    private val businessCode: String
) : ChooseCardRlAdapter.OnItemClickListener {
    override fun onItemClick(
        position: Int,
        id: String?,
        lgoUrl: String?,
        mCardName: String?,
        cardType: String?
    ) {
        // The choice dialog closes first. The picked position is then stored on both pay and the
        // adapter, and the list is redrawn so its marked item follows the new position.
        dialog.dismiss()
        pay.mPosition = position
        adapter.currentPosition = position
        adapter.notifyDataSetChanged()
        pay.bindCardId = id
        // A null or empty card name leaves the previous payCard and label text in place.
        if (!TextUtils.isEmpty(mCardName)) {
            pay.payCard = mCardName
            type.text = pay.payCard
        }
        // Only a BALANCE card type selects balance payment; any other value, null included,
        // selects bank-card payment.
        if (CardType.BALANCE.name == cardType) {
            pay.paymentModel = TransferPaytype.BALANCE.name
        } else {
            pay.paymentModel = TransferPaytype.BANK_CARD.name
        }
        // When a logo URL is present it is loaded through ImageLoader with ic_card passed along;
        // otherwise ic_card is set directly.
        if (!TextUtils.isEmpty(lgoUrl)) {
            ImageLoader.load(pay.mActivity.get() as Activity?, lgoUrl, R.mipmap.ic_card, iv);
        } else {
            iv.setImageResource(R.mipmap.ic_card)
        }
    }
}
