/*
 * Shows the user's member purchase records in pages of 20, with pull-to-refresh and load-more.
 * pageNo holds the page last requested and totalPages comes from the latest response. onRefresh
 * resets to page 1 and clears the adapter before loading. onLoad advances the page and requests it
 * only while it is within totalPages. loadRecords replaces the list for page 1 and appends for
 * later pages, and on failure it steps pageNo back so the same page is requested again.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import com.norrovan.good.collecting.silver.R
import com.norrovan.good.collecting.silver.common.base.BaseActivity
import com.norrovan.good.collecting.silver.common.bean.CommonData
import com.norrovan.good.collecting.silver.common.bean.MemberBuyRecord
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil
import com.norrovan.good.collecting.silver.ui.adapter.MemberBuyRecordAdapter
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout
import kotlinx.android.synthetic.main.activity_member_buy_record.*

/**
 * 会员购买记录
 */
class MemberBuyRecordActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    // Starts at 1; totalPages stays 0 until the first successful response arrives.
    private var pageNo = 1
    private var totalPages = 0

    private var adapter: MemberBuyRecordAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_buy_record)
        top_view.setOnclick { finish() }

        refresh.setColorSchemeResources(R.color.title_bg_c)
        refresh.setOnRefreshListener(this)
        refresh.setOnLoadListener(this)

        adapter = MemberBuyRecordAdapter(this)

        // The footer is attached while the adapter is set and is removed right after, so no footer
        // is visible at first.
        val footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null, false)
        list.addFooterView(footer)
        list.adapter = adapter
        list.removeFooterView(footer)

        loadRecords()
    }

    /**
     * 加载列表
     */
    private fun loadRecords() {
        NetWorks.buyRecordQuery(mapOf("pageNo" to pageNo.toString(), "pageSize" to "20"),
                this, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData?) {
                if ("00" == data?.code) {
                    val record: MemberBuyRecord? = GsonUtil.gsonToObject(data, MemberBuyRecord::class.java)
                    if (record != null) {
                        totalPages = record.pages
                        if (pageNo == 1) {
                            adapter?.setRecords(record.buyRecordList)
                        } else {
                            adapter?.addRecords(record.buyRecordList)
                        }
                        /**
                         * This early return is reached only with code "00", a parsed record and an
                         * adapter. Any other path falls through, rolls back the page and shows a
                         * toast.
                         */
                        if (adapter != null) return
                    }
                }
                // For example, a failed page 3 resets pageNo to 2, so the next onLoad requests
                // page 3 again.
                if (pageNo > 1) pageNo--
                ToastUtils.show(this@MemberBuyRecordActivity, data?.message)
            }

            override fun onError(e: Throwable?) {
                if (pageNo > 1) pageNo--
                stopRefreshing()
                ToastUtils.show(this@MemberBuyRecordActivity, e?.message)
            }

            // Stops the indicators on the success path; onError stops them itself.
            override fun onCompleted() {
                stopRefreshing()
            }
        })
    }

    /**
     * 停止刷新
     */
    private fun stopRefreshing() {
        refresh.setRefreshing(false)
        if (refresh.isLoading) {
            refresh.setLoading(false)
        }
    }

    override fun onLoad() {
        // The page is advanced before the check: with totalPages 3 and pageNo 3, this yields 4,
        // and only the loading indicator is stopped.
        pageNo++
        if (totalPages >= pageNo) {
            loadRecords()
        } else {
            refresh.setLoading(false)
        }
    }

    override fun onRefresh() {
        pageNo = 1
        // The list is cleared before the reload, so a failed refresh leaves it empty.
        adapter?.clear()
        loadRecords()
    }
}
