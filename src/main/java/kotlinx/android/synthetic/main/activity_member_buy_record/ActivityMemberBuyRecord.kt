// What the Kotlin Android Extensions generator makes for layout activity_member_buy_record: its views by id.
package kotlinx.android.synthetic.main.activity_member_buy_record

import android.app.Activity
import android.widget.ListView
import com.norrovan.good.collecting.silver.R
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout
import com.norrovan.good.collecting.silver.ui.view.TopView

val Activity.top_view: TopView get() = findViewById<TopView>(R.id.top_view)
val Activity.refresh: RefreshLayout get() = findViewById<RefreshLayout>(R.id.refresh)
val Activity.list: ListView get() = findViewById<ListView>(R.id.list)
