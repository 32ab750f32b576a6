// What the Kotlin Android Extensions generator makes for layout activity_pay_card: its views by id.
package kotlinx.android.synthetic.main.activity_pay_card

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.chanpay.library.widget.mzbanner.MZBannerView
import com.norrovan.good.collecting.silver.R
import com.norrovan.good.collecting.silver.ui.view.TopView

val Activity.top_view: TopView get() = findViewById<TopView>(R.id.top_view)
val Activity.add: Button get() = findViewById<Button>(R.id.add)
val Activity.showMore: TextView get() = findViewById<TextView>(R.id.showMore)
val Activity.myCard: TextView get() = findViewById<TextView>(R.id.myCard)
val Activity.commonCard: TextView get() = findViewById<TextView>(R.id.commonCard)
val Activity.banner: MZBannerView get() = findViewById<MZBannerView>(R.id.banner)
