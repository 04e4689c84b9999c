/*
 * Binds a list of Card items into RecyclerView rows. onCreateViewHolder inflates the item layout
 * into a CardHolder. onBindViewHolder runs the base bind, then passes the card at that position to
 * bindData, which fills the logo, background, type label, number text and bank name.
 */
package com.fenretix.sdk.wepay.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.imageloader.ImageLoader
import com.fenretix.sdk.wepay.net.bean.Card
import com.fenretix.sdk.wepay.net.bean.CardType

class CardRlAdapter(
        context: Context,
        data: MutableList<Card>)
    : AbsRVAdapter<Card, CardRlAdapter.CardHolder?>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        return CardHolder(layoutInflater.inflate(R.layout.webox_item_card_rl, parent, false))
    }

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The position must index into data, so data has to stay in sync with the item count the
        // base class reports.
        holder.bindData(mContext, data[position], position)
    }

    class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
        var type: TextView = itemView.findViewById(R.id.type)

        var cardNumber: TextView = itemView.findViewById(R.id.card_number)
        var bg: RelativeLayout = itemView.findViewById(R.id.bg)
        var iv: ImageView = itemView.findViewById(R.id.iv)
        /**
         * Every view is set on each bind, so a recycled holder keeps no leftover content from the
         * card it showed before.
         */
        fun bindData(mContext: Context, card: Card, position: Int) {
            // A null or empty URL sets R.mipmap.ic_card directly; otherwise ImageLoader is also
            // given ic_card as its fallback image.
            if (!TextUtils.isEmpty(card.bankLogoUrl)) {
                ImageLoader.load(mContext, card.bankLogoUrl, R.mipmap.ic_card, iv);
            } else {
                iv.setImageResource(R.mipmap.ic_card)
            }

            // cycle through three card backgrounds
            when (position % 3) {
                // The background depends on the adapter position and not on the card, so positions
                // 0, 3 and 6 get ic_bg1, 4 gets ic_bg2 and 5 gets ic_bg3. Reordering the list
                // therefore changes a card's background.
                0 -> bg.setBackgroundResource(R.mipmap.ic_bg1)
                1 -> bg.setBackgroundResource(R.mipmap.ic_bg2)
                2 -> bg.setBackgroundResource(R.mipmap.ic_bg3)
            }
            // Only an exact match with the DEBIT_CARD name gets the first label; any other value,
            // including null, gets the second label.
            if (CardType.DEBIT_CARD.name.equals(card.bankCardType)) {
                type.setText("储蓄卡")
            } else {
                type.setText("信用卡")
            }
            cardNumber.setText(card.bankCardNumberDesc)
            name.setText(card.bankName)
        }

    }
}
