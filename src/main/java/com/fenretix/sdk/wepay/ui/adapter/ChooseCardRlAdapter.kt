/*
 * Shows a list of payment cards for the user to pick one. onCreateViewHolder inflates one row
 * layout per holder, and onBindViewHolder hands the card, currentPosition and itemClickListener to
 * CardHolder.bindData. bindData builds the row's logo, label, text colour, check icon and click
 * handler. Both currentPosition and itemClickListener are read at bind time, so changing them
 * affects a row only when it is bound again.
 */
package com.fenretix.sdk.wepay.ui.adapter

import android.content.Context
import android.graphics.Color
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

class ChooseCardRlAdapter(context: Context, data: List<Card>, private val rightVisble: Boolean = true) :
        AbsRVAdapter<Card, ChooseCardRlAdapter.CardHolder>(context, data) {

    /**
     * -1 matches no adapter position, so no row shows the check icon until a caller sets this
     * field.
     */
    var currentPosition = -1

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val card = data[position]
        holder.bindData(mContext,
                position,
                card,rightVisble, currentPosition, itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView.
        var view = layoutInflater.inflate(R.layout.webox_item_choose_card_rl, parent, false)
        return CardHolder(view)
    }



    /**
     * 功能：ViewHolder类
     */
    class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The four views are looked up once per holder and reused for each card it is bound to.
         */
        var name: TextView = itemView.findViewById(R.id.name)
        var rl: RelativeLayout = itemView.findViewById(R.id.choose_card_top_rl)
        var head: ImageView = itemView.findViewById(R.id.head)
        var right: ImageView = itemView.findViewById(R.id.right)

        fun bindData(mContext: Context, position: Int,
                     card: Card,
                     rightVisble:Boolean,
                     currentPosition: Int,
                     onItemClickListener: OnItemClickListener?) {

            // These locals start as empty strings and are captured by the click lambda below, so
            // the callback receives what this bind computed.
            var bankLogo: String? = ""
            var cardName: String? = ""
            var bindCardId: String? = ""
            if (!TextUtils.isEmpty(card.bankLogoUrl)) {
                bankLogo = card.bankLogoUrl
                // The loader is given the same ic_card resource that the else branch sets
                // directly.
                ImageLoader.load(mContext, card.bankLogoUrl, R.mipmap.ic_card, head)
            } else {
                head.setImageResource(R.mipmap.ic_card)
            }
            val bankCardNumberDesc = card.bankCardNumberDesc
            when {
                // More than four characters are needed to cut the last four. For example,
                // "6222021234" becomes bankName + "储蓄卡(1234)".
                bankCardNumberDesc != null && bankCardNumberDesc.length > 4 -> {
                    if (CardType.CREDIT_CARD.name == card.bankCardType) {
                         rl.isClickable =card.isSupportCredit
                       // For a credit card that is not usable, the label gets a second line with
                       // usableMessage, or a default notice when usableMessage is empty.
                       cardName = card.bankName + "信用卡(" + bankCardNumberDesc.substring(bankCardNumberDesc.length - 4, bankCardNumberDesc.length) + ")"
                        if (!card.usable) {
                            if (!TextUtils.isEmpty(card.usableMessage)) {
                                name.text = cardName + "\n" + card.usableMessage
                            } else {
                                name.text = cardName + "\n" + "此交易不支持使用信用卡"
                            }
                        } else {
                            name.text = cardName
                        }
                    } else {
                        cardName = card.bankName + "储蓄卡(" + bankCardNumberDesc.substring(bankCardNumberDesc.length - 4, bankCardNumberDesc.length) + ")"
                        name.text = cardName
                    }
                }
                else -> {
                    // cardName is set to the bank name here and shown unless the balance text below
                    // replaces it, so the click callback still gets a name.
                    cardName = card.bankName
                    name.text = cardName
                    // Only a balance card with a non-empty blance can show the
                    // insufficient-balance line with the remaining amount.
                    if (CardType.BALANCE.name == card.bankCardType && !TextUtils.isEmpty(card.blance)) {
                        if (!card.usable) {
                            name.text = card.bankName + "\n" + "余额不足, 剩余" + card.blance
                        } else {
                            name.text = card.bankName.toString()
                        }
                    }
                }
            }
            // Clickability and colour are set on every bind because holders are reused. They
            // follow usable only.
            if (card.usable) {
                rl.isClickable=true
                name.setTextColor(Color.parseColor("#333333"))
            } else {
                name.setTextColor(Color.parseColor("#c3c3c3"))
               rl.isClickable=false
            }
            // Exactly one row, the one at currentPosition, gets ic_check, and every other row gets
            // ic_uncheck.
            if (position == currentPosition) {
                right.setImageResource(R.mipmap.ic_check)
            } else {
                right.setImageResource(R.mipmap.ic_uncheck)
            }
            bindCardId = card.id
            // The callback receives the listener and position from this bind. cardName is the
            // label without any usable message.
            rl.setOnClickListener {
                onItemClickListener?.onItemClick(position, bindCardId, bankLogo, cardName, card.bankCardType)
            }
            // setOnClickListener makes the view clickable again, so clickability is re-applied
            // from usable after it.
            rl.isClickable = card.usable
        }

    }

    var itemClickListener: OnItemClickListener? = null

    /**
     * 功能：回调接口
     */
    interface OnItemClickListener {
        /**
         * bindCardId, bankLogo and cardName can be null, because they come straight from the Card
         * fields when set.
         */
        fun onItemClick(position: Int,bindCardId:String?,bankLogo:String?,cardName:String?,bankCardType: String?)
    }
}
