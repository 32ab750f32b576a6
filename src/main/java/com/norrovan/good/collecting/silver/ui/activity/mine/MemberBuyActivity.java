/*
 * Lets a merchant buy or renew a withdrawal membership card. It loads the plan grid and the bank
 * card list, asks for an SMS code when the chosen card needs re-signing and then for a six-digit
 * payment password, submits the purchase, and follows the order until it reaches a final status.
 * Control runs from the commit button through the optional SMS keypad to the password keypad, then
 * to submitMemberBuy, which stores orderNo and starts polling through pollHandler. Poll replies
 * and any "DATA_REFRESH" broadcast both feed handleOrderStatus, which either schedules the next
 * poll or ends the order with a toast and an analytics record. Every request step reads the shared
 * selectedCardType and selectedBankCard, which are set by list taps or by the bank card load.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.MemberCardBean;
import com.norrovan.good.collecting.silver.common.bean.MerchantSignSms;
import com.norrovan.good.collecting.silver.common.bean.PayPwdStatus;
import com.norrovan.good.collecting.silver.common.bean.QrCodeSwept;
import com.norrovan.good.collecting.silver.common.bean.QueryTransStatus;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPackList;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.LocationHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.common.uitls.paypass.PasswordKeypad;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.mine.setting.ResetPayPasswordActivity;
import com.norrovan.good.collecting.silver.ui.adapter.BankCardAdapter;
import com.norrovan.good.collecting.silver.ui.adapter.MemberCardAdapter;
import com.norrovan.good.collecting.silver.ui.view.CountdownButton;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.msgkeypad.KeypadListener;
import com.norrovan.good.collecting.silver.ui.view.msgkeypad.MsgCodeKeypad;
import com.chanpay.library.alipaykeypad.PasswordCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberBuyActivity extends BaseActivity implements
        View.OnClickListener {
    private TopView topView;

    private RelativeLayout headLayout;
    private TextView realNameView;
    private TextView userNameView;

    private GridView gridView;
    private MemberCardAdapter cardTypeAdapter;
    private ListView bankListView;
    private BankCardAdapter bankCardAdapter;
    private Button commitButton;
    /**
     * Plan chosen in the grid. It is null until the user taps a plan, and the commit button will
     * not proceed while it is null. reportPaymentResult also reads its offer amount.
     */
    private MemberCardBean selectedCardType;
    /**
     * Card used for re-signing and payment. queryBankCards sets it to the first loaded card, and a
     * tap on another card replaces it.
     */
    private UndersignCardPack selectedBankCard;
    /**
     * Reply from requestResignSms. verifyMsgCodeAndResign sends its orderNo together with the SMS
     * code and refuses to run while this field is null.
     */
    private MerchantSignSms merchantSignSms;//重签短信验证

    private PasswordKeypad passwordKeypad;//支付密码键盘
    private MsgCodeKeypad msgCodeKeypad;//验证码
    /**
     * Filled asynchronously by the DeviceUtils2.getIpAddress callback started in onCreate; it
     * stays null until that callback runs.
     */
    private String clientIp;

    /**
     * Set from the "isMember" intent extra, where any nonzero value means renewal. Renewal hides
     * the name header and switches the title and the analytics labels.
     */
    private boolean isMember = false;// true会员续费；false提现成为会员

    private List<MemberCardBean> cardTypes = new ArrayList<>();
    /**
     * Loaded bank cards plus one trailing placeholder item with view type 1, appended after each
     * successful load, which acts as the add-card entry. bankCardAdapter is built on this same
     * list.
     */
    private List<UndersignCardPack> bankCards = new ArrayList<>();
    /**
     * Refreshed by queryPayPasswordStatus on every resume. It decides which reset mode the
     * forget-password link opens.
     */
    private  boolean hasPayPassword = false;//是否设置过支付密码

    /**
     * Order number returned by a successful submission. queryOrderStatus sends it, so polling
     * starts only after this field has been assigned.
     */
    private String orderNo = "";
    private String city = "";
    private String province = "";
    /**
     * Joined with locationDescription to form the submitted "localDetailAddress".
     */
    private String addressStr = "";// 具体地址
    private String locationDescription = "";// 位置描述

    private LocationHelper locationHelper;// 地址定位组件
    /**
     * Longitude and latitude stay 0.0 until a location that includes a city arrives.
     */
    private double longitude;// 经度
    private double latitude;// 纬度


    /**
     * Checked in handleOrderStatus: while this is true, a successful order sets resignResult to 1
     * instead of reporting the result, showing the toast and finishing.
     */
    private boolean isResigning = false;
    private int resignResult = 0;

    @SuppressLint("HandlerLeak")
    Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                queryOrderStatus();
            }
        }
    };
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Parses the "msg" extra as QueryTransStatus JSON and passes it to the same handler
            // that polling uses, so a pushed status can settle the order without waiting for the
            // next poll.
            if (intent.getAction().equals("DATA_REFRESH")) {
                Gson gson = new Gson();
                QueryTransStatus transStatus = gson.fromJson(
                        intent.getStringExtra("msg"), QueryTransStatus.class);
                handleOrderStatus(transStatus);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if(isMember) {
            AnalyticsHelper.startPage("提现会员续费");
        } else {
            AnalyticsHelper.startPage("提现会员购买");
        }

        // Both queries run on every resume, so the password state and the card list pick up
        // changes made in the reset-password or add-card screens.
        queryPayPasswordStatus();
        queryBankCards();//加载银行卡列表
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(isMember) {
            AnalyticsHelper.startPage("提现会员续费");
        } else {
            AnalyticsHelper.startPage("提现会员购买");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_buy);
        // From Android 13 on, a receiver registered at runtime must declare whether it is
        // exported. RECEIVER_NOT_EXPORTED limits it to broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, new IntentFilter("DATA_REFRESH"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, new IntentFilter("DATA_REFRESH"));
        }

        // Must be read before initViews, which uses isMember to choose the header and the title.
        isMember = (getIntent().getIntExtra("isMember", 0) != 0);

        //初始化定位
        initLocation();


        //Ip地址
        DeviceUtils2.getIpAddress(false, new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                clientIp = (String)data;
            }

        });


        // initViews must run before loadInitialData, because the plan query's callback writes into
        // cardTypeAdapter and gridView.
        initViews();
        initPasswordKeypad();
        initMsgCodeKeypad();
        loadInitialData();

    }

    private void loadInitialData() {
        queryCardTypes();

    }

    /**
     * @category 初始化控件
     */
    private void initViews() {
        topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);

        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        realNameView = (TextView) findViewById(R.id.real_name);
        userNameView = (TextView) findViewById(R.id.user_name);

        gridView = (GridView) findViewById(R.id.gridview);
        bankListView = (ListView) findViewById(R.id.bank_listview);

        // The adapter starts with the empty cardTypes list. queryCardTypes later replaces the
        // field with a new list and passes that list in through setCards.
        cardTypeAdapter = new MemberCardAdapter(MemberBuyActivity.this, cardTypes);
        gridView.setAdapter(cardTypeAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) ->
            onCardTypeSelected(parent, view, position, id)
        );

        bankCardAdapter = new BankCardAdapter(MemberBuyActivity.this, bankCards);
        bankListView.setAdapter(bankCardAdapter);
        // The adapter reports the tapped position itself, including the position of the trailing
        // add-card placeholder.
        bankCardAdapter.setOnMyItemClickListener((position) -> {
            onBankCardSelected(position);
        });

        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);

        // In renewal mode the real-name header is hidden; for a first purchase the header is shown
        // and filled by showUserName.
        if (isMember){
            headLayout.setVisibility(View.GONE);
            topView.setTitleText("会员续费");
        }else {
            //进入成为会员页面
            topView.setTitleText("提现会员");
            headLayout.setVisibility(View.VISIBLE);
            showUserName();
        }
    }

    private void onCardTypeSelected(AdapterView<?> parent, View view, int position, long id) {
        // The button shows the selected plan's price; for example, a plan with offer amount "99"
        // sets the text to "立即付款 ¥99".
        selectedCardType = cardTypes.get(position);
        commitButton.setText("立即付款 ¥" + selectedCardType.getWithdrawcardOfferAmount());

        cardTypeAdapter.setSelectedIndex(position);
        // Invalidating the data set makes the grid redraw every cell, so the highlight moves to
        // the new index.
        cardTypeAdapter.notifyDataSetInvalidated();
    }

    private void onBankCardSelected(int position) {
        //点击最后一项添加银行卡
        if (position == bankCards.size() - 1) {
            startActivity(new Intent(MemberBuyActivity.this, AddUndersignCardActivity.class));
        } else {
            // Marks only the tapped card as selected, clears the flag on all others, and hands the
            // list back to the adapter so it redraws.
            for (int i = 0; i < bankCards.size(); i++) {
                if (i == position) {
                    bankCards.get(i).setSelect(true);
                } else {
                    bankCards.get(i).setSelect(false);
                }
            }
            selectedBankCard = bankCards.get(position);
            bankCardAdapter.setPacks(bankCards);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_commit:
                if (selectedCardType == null || selectedBankCard == null) {
                    showToast("请选择购买的套餐或者添加银行卡");
                    return;
                }

                // A card flagged "1" must be re-signed first. verifyMsgCodeAndResign opens the
                // password keypad only after the re-sign succeeds.
                if (!StringUtils.isEmpty(selectedBankCard.getIsNeedReSigning()) && selectedBankCard.getIsNeedReSigning().equals("1")) {
                    //如果需要重签 弹出短信验证码键盘 后弹出支付密码
                    showMsgCodeKeypad();
                } else {

                    showPasswordKeypad();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the status of orderNo. A success reply goes to handleOrderStatus, and
     * code "03000002" cancels any queued poll message. Other codes and network errors hide the
     * loading indicator, and nothing schedules another poll in those cases.
     */
    private void queryOrderStatus() {
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);

        NetWorks.OrderStatusQuery(map, this, new CommDataObserver<CommonData>(
                this) {
            @Override
            public void onError(Throwable e) {// 请求时网络服务异常

                hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals(ApiCode.SUCCESS_CODE)) {
                    QueryTransStatus transStatus = GsonUtil.gsonToObject(commonData, QueryTransStatus.class);
                    handleOrderStatus(transStatus);
                } else if(commonData.getCode().equals("03000002")) {
                    pollHandler.removeMessages(0);
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Status "0" or "1" means the order is still in progress: the poll is scheduled again in 5
     * seconds and the loading indicator stays up. "2" means success, "3" timeout, "4" pay again,
     * and "5" failure, for which the server's message is reported and shown.
     */
    private void handleOrderStatus(QueryTransStatus transStatus) {
        //订单状态
        if (transStatus.getOrderStatus().equals("0")
                || transStatus.getOrderStatus().equals("1")) {
            pollHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        } else if (transStatus.getOrderStatus().equals("2")) {//成功
            hideLoading();

            if(isResigning) {
                resignResult = 1;
            } else {
                // Only success closes the screen; the failure branches leave it open so the user
                // can try again.
                reportPaymentResult(true, "成功");
                showToast("支付成功！");
                finish();
            }
        } else if (transStatus.getOrderStatus().equals("3")) {//超时
            hideLoading();
            reportPaymentResult(false, "支付超时");
            showToast("支付超时");

        } else if (transStatus.getOrderStatus().equals("4")) {//重新付款
            hideLoading();
            reportPaymentResult(false, "重新付款");
            showToast("重新付款");
        } else if (transStatus.getOrderStatus().equals("5")) {//失败
            hideLoading();
            reportPaymentResult(false, transStatus.getRespMsg());
            showToast(transStatus.getRespMsg());
        }
    }

    /**
     * Records the plan's offer amount, parsed with Double.valueOf, under a renewal or purchase
     * label. It needs selectedCardType to be set and the amount to parse as a number, otherwise
     * Double.valueOf throws NumberFormatException.
     */
    private void reportPaymentResult(boolean success, String resultMsg) {
        if(isMember) {
            AnalyticsHelper.recordWithdrawal("会员卡续费", Double.valueOf(selectedCardType.getWithdrawcardOfferAmount()), success, resultMsg);
        } else {
            AnalyticsHelper.recordWithdrawal("会员卡购买", Double.valueOf(selectedCardType.getWithdrawcardOfferAmount()), success, resultMsg);
        }
    }

    /**
     * Reached only from the password keypad after the six-character check. The commit button has
     * already ensured that both the plan and the card are selected.
     */
    private void submitMemberBuy(String payPassword) {
            showLoading();
            Map map = new HashMap<>();
            map.put("withdrawCardType", selectedCardType.getWithdrawcardType());
            map.put("cardNo", selectedBankCard.getBankCardUuid());
            map.put("payPwd", payPassword);
            map.put("ipMsg", clientIp);
            // The address and the location description are joined with no separator, and both are
            // empty strings until a location arrives.
            map.put("localDetailAddress", addressStr+locationDescription);
            map.put("networkType", DeviceUtils2.getNetworkType(this));
            map.put("deviceType", DeviceUtils2.getDeviceType());
            map.put("osVersion", DeviceUtils2.getOsVersion());
            // Coordinates are sent as text, for example "0.0" when no location fix has arrived
            // yet.
            map.put("longitude", longitude + "");
            map.put("latitude", latitude + "");

            NetWorks.WithdrawMemberBuy(
                    map,
                    MemberBuyActivity.this,
                    new CommDataObserver<CommonData>(MemberBuyActivity.this) {

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(CommonData obj) {
                            AnalyticsHelper.recordCountEvent("appMemberBuy", obj.getMessage());
                            // On "00" the reply carries the new order number. The loading
                            // indicator stays up during polling until handleOrderStatus hides it.
                            if (obj.getCode().equals("00")) {
                                QrCodeSwept qrCodeSwept = GsonUtil.gsonToObject(obj, QrCodeSwept.class);
                                orderNo = qrCodeSwept.getOrderNo();
                                //开始查询状态
                                pollHandler.sendEmptyMessageDelayed(0, 5000);
                            } else {
                                hideLoading();
                            }
                        }

                    });
    }

    private void initPasswordKeypad() {
        passwordKeypad = new PasswordKeypad();
        passwordKeypad.setPasswordLength(6);
        passwordKeypad.setCallback(new PasswordCallback() {
            @Override
            public void onForgetPassword() {
                // Opens the reset screen with type "7" when a password already exists and "6" when
                // none has been set.
                if(hasPayPassword) {
                    startActivity(new Intent(MemberBuyActivity.this, ResetPayPasswordActivity.class).putExtra("type", "7"));
                } else {
                    startActivity(new Intent(MemberBuyActivity.this, ResetPayPasswordActivity.class).putExtra("type", "6"));
                }
            }

            @Override
            public void onPasswordComplete(CharSequence input) {
                String payPlain = input.toString().trim();

                // Trimmed input must be exactly six characters, matching the keypad length set
                // above.
                if (StringUtils.isEmpty(payPlain) || payPlain.length() != 6) {
                    showToast("请输入正确的支付密码！");
                    return;
                }
                submitMemberBuy(payPlain);
            }

            @Override
            public void onClose() {
                // Closing the keypad only dismisses it; no request is sent and the selections are
                // kept.
                passwordKeypad.dismiss();
            }
        });
    }

    /**
     * @category 显示支付密码键盘
     */
    private void showPasswordKeypad() {
        // Shows the keypad unless it is already added and visible, so repeated commits don't open
        // a second dialog with the same tag.
        if (!passwordKeypad.isAdded() || !passwordKeypad.isVisible()) {
            passwordKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
        }
    }

    /**
     * @category 初始化短信验证码键盘
     */
    private void initMsgCodeKeypad() {
        msgCodeKeypad = new MsgCodeKeypad();
        msgCodeKeypad.setKeypadListener(new KeypadListener() {
            @Override
            public void onCodeEntered(CharSequence input) {
                String payPlain = input.toString().trim();

                // The SMS code must also be six characters after trimming before it is verified.
                if (StringUtils.isEmpty(payPlain) || payPlain.length() != 6) {
                    showToast(getString(R.string.please_input_auth_code));
                    return;
                }
                verifyMsgCodeAndResign(payPlain);

            }

            @Override
            public void onResendClicked(CountdownButton button) {
                // Resend requests a new SMS; on success the new reply replaces merchantSignSms, so
                // the next verification uses its orderNo.
                requestResignSms();
            }
        });
    }

    /**
     * 验证验证码 然后重签
     *
     * @param smsCode 短信验证码
     */
    private void verifyMsgCodeAndResign(String smsCode) {
        // Without a reply from a successful SMS request there is no order number to verify
        // against, so the user is asked to wait for the code.
        if (merchantSignSms == null) {
            showToast("验证码获取成功后操作");
            return;
        }
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("bankCardUuid", selectedBankCard.getBankCardUuid());
        map.put("orderNo", merchantSignSms.getOrderNo());
        map.put("smsCode", smsCode);
        map.put("isNeedSms", "1");
        NetWorks.MerchantReSign(map, MemberBuyActivity.this,
                new CommDataObserver<CommonData>(this) {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(CommonData data) {
                        AnalyticsHelper.recordCountEvent("appResignCard", data.getMessage());
                        // On "00" the SMS keypad is closed, the card's re-sign flag is cleared in
                        // the list, and the flow moves on to the password step. Other codes leave
                        // the SMS keypad open.
                        if ("00".equals(data.getCode())) {
                            if (msgCodeKeypad.isAdded() && msgCodeKeypad.isVisible()) {
                                msgCodeKeypad.dismiss();
                            }
                            refreshSelectedBankCard(selectedBankCard);
                            showPasswordKeypad();
                        }
                    }
                });
    }

    /**
     * 刷新重签后的选中的银行卡
     */
    private void refreshSelectedBankCard(UndersignCardPack bankCard) {
        // Scans only the rows currently visible in bankListView, skipping rows with an empty uuid
        // such as the add-card placeholder. For a row whose uuid reference is identical (==) to
        // the given card's, it sets selectedBankCard's re-sign flag to "0" and stores
        // selectedBankCard at that index of bankCards.
        int firstIndex = bankListView.getFirstVisiblePosition();
        int lastIndex = bankListView.getLastVisiblePosition();
        UndersignCardPack cardPack;
        for (; firstIndex <= lastIndex; firstIndex++) {
            cardPack = (UndersignCardPack) bankListView.getItemAtPosition(firstIndex);
            if(!StringUtils.isEmpty(cardPack.getBankCardUuid())) {
                if(cardPack.getBankCardUuid()==bankCard.getBankCardUuid()) {
                    selectedBankCard.setIsNeedReSigning("0");
                    bankCards.set(firstIndex, selectedBankCard);
                }
            }
        }
    }

    /**
     * @category 显示输入短信验证码的键盘
     */
    private void showMsgCodeKeypad() {
        // Sets the masked phone number before showing the keypad, then requests the SMS at once so
        // the code arrives without the user pressing resend.
        if (!msgCodeKeypad.isAdded() || !msgCodeKeypad.isVisible()) {
            msgCodeKeypad.setMobileMask(selectedBankCard.getMobileMask());
            msgCodeKeypad.show(getSupportFragmentManager(), "MsgCodeKeypad");
            requestResignSms();
        }
    }

    /**
     * 发起获取短信 验证码
     */
    private void requestResignSms() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("bankCardUuid", selectedBankCard.getBankCardUuid());
        NetWorks.MerchantReSignSms(
                map,
                MemberBuyActivity.this,
                new CommDataObserver<CommonData>(MemberBuyActivity.this) {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(CommonData obj) {
                        // merchantSignSms is assigned only on a success code. After a failed first
                        // request, verification stays blocked until a resend succeeds.
                        if (ApiCode.SUCCESS_CODE.equals(obj.getCode())) {
                            showToast("验证码已发送，请注意查收！");
                            merchantSignSms = GsonUtil.gsonToObject(obj, MerchantSignSms.class);
                            msgCodeKeypad.onCodeSent();
                        }
                    }

                });
    }

    /**
     * 查询会员套餐
     */
    private void queryCardTypes() {
        // Sent without parameters. On "00" with a non-empty list, the new list goes to the adapter
        // and the adapter is set on the grid again to redraw it. A null or empty list shows
        // "查询失败", and any other reply code is ignored without a message.
        NetWorks.MemberCardTypeQuery(null,
                MemberBuyActivity.this,
                new CommDataObserver<CommonData>(MemberBuyActivity.this) {

                    @Override
                    public void onSuccess(CommonData response) {
                        if (response.getCode().equals("00")) {
                            cardTypes = GsonUtil.gsonToObjectList(response, MemberCardBean.class);
                            if(cardTypes == null || cardTypes.size() == 0) {
                                showToast("查询失败");

                            } else {
                                cardTypeAdapter.setCards(cardTypes);
                                gridView.setAdapter(cardTypeAdapter);
                            }
                        }
                    }

                });
    }

    /**
     * 加载银行卡列表
     */
    private void queryBankCards() {
        Map<String, String> map = new HashMap<String, String>();
        // Requests a single page of up to 100 cards; cards beyond that are not loaded.
        map.put("pageNo", "1");
        map.put("pageSize", "100");
        NetWorks.GetUndersignCardPack(map,
                MemberBuyActivity.this,
                new CommDataObserver<CommonData>(MemberBuyActivity.this) {

                    @Override
                    public void onSuccess(CommonData response) {
                        if (response.getCode().equals("00")) {
                            UndersignCardPackList packList = GsonUtil.gsonToObject(
                                    response, UndersignCardPackList.class
                            );
                            // The list is cleared and refilled in place rather than replaced,
                            // because bankCardAdapter and the selection logic share this list
                            // object.
                            bankCards.clear();
                            bankCards.addAll(packList.getList());

                            //初始化选中银行卡
                            if(bankCards.size() > 0) {
                                // Each reload selects the first card by default, replacing any
                                // card the user tapped earlier.
                                for(int i=0; i<bankCards.size(); i++) {
                                    if(i == 0) {
                                        bankCards.get(i).setSelect(true);
                                    } else {
                                        bankCards.get(i).setSelect(false);
                                    }
                                }
                                selectedBankCard = bankCards.get(0);
                            }

                            //添加一个空数据作为添加按钮
                            UndersignCardPack newCard = new UndersignCardPack();
                            // The placeholder is appended after the default selection, so it never
                            // becomes the selected card. When no cards come back it is the only
                            // item.
                            newCard.setViewType(1);
                            bankCards.add(newCard);
                            bankCardAdapter.setPacks(bankCards);
                        }
                    }

                });

    }

    /**
     * Uses the cached ApiCode.merchantInfo when present. Otherwise it fetches the merchant details
     * and fills both views from the cache if the fetch populated it. Both views show the real
     * name.
     */
    private void showUserName() {
        if(ApiCode.merchantInfo != null) {
            realNameView.setText(ApiCode.merchantInfo.getRealName());
            userNameView.setText(ApiCode.merchantInfo.getRealName());
        } else {
            NetRequests.getInstance().queryMerchantDetail(this, new NetRequests.DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    if(ApiCode.merchantInfo != null) {
                        realNameView.setText(ApiCode.merchantInfo.getRealName());
                        userNameView.setText(ApiCode.merchantInfo.getRealName());
                    }
                }

            });
        }
    }

    /**
     * 查询是否设置过支付密码
     */
    public void queryPayPasswordStatus() {
        NetWorks.QueryMerchantPayPwdStatus(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                if(ApiCode.SUCCESS_CODE.equals(commonData.getCode())) {
                    PayPwdStatus payPwdStatus = GsonUtil.gsonToObject(commonData, PayPwdStatus.class);
                    // Only the value 1 counts as a password being set. A reply without the success
                    // code leaves the previous value in place.
                    if(payPwdStatus.getIsSetPayPwd() == 1) {
                        hasPayPassword = true;
                    } else {
                        hasPayPassword = false;
                    }
                }
            }
        });
    }

    /**
     * 初始化定位设置
     */
    private void initLocation() {
        // Location results are passed to onLocationReceived, which fills the fields sent with the
        // purchase and stops updates once a usable address is found.
        locationHelper = new LocationHelper(this, (bdLocation) -> {
            //定位
            onLocationReceived(bdLocation);
        });
    }

    private void onLocationReceived(BDLocation bdLocation) {
        // A null result is ignored. Server, network and criteria errors each show their own toast
        // through runOnUiThread, and locating continues in those cases.
        if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError
                || bdLocation.getLocType() == BDLocation.TypeNetWorkException
                || bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
            if (bdLocation == null) {
                return;
            } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                runOnUiThread(() -> showServerLocateError());
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                runOnUiThread(() -> showNetworkLocateError());
            } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                runOnUiThread(() -> showNoLocationDataError());
            }
        } else {
            // A result that includes a city stores every location field, but updates stop only
            // once the province is also non-empty. A result without a city stops locating and
            // reports an address failure.
            if (!StringUtils.isEmpty(bdLocation.getCity())) {
                try {
                    province = bdLocation.getProvince();
                    city = bdLocation.getCity();
                    addressStr = bdLocation.getAddrStr();
                    locationDescription = bdLocation.getLocationDescribe();
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();

                    if (!StringUtils.isEmpty(province)) {
                        locationHelper.stopLocation();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                locationHelper.stopLocation();
                runOnUiThread(() -> showAddressLocateError());
            }
        }
    }

    private void showAddressLocateError() {
        showToast("地址定位失败");
    }

    private void showServerLocateError() {
        showToast("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
    }

    private void showNetworkLocateError() {
        showToast("网络不同导致定位失败，请检查网络是否通畅");
    }

    private void showNoLocationDataError() {
        showToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
    }
}
