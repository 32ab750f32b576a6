/*
 * Draws one bank card on a banner page. One override inflates item_pay_card_banner and keeps its
 * child views in fields; the other fills those views from an UndersignCardPack and wires the two
 * buttons to the PayCardActionListener given at construction. The fill step depends on the fields
 * set by the inflate step: if it runs first, every safe call is skipped and nothing is shown.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norrovan.good.collecting.silver.R
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack
import com.norrovan.good.collecting.silver.common.uitls.BankIconUtils
import com.norrovan.good.collecting.silver.common.uitls.StringUtils

class PayCardBannerHolder(val listener: PayCardActionListener) :
    com.chanpay.library.widget.mzbanner.a.b_2<UndersignCardPack> {
    private var constraintView: ConstraintLayout? = null
    private var iconView: ImageView? = null
    private var nameView: TextView? = null
    private var cardView: TextView? = null
    private var cancelBindView: TextView? = null
    private var resetView: TextView? = null
    private var lineView: View? = null

    override fun a(context: Context): View {
        val root = LayoutInflater.from(context).inflate(R.layout.item_pay_card_banner, null)
        constraintView = root.findViewById(R.id.constraint)
        iconView = root.findViewById(R.id.icon)
        nameView = root.findViewById(R.id.name)
        cardView = root.findViewById(R.id.card)
        cancelBindView = root.findViewById(R.id.cancelBind)
        resetView = root.findViewById(R.id.reset)
        lineView = root.findViewById(R.id.line)
        return root
    }

    override fun a(context: Context, position: Int, data: UndersignCardPack) {
        constraintView?.setBackgroundResource(getBannerBackground(position))
        iconView?.setImageResource(BankIconUtils.getBankIcon(data.bankName))
        nameView?.text = data.bankName
        cardView?.text = data.bankAccountNoMask
        // Only the exact value "1" shows the reset button and its divider line. Null, empty or any
        // other value hides both, and GONE also frees their space.
        if (!StringUtils.isEmpty(data.isNeedReSigning) && data.isNeedReSigning == "1") {
            resetView?.visibility = View.VISIBLE
            lineView?.visibility = View.VISIBLE
        } else {
            resetView?.visibility = View.GONE
            lineView?.visibility = View.GONE
        }
        // The listeners are set again on each fill, so the lambdas capture this call's data rather
        // than a card bound earlier to the same views.
        cancelBindView?.setOnClickListener {
            listener.onCancelBindClick(data)
        }

        resetView?.setOnClickListener {
            listener.onResetClick(data)
        }
    }

    private fun getBannerBackground(position: Int): Int {
        val res = intArrayOf(
            R.mipmap.bg_banner_red,
            R.mipmap.bg_banner_blue,
            R.mipmap.bg_banner_orange
        )
        // Backgrounds cycle by position: 0 is red, 1 blue, 2 orange, and 4 gives 4 % 3 = 1, blue.
        // A negative position would give a negative index and throw.
        return res[position % 3]
    }
}
