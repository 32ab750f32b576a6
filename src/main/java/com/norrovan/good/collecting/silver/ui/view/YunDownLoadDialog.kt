/*
 * Shows an untitled dialog with a transparent background, built from dialog_yun_download, that
 * offers two choices, and each choice is reported to the OnRegistListener passed in. onCreate
 * closes the dialog at once when no listener was given, so the buttons only act on a dialog that
 * has one. Each click calls the listener and then dismisses the dialog. onStart sets the window to
 * 300 by 304 dp.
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

/**
 * The lint check is suppressed because the listener comes through the constructor, not fragment
 * arguments. A dialog that the system restores, after a rotation for example, has no listener and
 * closes at once.
 */
@SuppressLint("ValidFragment")
class YunDownLoadDialog(private val onRegistListener:OnRegistListener? = null) : DialogFragment() {
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The state-loss variant does not throw when the host's state has already been saved.
        if (onRegistListener == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_yun_download, container, true)?.apply {
            findViewById<ImageView>(R.id.later)?.setOnClickListener { onRegistListener?.later();dismiss() }
            // The listener runs before dismiss, so it is called while the dialog is still shown.
            findViewById<ImageButton>(R.id.register)?.setOnClickListener { onRegistListener?.register();dismiss() }
        }
    }
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.setLayout(DensityUtils.dp2px(context, 300f), DensityUtils.dp2px(context, 304f))
        // A back-key cancel still closes the dialog without calling either listener method.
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
