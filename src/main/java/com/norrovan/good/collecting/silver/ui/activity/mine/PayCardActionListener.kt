/*
 * Callbacks the card banner uses to report a card's cancel-binding or reset tap.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine

import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack

interface PayCardActionListener {
    fun onCancelBindClick(pack: UndersignCardPack)
    fun onResetClick(pack: UndersignCardPack)
}
