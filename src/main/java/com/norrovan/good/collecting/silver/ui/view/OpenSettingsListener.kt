/*
 * Click handler that starts SetActivity and then dismisses the AudioSetDialog it was built for.
 */
package com.norrovan.good.collecting.silver.ui.view

import android.content.Intent
import android.view.View
import com.norrovan.good.collecting.silver.ui.activity.mine.SetActivity

internal class OpenSettingsListener(private val view: View, private val dialog: AudioSetDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Uses the view passed to the constructor, not the clicked view passed to onClick.
        this.view.context.startActivity(Intent(this.view.context,SetActivity::class.java))
        dialog.dismiss()
    }
}
