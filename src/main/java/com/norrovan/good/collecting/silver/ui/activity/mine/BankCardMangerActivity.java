/*
 * Lists the user's signed payment cards with pull-to-refresh and lets the user pick, unbind or
 * re-sign a card. The list always ends with a locally added entry that opens the add-card screen.
 * Picking a card returns it to the caller only when the screen was started with "is_back".
 * Unbinding goes through a confirm dialog, and re-signing goes through an SMS-code keypad.
 * onItemSignClick records the pending card and clears the old SMS reply, showKeypad then requests
 * a code, and resignCard needs that reply's order number. Every successful change reloads the list
 * through refreshList.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.MerchantSignSms;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPackList;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.UndersignCardAdapter;
import com.norrovan.good.collecting.silver.ui.view.CountdownButton;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>文件描述：卡包和支付卡管理
 */
public class BankCardMangerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, UndersignCardAdapter.OnItemDeleteClickListener,
        UndersignCardAdapter.OnItemSignClickListener, UndersignCardAdapter.OnItemClickListener {

    private RefreshLayout refreshLayout;

    private UndersignCardAdapter adapter;

    /**
     * A new dialog is built on each delete click, and topClickListener cancels it from its
     * buttons.
     */
    protected Dialog dialog = null;

    private List<UndersignCardPack> cardPacks = new ArrayList<>();

    /**
     * Position chosen for unbinding, set in onItemDeleteClick and read by the dialog's OK handler.
     */
    private int selectedIndex = -1;

    /**
     * Position of the card being re-signed. Set in onItemSignClick before showKeypad.
     */
    private int pendingIndex = -1;

    /**
     * Card id of the card being re-signed, used by requestSmsCode and resignCard.
     */
    private String pendingCardUuid;

    /**
     * Created once in onCreate and reused for every re-sign attempt.
     */
    private com.norrovan.good.collecting.silver.ui.view.msgkeypad.MsgCodeKeypad msgCodeKeypad;

    /**
     * Reply to the latest successful SMS request. It is null until a code is sent and reset on
     * each sign click, so resignCard never submits with a previous card's order number.
     */
    private MerchantSignSms merchantSignSms;

    /**
     * Read from the "is_back" extra. When true, tapping a card returns it to the caller and closes
     * this screen.
     */
    private boolean returnOnSelect = false;

    /**
     * Serves the top bar and both dialog buttons. OK unbinds the card at selectedIndex and then
     * closes the dialog.
     */
    private ViewClickListener topClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back: {
                    onBackPressed();
                }
                break;
                case R.id.cancel_: {
                    dialog.cancel();
                }
                break;
                case R.id.ok_: {
                    unbindCard(cardPacks.get(selectedIndex).getBankCardUuid());
                    dialog.cancel();
                }
                break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_manger);
        initViews();
        initKeypad();
    }

    private void initKeypad() {
        msgCodeKeypad = new com.norrovan.good.collecting.silver.ui.view.msgkeypad.MsgCodeKeypad();
        msgCodeKeypad.setKeypadListener(new com.norrovan.good.collecting.silver.ui.view.msgkeypad.KeypadListener() {
            @Override
            public void onCodeEntered(CharSequence mInputText) {
                String code = mInputText.toString().trim();
                // The code must be exactly six characters after trimming. Input such as "12345"
                // only shows a toast and leaves the keypad open.
                if (StringUtils.isEmpty(code) || code.length() != 6) {
                    showToast(getString(R.string.please_input_auth_code));
                    return;
                }
                resignCard(code);
            }

            @Override
            public void onResendClicked(CountdownButton counter) {
                // Resend asks for a new code for the same pendingCardUuid, which replaces
                // merchantSignSms when it succeeds.
                requestSmsCode();
            }
        });
    }

    private void resignCard(String code) {
        // Blocks submission until an SMS request has succeeded, because the order number comes
        // from that reply.
        if (merchantSignSms == null) {
            showToast("验证码获取成功后操作");
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("bankCardUuid", pendingCardUuid);
        params.put("orderNo", merchantSignSms.getOrderNo());
        params.put("smsCode", code);
        params.put("isNeedSms", "1");
        NetWorks.MerchantReSign(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                // The event is recorded for every reply, successful or not, with the server
                // message.
                AnalyticsHelper.recordCountEvent("appResignCard", commonData.getMessage());
                if ("00".equals(commonData.getCode())) {
                    showToast("操作成功");
                    // Dismisses the keypad only while it is attached and showing.
                    if (msgCodeKeypad.isAdded() && msgCodeKeypad.isVisible()) {
                        msgCodeKeypad.dismiss();
                    }
                    refreshList();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Loading is hidden on both error and completion, so the spinner clears whichever
                // way the request ends.
                hideLoading();
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }
        });
    }

    @Override
    public void onItemSignClick(int position) {
        pendingIndex = position;
        pendingCardUuid = cardPacks.get(position).getBankCardUuid();
        merchantSignSms = null;
        showKeypad();
    }

    private void showKeypad() {
        // If the keypad is already showing, nothing happens, so repeated taps send no extra SMS
        // requests.
        if (!msgCodeKeypad.isAdded() || !msgCodeKeypad.isVisible()) {
            msgCodeKeypad.setMobileMask(cardPacks.get(pendingIndex).getMobileMask());
            msgCodeKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
            requestSmsCode();
        }
    }

    private void requestSmsCode() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("bankCardUuid", pendingCardUuid);
        NetWorks.MerchantReSignSms(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                if (ApiCode.CODE_SUCCESS.equals(commonData.getCode())) {
                    merchantSignSms = GsonUtil.gsonToObject(commonData, MerchantSignSms.class);
                    showToast("验证码已发送，请注意查收！");
                    // The resend countdown starts only once the server confirms the code was sent.
                    msgCodeKeypad.startCountdown();
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }
        });
    }

    private void initViews() {
        returnOnSelect = getIntent().getBooleanExtra("is_back", false);
        ((TopView) findViewById(R.id.topView)).setOnclick(topClickListener);
        refreshLayout = ((RefreshLayout) findViewById(R.id.list_refresh));
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);
        ListView listView = ((ListView) findViewById(R.id.list_items));
        // The adapter starts with the same list object, and later loads hand it the new list
        // through setData.
        adapter = new UndersignCardAdapter(this, cardPacks);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemDeleteClickListener(this);
        adapter.setOnItemSignClickListener(this);
    }

    /**
     * A single request for page 1 with up to 100 cards, and no further pages are fetched.
     */
    private void loadCardList() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "100");
        NetWorks.GetUndersignCardPack(params, this, createListObserver());
    }

    private CommDataObserver<CommonData> createListObserver() {
        return new CommDataObserver<CommonData>(this) {

            @Override
            public void onError(Throwable e) {
                // Both spinner states are cleared on error and on completion, covering a
                // pull-to-refresh and the refresh started in onResume.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onCompleted() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onSuccess(CommonData data) {
                if ("00".equals(data.getCode())) {
                    UndersignCardPackList list = GsonUtil.gsonToObject(data,
                            UndersignCardPackList.class);
                    // The field is replaced by the server's list, and a null list becomes empty,
                    // so the add entry is still appended. For example, two cards from the server
                    // give three entries, with the add entry at index 2.
                    cardPacks = list.getList();
                    if (cardPacks == null) {
                        cardPacks = new ArrayList<>();
                    }
                    // trailing entry shown as the "add card" item
                    UndersignCardPack undersignCardPack = new UndersignCardPack();
                    undersignCardPack.setViewType(1);
                    cardPacks.add(undersignCardPack);
                    adapter.setData(cardPacks);
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("卡包和支付卡管理");
        refreshList();
        // Turns the spinner on by hand for this load, and the list observer turns it off.
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("卡包和支付卡管理");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after any returned activity, whatever the request or result code.
        refreshList();
    }

    @Override
    public void onBackPressed() {
        // Result 102 is set on back, while only an item pick returns RESULT_OK with data.
        setResult(102);
        ActivityStack.getInstance().finishActivity(this);
    }

    private void unbindCard(String bankCardUuid) {
        Map<String, String> param = new HashMap<>();
        param.put("bankCardUuid", bankCardUuid);
        NetWorks.MerchantUnSignCard(param, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                if ("00".equals(data.getCode())) {
                    AnalyticsHelper.recordCountEvent("appDeletecardPay", "解绑成功");
                    refreshList();
                    showToast("成功解绑银行卡！");
                } else {
                    AnalyticsHelper.recordCountEvent("appDeletecardPay", data.getMessage());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    private void refreshList() {
        // Clearing first empties the visible list while the new load is in flight.
        cardPacks.clear();
        adapter.setData(cardPacks);
        loadCardList();
    }

    @Override
    public void onItemClick(int selectedIndex) {
        // The last position is always the add entry. With three entries, index 2 opens
        // AddUndersignCardActivity, and without returnOnSelect any other tap does nothing.
        if (selectedIndex == cardPacks.size() - 1) {
            startActivity(new Intent(this, AddUndersignCardActivity.class));
        } else if (returnOnSelect) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("undersignCardPacks", cardPacks.get(selectedIndex));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            ActivityStack.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onItemDeleteClick(int cardId) {
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(createDialogView());
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        selectedIndex = cardId;
    }

    private View createDialogView() {
        // Inflated with no parent, and both buttons route to topClickListener.
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_selcet, null);
        layout.findViewById(R.id.ok_).setOnClickListener(topClickListener);
        layout.findViewById(R.id.cancel_).setOnClickListener(topClickListener);
        return layout;
    }

}
