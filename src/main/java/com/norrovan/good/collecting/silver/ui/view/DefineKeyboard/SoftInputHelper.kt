/*
 * Stateless helper that hides or shows the soft keyboard for a given EditText through the system
 * InputMethodManager.
 */
package com.norrovan.good.collecting.silver.ui.view.DefineKeyboard

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object SoftInputHelper {

    /**
     * Exposes the object itself as a static field for Java callers.
     */
    @JvmField
    val instance = this


    /**
     *
     * @param v 焦点控件
     */
    fun hideSoftInput(v: EditText) {
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)

    }




    /**
     *
     * @param v  焦点控件
     */
    fun showSoftInput2(v: EditText) {
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)

    }

}
