/*
 * Shows the user's bank cards in a banner with two tabs. Each tab is backed by its own network
 * list, fetched as page 1 of size 8 and cached in myCards or commonCards. A card can be returned
 * to the caller, unbound after a confirm dialog, or re-signed with an SMS code. Card taps flow
 * from PayCardBannerHolder through createHolder's listener, which records selectedPack before
 * opening the dialog or the keypad. Re-signing needs two calls in order: requestSmsCode stores
 * merchantSignSms, and resignWithSmsCode then sends its orderNo with the typed code. After a
 * successful unbind or re-sign, only the selected tab's list is reloaded.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import com.norrovan.good.collecting.silver.R
import com.norrovan.good.collecting.silver.common.base.ActivityStack
import com.norrovan.good.collecting.silver.common.base.BaseActivity
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper
import com.norrovan.good.collecting.silver.common.bean.CommonData
import com.norrovan.good.collecting.silver.common.bean.MerchantSignSms
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPackList
import com.norrovan.good.collecting.silver.common.uitls.ApiCode
import com.norrovan.good.collecting.silver.common.uitls.StringUtils
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil
import com.norrovan.good.collecting.silver.ui.view.CountdownButton
import com.norrovan.good.collecting.silver.ui.view.msgkeypad.KeypadListener
import com.norrovan.good.collecting.silver.ui.view.msgkeypad.MsgCodeKeypad
import kotlinx.android.synthetic.main.activity_pay_card.*

class PayCardManageAct : BaseActivity() {

    // Read from the "is_back" extra. When false, tapping a card or getting a card back from
    // BankCardMangerActivity does nothing, because finishWithCard only acts in this mode.
    private var backMode = false
    // Null means this list has not loaded yet, and a tab tap then fetches it. An empty list is
    // cached and shown as is. Responses from createPackObserver(false) fill this field.
    var myCards: List<UndersignCardPack>? = null
    // Filled by responses from createPackObserver(true), the observer used for
    // listQkUserNonSelfBankCard.
    var commonCards: List<UndersignCardPack>? = null
    private var passwordKeypad: MsgCodeKeypad? = null
    private var merchantSignSms: MerchantSignSms? = null
    // Set only by updateTabColors: true after the commonCard tab is tapped, false after the myCard
    // tab. It decides which cached list the banner shows and which list refreshCards reloads.
    private var myCardTab = false
    // The card whose cancel or reset button was tapped last. The SMS resend and the re-sign
    // request read it later, so it must be set before the keypad opens.
    private var selectedPack: UndersignCardPack? = null
    // Replaced each time the confirm dialog opens. The dialog's own buttons cancel it through this
    // field.
    private var selectDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_card)

        // Defaults to false, so without the extra the screen only manages cards and never returns
        // one.
        backMode = intent.getBooleanExtra("is_back", false)

        top_view.setOnclick {
            finish()
        }

        add.setOnClickListener {
            startActivity(Intent(this, AddUndersignCardActivity::class.java))
        }

        showMore.setOnClickListener {
            // Request code 102 is matched in onActivityResult. myCardTab is passed as "isOther",
            // so the other screen gets the same tab state.
            startActivityForResult(
                Intent(this, BankCardMangerActivity::class.java)
                    .putExtra("isOther", myCardTab)
                    .putExtra("is_back", backMode),
                102
            )
        }

        // Must run before any card tap, since showPasswordKeypad dereferences passwordKeypad with
        // !!.
        initKeypad()

        myCard.setOnClickListener {
            // Passing false here selects the myCard tab, so myCardTab becomes false. The cached
            // myCards list is shown without a request once it has loaded.
            updateTabColors(false)
            if (myCards != null) {
                showBanner(myCards!!)
            } else {
                val params = mapOf("pageNo" to "1", "pageSize" to "8")
                NetWorks.GetUndersignCardPack(params, this, createPackObserver(false))
            }
        }

        commonCard.setOnClickListener {
            // Passing true selects the commonCard tab. The list comes from
            // listQkUserNonSelfBankCard, whose observer writes commonCards.
            updateTabColors(true)
            if (commonCards != null) {
                showBanner(commonCards!!)
            } else {
                val params = mapOf("pageNo" to "1", "pageSize" to "8")
                NetWorks.listQkUserNonSelfBankCard(params, this, createPackObserver(true))
            }
        }
    }

    // Both lists are reloaded so that cards added or changed elsewhere appear. Each successful
    // response updates its cache, and only the selected tab's list is shown on the banner. The
    // selected tab's list is always requested second.
    override fun onResume() {
        super.onResume()
        if (myCardTab) {
            val params = mapOf("pageNo" to "1", "pageSize" to "8")
            NetWorks.GetUndersignCardPack(params, this, createPackObserver(false))
            NetWorks.listQkUserNonSelfBankCard(mapOf("pageNo" to "1", "pageSize" to "8"), this, createPackObserver(true))
        } else {
            val params = mapOf("pageNo" to "1", "pageSize" to "8")
            NetWorks.listQkUserNonSelfBankCard(params, this, createPackObserver(true))
            NetWorks.GetUndersignCardPack(mapOf("pageNo" to "1", "pageSize" to "8"), this, createPackObserver(false))
        }
    }

    private fun updateTabColors(isMyCard: Boolean) {
        // The tapped tab gets red_light and the other gets text_black333. For example, isMyCard =
        // false turns myCard red and commonCard dark.
        myCardTab = isMyCard
        myCard.setTextColor(ContextCompat.getColor(this, if (isMyCard) R.color.text_black333 else R.color.red_light))
        commonCard.setTextColor(
            ContextCompat.getColor(
                this,
                if (isMyCard) R.color.red_light else R.color.text_black333
            )
        )
    }

    // isMyCard picks the cache to write: true writes commonCards, false writes myCards. The banner
    // is redrawn only when isMyCard equals the current myCardTab. For example, with the myCard tab
    // selected (myCardTab false), a true response only refreshes commonCards. Errors and non-"00"
    // codes leave both the cache and the banner unchanged.
    private fun createPackObserver(isMyCard: Boolean): CommDataObserver<CommonData> {
        return object : CommDataObserver<CommonData>(this) {
            override fun onError(throwable: Throwable) {
            }

            override fun onSuccess(t: CommonData) {
                if ("00" == t.code) {
                    val bean = GsonUtil.gsonToObject(t, UndersignCardPackList::class.java) as UndersignCardPackList
                    if (isMyCard) {
                        commonCards = bean.list
                    } else {
                        myCards = bean.list
                    }
                    // Because this check reads myCardTab when the response arrives, a tab switch
                    // during the request is respected.
                    if (isMyCard == myCardTab) {
                        showBanner(bean.list)
                    }
                }
            }

            override fun onCompleted() {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-null result Intent for request 102 is read as the chosen card, whatever the
        // result code, and passed on only in backMode.
        if (requestCode == 102 && data != null) {
            finishWithCard(data.getSerializableExtra("undersignCardPacks") as UndersignCardPack)
        }
    }

    // Each call rebuilds the banner for the given list. The page click handler captures that same
    // list, so position indexes the cards currently shown.
    private fun showBanner(list: List<UndersignCardPack>) {
        banner.setCanLoop(false)
        banner.setBannerPageClickListener { _, position -> finishWithCard(list[position]) }
        // The factory returns a new PayCardBannerHolder on each request, and every holder reports
        // to the listener built in createHolder.
        banner.a(list, object : com.chanpay.library.widget.mzbanner.a.a_2<PayCardBannerHolder> {
            override fun a(): PayCardBannerHolder = createHolder()
        }, true)
    }

    private fun createHolder(): PayCardBannerHolder {
        return PayCardBannerHolder(
            object : PayCardActionListener {
                override fun onCancelBindClick(pack: UndersignCardPack) {
                    selectedPack = pack
                    showSelectDialog(pack.bankCardUuid)
                }

                override fun onResetClick(pack: UndersignCardPack) {
                    selectedPack = pack
                    showPasswordKeypad(pack)
                }
            }
        )
    }

    // Hands the card back in the "undersignCardPacks" extra with RESULT_OK and closes through
    // ActivityStack. Outside backMode the tap is ignored.
    private fun finishWithCard(pack: UndersignCardPack) {
        if (backMode) {
            val b = Bundle()
            b.putSerializable("undersignCardPacks", pack)
            val i = Intent()
            i.putExtras(b)
            setResult(Activity.RESULT_OK, i)

            ActivityStack.getInstance().finishActivity(this)
        }
    }

    private fun createDialogView(code: String): View {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_selcet, null)
        //确定按钮
        dialogView.findViewById<View>(R.id.ok_).setOnClickListener {
            // The unbind request starts before the dialog closes and runs on regardless of the
            // dialog.
            unbindCard(code)
            selectDialog!!.cancel()
        }
        //取消按钮
        dialogView.findViewById<View>(R.id.cancel_).setOnClickListener { selectDialog!!.cancel() }
        return dialogView
    }

    // code is the card's bankCardUuid. A touch outside the dialog does not close it, so the user
    // has to choose one of its two buttons.
    private fun showSelectDialog(code: String) {
        selectDialog = Dialog(this, R.style.CustomDialog)
        selectDialog?.setContentView(createDialogView(code))
        selectDialog?.show()
        selectDialog?.setCanceledOnTouchOutside(false)
    }


    // On code "00" the analytics event is recorded, the selected tab's list is reloaded so the
    // removed card disappears, and a toast is shown. Any other code only records the server
    // message.
    private fun unbindCard(code: String) {
        val postValMap = HashMap<String, String>()
        postValMap["bankCardUuid"] = code
        NetWorks.MerchantUnSignCard(postValMap, this, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(t: CommonData) {
                if ("00" == t.code) {
                    AnalyticsHelper.recordCountEvent("appDeletecardPay", "解绑成功")
                    refreshCards()
                    showToast("成功解绑银行卡！")
                } else {
                    AnalyticsHelper.recordCountEvent("appDeletecardPay", t.message)
                }
            }
        })
    }

    // Only the selected tab's list is reloaded. The other tab keeps its cached list until onResume
    // reloads both.
    private fun refreshCards() {
        if (myCardTab) {
            val params = mapOf("pageNo" to "1", "pageSize" to "8")
            NetWorks.listQkUserNonSelfBankCard(params, this, createPackObserver(true))
        } else {
            val params = mapOf("pageNo" to "1", "pageSize" to "8")
            NetWorks.GetUndersignCardPack(params, this, createPackObserver(false))
        }
    }

    private fun initKeypad() {
        passwordKeypad = MsgCodeKeypad()
        passwordKeypad?.setListener(object : KeypadListener {
            override fun onCodeEntered(text: CharSequence) {
                // Trimming drops surrounding spaces and control characters, and exactly six
                // characters must remain. For example, " 123456 " becomes "123456" and is
                // accepted, while "12345" shows the prompt and sends nothing.
                val code = text.toString().trim { it <= ' ' }
                if (StringUtils.isEmpty(code) || code.length != 6) {
                    showToast(getString(R.string.please_input_auth_code))
                    return
                }

                resignWithSmsCode(code)
            }

            override fun onResendClicked(mCountDown: CountdownButton) {
                // Resend reuses the last tapped card. With no card selected the tap is ignored.
                if (selectedPack != null) {
                    requestSmsCode(selectedPack!!)
                }
            }

        })
    }

    private fun resignWithSmsCode(code: String) {
        // merchantSignSms is set only by a successful requestSmsCode. Without it there is no
        // orderNo to send, so the user is asked to wait for the code.
        if (merchantSignSms == null) {
            showToast("验证码获取成功后操作")
            return
        }

        showLoading()
        val postValMap = HashMap<String, String>()
        // Falls back to an empty UUID when no card has been selected.
        postValMap["bankCardUuid"] = selectedPack?.bankCardUuid ?: ""
        postValMap["orderNo"] = merchantSignSms!!.orderNo
        postValMap["smsCode"] = code
        postValMap["isNeedSms"] = "1"
        NetWorks.MerchantReSign(postValMap, this, object : CommDataObserver<CommonData>(this) {
            override fun onError(throwable: Throwable) {
                hideLoading()
            }

            override fun onSuccess(t: CommonData) {
                // The event is recorded for every response with the server message, including
                // failures.
                AnalyticsHelper.recordCountEvent("appResignCard", t.message)
                if ("00" == t.code) {
                    showToast("操作成功")
                    // The keypad is dismissed only while it is attached and visible, and then the
                    // current tab is reloaded to pick up the new signing state.
                    if (passwordKeypad?.isAdded!! && passwordKeypad?.isVisible!!) {
                        passwordKeypad?.dismiss()
                    }
                    refreshCards()
                }
            }

            override fun onCompleted() {
                hideLoading()
            }
        })
    }

    private fun showPasswordKeypad(pack: UndersignCardPack) {
        // Returning when the keypad is already showing stops a second tap from re-showing it or
        // sending another SMS.
        if (passwordKeypad?.isAdded!! && passwordKeypad!!.isVisible) {
            return
        }

        // The masked phone number is set before show so the keypad displays it when it opens.
        passwordKeypad?.setMobileMask(pack.mobileMask)
        passwordKeypad?.show(supportFragmentManager, "PasswordKeypad")
        requestSmsCode(pack)
    }

    private fun requestSmsCode(pack: UndersignCardPack) {
        showLoading()
        val postValMap = HashMap<String, String>()
        postValMap["bankCardUuid"] = pack.bankCardUuid

        NetWorks.MerchantReSignSms(postValMap, this, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(t: CommonData) {
                // Success is checked against ApiCode.SUCCESS_CODE here rather than the "00"
                // literal used elsewhere. The stored merchantSignSms supplies the orderNo for the
                // re-sign request, and the countdown starts only after a code was actually sent.
                if (ApiCode.SUCCESS_CODE == t.code) {
                    merchantSignSms = GsonUtil.gsonToObject(t, MerchantSignSms::class.java) as MerchantSignSms?
                    showToast("验证码已发送，请注意查收！")
                    if (passwordKeypad != null) {
                        passwordKeypad!!.startCountDown()
                    }
                }
            }

            override fun onError(throwable: Throwable) {
                hideLoading()
            }

            override fun onCompleted() {
                hideLoading()
            }
        })
    }
}
