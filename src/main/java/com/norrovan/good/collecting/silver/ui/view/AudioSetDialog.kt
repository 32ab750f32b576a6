/*
 * Shows a small untitled dialog with a transparent window background, built from the
 * dialog_audio_set layout. Its back image closes the dialog. Its settings button hands off to
 * OpenSettingsListener, which opens SetActivity and then dismisses this dialog. onStart sets the
 * window to 300 by 325 dp each time the fragment starts.
 */
package com.norrovan.good.collecting.silver.ui.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import com.norrovan.good.collecting.silver.R
import com.chanpay.library.util.DensityUtils

@SuppressLint("ValidFragment")
class AudioSetDialog : DialogFragment() {
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_audio_set, container, true)?.apply {
            findViewById<ImageView>(R.id.audioBack)?.setOnClickListener { dismiss() }
            // Inside apply, this is the inflated view, whose context starts the activity, while
            // this@AudioSetDialog is the fragment to dismiss.
            findViewById<ImageButton>(R.id.audioSet)?.setOnClickListener (OpenSettingsListener(this, this@AudioSetDialog))
        }
    }
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(DensityUtils.dp2px(context, 300f), DensityUtils.dp2px(context, 325f))
        // Outside taps are ignored, but the back key can still cancel because setCancelable is
        // left unchanged here.
        dialog.setCanceledOnTouchOutside(false)
    }

    //清除缓存
    fun clearViewCache()
    {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
