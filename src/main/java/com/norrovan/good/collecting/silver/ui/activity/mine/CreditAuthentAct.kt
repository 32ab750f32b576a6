/*
 * Lists bank cards fetched through NetWorks.listQkUserNonSelfBankCard, offers an add button that
 * opens AddUndersignCardActivity, and unbinds a card after the user confirms in a dialog. The list
 * is loaded in onResume, so it appears on first display and refreshes on return from the add
 * screen. Tapping a card reaches onItemClick through the listener set on each item binding; that
 * opens the dialog, whose OK button sends the unbind request. A successful unbind calls loadCards
 * again. The dialog field is shared by showUnbindDialog and the button listeners built in
 * createDialogView.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.norrovan.good.collecting.silver.R
import com.norrovan.good.collecting.silver.common.base.BaseActivity
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper
import com.norrovan.good.collecting.silver.common.bean.CommonData
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPackList
import com.norrovan.good.collecting.silver.databinding.ItemCreditAuthentBinding
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil
import com.chanpay.library.adapter.CommonRecyclerAdapter
import com.chanpay.library.adapter.SimpleCommonRecyclerAdapter
import com.chanpay.library.listener.OnItemClickListener
import com.chanpay.library.recycler.RecyclerViewHelper
import kotlinx.android.synthetic.main.activity_credit_authent.*

class CreditAuthentAct : BaseActivity(), OnItemClickListener<UndersignCardPack> {

    private var adapter: SimpleCommonRecyclerAdapter<UndersignCardPack>? = null

    // Indexed by position % 3 in onBindItem, so backgrounds cycle red, blue, orange: position 4
    // gives index 1, which is blue.
    val cardBackgrounds = arrayOf(R.mipmap.bg_credit_red, R.mipmap.bg_credit_blue, R.mipmap.bg_credit_orange)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_authent)

        top_view.setOnclick { finish() }

        RecyclerViewHelper.setup(recycler)

        // Each bound item gets this activity as its listener, which is how taps on a card reach
        // onItemClick.
        adapter = object : SimpleCommonRecyclerAdapter<UndersignCardPack>(R.layout.item_credit_authent, 1) {
            override fun onBindItem(holder: CommonRecyclerAdapter.ViewHolder, position: Int) {
                super.onBindItem(holder, position)
                (holder.getBinding() as ItemCreditAuthentBinding).setListener(this@CreditAuthentAct)
                (holder.getBinding() as ItemCreditAuthentBinding).cardLayout.setBackgroundResource(cardBackgrounds[position % 3])
            }
        }
        recycler.adapter = adapter
        // Opens the add screen with a title extra; the new card shows up because onResume reloads
        // the list on return.
        add.setOnClickListener {
            startActivity(Intent(this, AddUndersignCardActivity::class.java)
                    .putExtra("title", "银行卡认证¬"))
        }
    }

    override fun onResume() {
        super.onResume()
        loadCards()
    }

    fun loadCards() {
        // Only page 1 with up to 100 entries is requested, and no later pages are ever fetched
        // here.
        val map = mapOf(
                "pageNo" to "1", "pageSize" to "100"
        )
        NetWorks.listQkUserNonSelfBankCard(map, this, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData) {
                // A code other than "00" leaves the current list untouched and shows nothing to
                // the user.
                if ("00" == data.code) {
                    val bean = GsonUtil.gsonToObject(data, UndersignCardPackList::class.java) as UndersignCardPackList
                    adapter?.setData(bean.list)
                }
            }
        })
    }

    override fun onItemClick(v: View?, data: UndersignCardPack) {
        showUnbindDialog(data.bankCardUuid)
    }


    private var dialog: Dialog? = null
    // Each call creates a new Dialog and overwrites the field; the button listeners read the field
    // when clicked, so they act on the dialog most recently shown.
    private fun showUnbindDialog(bankCardUuid: String) {
        dialog = Dialog(this, R.style.CustomDialog)
        val dialogView = createDialogView(bankCardUuid)
        dialog?.setContentView(dialogView)
        dialog?.show()
        // Touching outside does not dismiss the dialog, so OK and Cancel are the intended ways to
        // close it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun createDialogView(bankCardUuid: String): View {
        val v = LayoutInflater.from(this).inflate(R.layout.dialog_selcet, null)
        val ok = v.findViewById<View>(R.id.ok_)
        val cancel = v.findViewById<View>(R.id.cancel_)
        ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The request is only started here, and the dialog closes at once without waiting
                // for the server's answer.
                requestUnbindCard(bankCardUuid)
                dialog!!.cancel()
            }

        })
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog!!.cancel()
            }

        })
        return v
    }

    private fun requestUnbindCard(bankCardUuid: String) {
        val params = HashMap<String, String>()
        params.put("bankCardUuid", bankCardUuid)
        // On code "00" an analytics event is recorded, the list is reloaded and a toast confirms
        // the unbind; any other code records the server message as the event value and shows no
        // toast.
        NetWorks.MerchantUnSignCard(params, this, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData) {
                if ("00" == data.code) {
                    AnalyticsHelper.recordCountEvent("appDeletecardPay", "解绑成功")
                    loadCards()

                    showToast("成功解绑银行卡！")
                } else {
                    AnalyticsHelper.recordCountEvent("appDeletecardPay", data.message)
                }
            }

        })
    }
}
