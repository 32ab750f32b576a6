/*
 * Callbacks that YunDownLoadDialog fires from its register and later buttons.
 */
package com.norrovan.good.collecting.silver.ui.view

interface OnRegistListener{
    fun register()
    fun later()
}
