// What the Kotlin Android Extensions generator makes for layout activity_credit_authent: its views by id.
package kotlinx.android.synthetic.main.activity_credit_authent

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.norrovan.good.collecting.silver.R
import com.norrovan.good.collecting.silver.ui.view.TopView

val Activity.top_view: TopView get() = findViewById<TopView>(R.id.top_view)
val Activity.recycler: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler)
val Activity.add: Button get() = findViewById<Button>(R.id.add)
