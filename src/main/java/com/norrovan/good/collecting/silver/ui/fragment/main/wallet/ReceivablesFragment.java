/*
 * Drives a payment-collection screen. For the union, WeChat and Alipay tabs it turns an entered
 * amount into a server-issued QR code and polls that order's status. For the POS tab it matches a
 * Bluetooth card terminal, loads its keys and passes a card read on to a signature screen.
 * onResume fires four server queries whose results set flags that refreshPayTabs reads to pick the
 * visible panels. Polling is a chain of handler message 0, and card reads run on a worker thread
 * that returns to the UI thread through OkHttpUtils.runOnUiThread.
 */
package com.norrovan.good.collecting.silver.ui.fragment.main.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.DeviceBean;
import com.norrovan.good.collecting.silver.common.bean.DeviceBeanInfo;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchantList;
import com.norrovan.good.collecting.silver.common.bean.InsertLimit;
import com.norrovan.good.collecting.silver.common.bean.IsSuggestAround;
import com.norrovan.good.collecting.silver.common.bean.MposSignInBean;
import com.norrovan.good.collecting.silver.common.bean.MposSignInKeyInfo;
import com.norrovan.good.collecting.silver.common.bean.ParamsUpdateBean;
import com.norrovan.good.collecting.silver.common.bean.PosData;
import com.norrovan.good.collecting.silver.common.bean.QrCodeSwept;
import com.norrovan.good.collecting.silver.common.bean.QueryAccountSettleCard;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.bean.QueryTransStatus;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.BankIconUtils;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.ImageSaveUtil;
import com.norrovan.good.collecting.silver.common.uitls.LocationHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.homepage.LifeCircleActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.ReceivablesSuccessActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank.MerchantInsertALiActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank.MerchantWechatActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.BankCardGActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.BankCardNewActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos.BindPosDeviceActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos.MerchantInsertPosActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos.SearchBluetoothActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos.SignaturePadActivity;
import com.norrovan.good.collecting.silver.ui.view.LongPressImageView;
import com.google.gson.Gson;
import com.mf.mpos.a.b.l;
import com.mf.mpos.a.b.m;
import com.mf.mpos.a.b.o;
import com.mf.mpos.a.b_2;
import com.mf.mpos.a.c.f;
import com.sobot.chat.core.http.OkHttpUtils;

import rx.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick handles tab switches, the report/bind/connect button, the POS confirm button and the
 * two buttons inside the amount dialog, because createMoneyDialogView also registers this fragment
 * as their listener.
 */
public class ReceivablesFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Each resume re-runs the four status queries, so flags such as alipayLimited or posReported
     * reflect the server after the user returns from a report or bind screen. Only onSupplyStatus
     * calls refreshPayTabs, so the limit flags from queryInsertLimit take effect at the next
     * refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            AnalyticsHelper.startPage("收款页");
        }

        // Registered on every resume and unregistered in onPause, so the receiver is attached only
        // while the screen is in the foreground. A DATA_REFRESH broadcast then triggers an
        // immediate status poll.
        getActivity().registerReceiver(transStatusReceiver, new IntentFilter("DATA_REFRESH"));
        queryIsSuggestAround();
        queryInsertLimit();
        subscribeSupplyStatus();
        queryAccountSettleCard();

        // pendingResult becomes 1 only when onTransStatus sees status 2 while paused, and the
        // success page is opened here instead. Both values are reset afterwards so a later resume
        // does not open the page a second time.
        if (paused && pendingResult == 1) {
            showSuccessPage(2, "恭喜您收款成功！");
        }
        paused = false;
        pendingResult = 0;
    }

    /**
     * Removing messages 0, 1 and 2 halts the status-poll chain, a pending connect result and the
     * connect timeout while the screen is hidden. Setting paused makes a status 2 from a poll
     * already in flight wait for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden() && getUserVisibleHint()) {
            AnalyticsHelper.endPage("收款页");
        }

        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        getActivity().unregisterReceiver(transStatusReceiver);

        paused = true;
        pendingResult = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once per fragment instance. Later calls reuse rootView
        // and skip location, the IP lookup and the terminal query; they only detach the view from
        // its previous parent, because a View that has a parent cannot be added again.
        if (rootView == null) {
            if (ApiCode.merchantInfo != null) {
                // Seeds selectedArea for this merchant number. When it ends up with a non-empty
                // name, onLocationResult goes straight to queryLifeMerchants and skips
                // queryAreaByName.
                selectedArea = (Area) NorroVanApplication.mSharedPref.e(ApiCode.merchantInfo.getMerchantNo());
            }

            rootView = inflater.inflate(R.layout.fragment_receivables, container, false);
            loadQrLogos();
            bindViews();
            // Called with an empty ksn, this only loads terminalList and sets noTerminalBound. The
            // match loop and the mismatch toast in onCompleted both require a non-empty ksn.
            queryTerminalAndConnect("", posModel, "");

            startLocation();
            // The IP arrives asynchronously. Until setIpMessage runs, ipMessage is null and is
            // sent that way with QR requests and PosData.
            DeviceUtils2.getIpAddress(false, object -> setIpMessage(object));
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void setIpMessage(Object object) {
        ipMessage = (String) object;
    }

    /**
     * Decoded once per view creation. showQrCode embeds one of them as the center logo, chosen by
     * payType.
     */
    private void loadQrLogos() {
        unionLogo = BitmapFactory.decodeResource(
                getResources(), R.mipmap.icon_pay_union);

        wechatLogo = BitmapFactory.decodeResource(
                getResources(), R.mipmap.icon_pay_wechat);

        alipayLogo = BitmapFactory.decodeResource(
                getResources(), R.mipmap.icon_pay_alipay);
    }

    private void bindViews() {
        // selectedLifeMerchant is static, so it is cleared here; a new view then picks a merchant
        // again instead of reusing one chosen by an earlier instance.
        selectedLifeMerchant = null;

        qrImageView = (LongPressImageView) rootView.findViewById(R.id.iv_show_qrcode);
        qrImageView.setOnLongClickListener(this::onQrLongPress);

        moneyLayout = (LinearLayout) rootView.findViewById(R.id.ll_layout_money);
        baobeiButton = (Button) rootView.findViewById(R.id.btn_baobei);
        baobeiButton.setOnClickListener(this);
        tipText = (TextView) rootView.findViewById(R.id.tv_showtext);

        moneyContainer = (LinearLayout) rootView.findViewById(R.id.ll_money);
        moneyText = (TextView) rootView.findViewById(R.id.tv_money);
        editMoneyText = (TextView) rootView.findViewById(R.id.put_manoy);

        receivablesLayout = (RelativeLayout) rootView.findViewById(R.id.ll_receivables);
        wechatTab = (TextView) rootView.findViewById(R.id.tv_wechat);
        unionTab = (TextView) rootView.findViewById(R.id.tv_union);
        alipayTab = (TextView) rootView.findViewById(R.id.tv_alipay);
        posReceiveLayout = (RelativeLayout) rootView.findViewById(R.id.ll_pos_receive);

        posInputLayout = (LinearLayout) rootView.findViewById(R.id.ll_pos_input);
        posSnText = (TextView) rootView.findViewById(R.id.tv_pos_snno);
        posMoneyInput = (EditText) rootView.findViewById(R.id.pos_inputmanoy);
        posConfirmButton = (Button) rootView.findViewById(R.id.btn_pos_);
        posTab = (TextView) rootView.findViewById(R.id.tv_pos);
        mf69Tab = (TextView) rootView.findViewById(R.id.tv_mf69);
        posTipText = (TextView) rootView.findViewById(R.id.tv_postext);
        // Keeps the POS amount in a form the confirm button can pad to two decimals. A lone dot, a
        // leading zero and a third decimal are each rewritten as the user types.
        posMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // "." becomes "0.". setText re-enters this callback, but "0." matches no branch
                // (its second character is the dot and it has zero decimals), so the rewriting
                // stops.
                if (charSequence.length() == 1 && charSequence.toString().equals(".")) {
                    posMoneyInput.setText("0.");
                    posMoneyInput.setSelection(2);
                    return;
                }
                // A leading zero followed by a digit gets a dot inserted, so "05" becomes "0.5".
                // The second setSelection wins and puts the cursor at 3, the end of the new text.
                if (charSequence.length() == 2 && charSequence.charAt(0) == '0' && charSequence.charAt(1) != '.') {
                    posMoneyInput.setText("0." + charSequence.charAt(1));
                    posMoneyInput.setSelection(2);
                    posMoneyInput.setSelection(charSequence.length() + 1);
                    return;
                }
                if (charSequence.toString().contains(".")) {
                    // k is the number of digits after the dot. For "12.345" the dot is at index 2,
                    // so k = 6 - 1 - 2 = 3 and the text is cut to "12.34". That text re-enters
                    // with k = 2 and is left alone.
                    int k = charSequence.length() - 1 - charSequence.toString().indexOf(".");
                    if (k > 2) {
                        //如果小数点后超过2位
                        charSequence = charSequence.toString().subSequence(0,
                                charSequence.toString().indexOf(".") + 3);
                        posMoneyInput.setText(charSequence);
                        posMoneyInput.setSelection(charSequence.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        posConfirmButton.setOnClickListener(this);

        wechatTab.setOnClickListener(this);
        unionTab.setOnClickListener(this);
        alipayTab.setOnClickListener(this);
        posTab.setOnClickListener(this);
        mf69Tab.setOnClickListener(this);

        screenCutLayout = (LinearLayout) rootView.findViewById(R.id.screen_cut);
        yinlianBankLayout = (RelativeLayout) rootView.findViewById(R.id.yinlian_bank);
        yinlianBankLayout.setOnClickListener(this);
        cardImage = (ImageView) rootView.findViewById(R.id.card_image);
        cardNameText = (TextView) rootView.findViewById(R.id.card_name);
        cardNoText = (TextView) rootView.findViewById(R.id.card_no);

        rootView.findViewById(R.id.tv_save_qrcode).setOnClickListener(this);
        rootView.findViewById(R.id.put_manoy).setOnClickListener(this);
        selectLifeLayout = (LinearLayout) rootView.findViewById(R.id.select_life);
        selectLifeLayout.setOnClickListener(this);
    }

    /**
     * Saves the same screenshot as the save-QR button. Returning false leaves the long press
     * unconsumed.
     */
    private boolean onQrLongPress(View v) {
        saveQrScreenshot();
        return false;
    }

    /**
     * Handles one poll result. Only statuses 0 and 1 schedule the next poll, so status 2, 3, 4, 5
     * or any other value ends the polling chain started in showQrCode.
     */
    private void onTransStatus(QueryTransStatus queryTransStatus) {
        String orderStatus = queryTransStatus.getOrderStatus();
        if (orderStatus.equals("0") ||
                orderStatus.equals("1")) {
            handler.sendEmptyMessageDelayed(0, 5000);

        } else if (orderStatus.equals("2")) { // 2 已支付

            // While paused, the result page is not opened here; onResume checks pendingResult and
            // opens it then.
            if (paused) {
                pendingResult = 1;
            } else {
                // 付款成功后，返回统一的收款成功页面使用
                recordPayResult(queryTransStatus.getOrderAmount(), true, "收款成功");
                showSuccessPage(2, "恭喜您收款成功！");
            }

        } else if (orderStatus.equals("3")) { // 3 支付超时
            showToast("支付超时");
            recordPayResult(queryTransStatus.getOrderAmount(), false, "支付超时");

        } else if (orderStatus.equals("4")) { // 4 需重付
            recordPayResult(queryTransStatus.getOrderAmount(), false, "重新付款");
            showToast("重新付款");

        } else if (orderStatus.equals("5")) { // 5 已失败
            recordPayResult(queryTransStatus.getOrderAmount(), false, queryTransStatus.getRespMsg());
            showSuccessPage(5, queryTransStatus.getRespMsg());
        }
    }

    /**
     * The channel is the enum constant name, for example "ALIPAY". The amount string is parsed as
     * a double, so "12.50" is recorded as 12.5; a non-numeric amount makes Double.valueOf throw.
     */
    private void recordPayResult(String orderAmount, boolean success, String respMsg) {
        String paymentChannel = payType.name();
        double amount = Double.valueOf(orderAmount);
        AnalyticsHelper.recordPurchase(paymentChannel, amount, success, respMsg);
    }

    /**
     * 跳转统一的收款结果页面
     */
    private void showSuccessPage(int paystatus, String msg) {
        // onTransStatus and onResume pass paystatus 2 for success, and onTransStatus passes 5 for
        // failure. After the result screen is started, the host activity is handed to
        // ActivityStack.finishActivity.
        startActivity(new Intent(getActivity(), ReceivablesSuccessActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("titlename", "收款结果").putExtra("paystatus", paystatus) // 2 成功  5 失败
                .putExtra("msg", msg));
        ActivityStack.getInstance().finishActivity(getActivity());
    }

    /**
     * Rebuilds the visible panels from payType and the server flags. The tab row depends only on
     * merchantAuthed: both branches show the union and Alipay tabs and hide WeChat and MF69, and
     * the POS tab appears only while merchantAuthed is false. MF69 has no case in the switch
     * below, so for it only the shared reset runs.
     */
    private void refreshPayTabs() {
        if (merchantAuthed) {
            unionTab.setVisibility(View.VISIBLE);
            wechatTab.setVisibility(View.GONE);
            alipayTab.setVisibility(View.VISIBLE);
            posTab.setVisibility(View.GONE);
            mf69Tab.setVisibility(View.GONE);
        } else {
            unionTab.setVisibility(View.VISIBLE);
            wechatTab.setVisibility(View.GONE);
            alipayTab.setVisibility(View.VISIBLE);
            posTab.setVisibility(View.VISIBLE);
            mf69Tab.setVisibility(View.GONE);
        }

        // Every call first restores the save button and the placeholder image. The QR branches
        // replace the image once refreshQrCode yields a code, and the POS branch hides the save
        // button again.
        rootView.findViewById(R.id.tv_save_qrcode).setVisibility(View.VISIBLE);
        qrImageView.setImageResource(R.mipmap.shoukuanzhanghao);

        switch (payType) {
            case UNION:
                if (b_2.h()) {
                    b_2.g();
                }
                // The merchant picker row is shown on the union tab only when the server reported
                // lifeMerchantSuggested; clicks on the other tabs hide it.
                if (lifeMerchantSuggested) {
                    selectLifeLayout.setVisibility(View.VISIBLE);
                } else {
                    selectLifeLayout.setVisibility(View.INVISIBLE);
                }
                posReceiveLayout.setVisibility(View.GONE);
                qrImageView.setVisibility(View.VISIBLE);
                moneyLayout.setVisibility(View.VISIBLE);

                yinlianBankLayout.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                baobeiButton.setVisibility(View.GONE);
                refreshQrCode(payType);
                break;

            case WECHAT:
                if (b_2.h()) {
                    b_2.g();
                }
                posReceiveLayout.setVisibility(View.GONE);
                qrImageView.setVisibility(View.VISIBLE);
                // While WeChat still needs a report, the amount and card rows are replaced by a
                // tip and the button. In the non-limited branch the button text is not set here,
                // so it keeps whatever text an earlier refresh gave it, and onClick acts on that
                // text.
                if (wechatNeedsInsert) {
                    moneyLayout.setVisibility(View.GONE);
                    yinlianBankLayout.setVisibility(View.GONE);
                    tipText.setVisibility(View.VISIBLE);
                    if (wechatLimited) {
                        baobeiButton.setVisibility(View.VISIBLE);
                        baobeiButton.setText(getString(R.string.confirm_ding));
                        tipText.setText(getString(R.string.need_insertwxlimit));
                    } else {
                        baobeiButton.setVisibility(View.VISIBLE);
                        tipText.setText(getString(R.string.need_insertwx));
                    }
                } else {
                    moneyLayout.setVisibility(View.VISIBLE);
                    yinlianBankLayout.setVisibility(View.VISIBLE);
                    tipText.setVisibility(View.GONE);
                    baobeiButton.setVisibility(View.GONE);
                    refreshQrCode(payType);
                }
                break;

            case ALIPAY:
                if (b_2.h()) {
                    b_2.g();
                }
                posReceiveLayout.setVisibility(View.GONE);
                qrImageView.setVisibility(View.VISIBLE);
                // Uses the same layout rules as WeChat, driven by alipayNeedsInsert and
                // alipayLimited.
                if (alipayNeedsInsert) {
                    moneyLayout.setVisibility(View.GONE);
                    yinlianBankLayout.setVisibility(View.GONE);

                    tipText.setVisibility(View.VISIBLE);
                    if (alipayLimited) {
                        baobeiButton.setVisibility(View.VISIBLE);
                        baobeiButton.setText(getString(R.string.confirm_ding));
                        tipText.setText(getString(R.string.need_insertalilimit));
                    } else {
                        baobeiButton.setVisibility(View.VISIBLE);
                        tipText.setText(getString(R.string.need_insertali));
                    }
                } else {
                    moneyLayout.setVisibility(View.VISIBLE);
                    yinlianBankLayout.setVisibility(View.VISIBLE);
                    tipText.setVisibility(View.GONE);
                    baobeiButton.setVisibility(View.GONE);
                    refreshQrCode(payType);
                }
                break;
            case POSN:
                rootView.findViewById(R.id.tv_save_qrcode).setVisibility(View.GONE);
                // The POS branch tests in this order: report needed (posReported), then no bound
                // terminal, then b_2.h() false, then terminalMatched. The button text each branch
                // sets is what onClick dispatches on: text containing 报备, 绑定 or 连接 selects the
                // report, bind or Bluetooth path.
                if (posReported) {
                    posReceiveLayout.setVisibility(View.GONE);
                    moneyLayout.setVisibility(View.GONE);
                    yinlianBankLayout.setVisibility(View.GONE);
                    tipText.setVisibility(View.VISIBLE);
                    if (posLimited) {
                        baobeiButton.setVisibility(View.VISIBLE);
                        baobeiButton.setText(getString(R.string.confirm_ding));
                        tipText.setText(getString(R.string.need_insertposlimit));
                    } else {
                        baobeiButton.setText("立即报备");
                        baobeiButton.setVisibility(View.VISIBLE);
                        tipText.setText(getString(R.string.need_insertpos));
                    }
                } else {
                    // Reached with posReported false. queryTerminalAndConnect sets noTerminalBound
                    // when the server returns an empty terminal list and clears it when the list
                    // is non-empty; an OK result from the bind screen also clears it.
                    if (!posReported && noTerminalBound) {
                        posReceiveLayout.setVisibility(View.GONE);
                        moneyLayout.setVisibility(View.GONE);
                        yinlianBankLayout.setVisibility(View.GONE);
                        tipText.setVisibility(View.VISIBLE);
                        baobeiButton.setText("立即绑定");
                        baobeiButton.setVisibility(View.VISIBLE);
                        tipText.setText(getString(R.string.need_insertbindpos));
                    } else {
                        if (!posReported && !noTerminalBound) {
                            if (!b_2.h()) {
                                moneyLayout.setVisibility(View.GONE);
                                yinlianBankLayout.setVisibility(View.GONE);
                                posReceiveLayout.setVisibility(View.GONE);
                                baobeiButton.setVisibility(View.VISIBLE);
                                baobeiButton.setText("蓝牙连接");
                                tipText.setVisibility(View.VISIBLE);
                                tipText.setText(getString(R.string.need_open_bt));
                            } else {
                                // terminalMatched is set only when a terminal's body number equals
                                // the ksn passed to queryTerminalAndConnect. Only then is the
                                // amount input shown, with the confirm button labelled 确定.
                                if (terminalMatched) {
                                    posInputLayout.setVisibility(View.VISIBLE);
                                    posTipText.setVisibility(View.GONE);
                                    posConfirmButton.setText("确定");
                                    baobeiButton.setVisibility(View.GONE);
                                    moneyLayout.setVisibility(View.GONE);
                                    tipText.setVisibility(View.GONE);
                                    qrImageView.setVisibility(View.GONE);
                                    yinlianBankLayout.setVisibility(View.VISIBLE);
                                    posReceiveLayout.setVisibility(View.VISIBLE);
                                } else {
                                    // b_2.h() is true but no terminal matched, so the same
                                    // Bluetooth button is offered with a different tip text.
                                    moneyLayout.setVisibility(View.GONE);
                                    yinlianBankLayout.setVisibility(View.GONE);
                                    posReceiveLayout.setVisibility(View.GONE);

                                    baobeiButton.setVisibility(View.VISIBLE);
                                    baobeiButton.setText("蓝牙连接");
                                    tipText.setVisibility(View.VISIBLE);
                                    tipText.setText(getString(R.string.need_open_bt2));
                                }
                            }
                        }
                    }

                }
                break;

        }
    }

    /**
     * Stops any previous helper before creating a new one, so only the newest LocationHelper
     * delivers to onLocationResult. It is also called again when the card flow or the merchant
     * picker finds no location.
     */
    private void startLocation() {
        if (locationHelper != null) locationHelper.stop();
        locationHelper = new LocationHelper(getActivity(), this::onLocationResult);
    }

    /**
     * Null results are ignored. For any location type other than the three error types, a
     * non-empty city fills the location fields; otherwise the helper is stopped and a failure
     * toast is shown. The three error types each show their own message and do not stop the
     * helper.
     */
    private void onLocationResult(BDLocation bdLocation) {
        if (bdLocation == null) {
            return;
        }
        // 167：服务端网络定位失败
        if (bdLocation.getLocType() != BDLocation.TypeServerError
                && bdLocation.getLocType() != BDLocation.TypeNetWorkException
                && bdLocation.getLocType() != BDLocation.TypeCriteriaException) {
            if (!StringUtils.isEmpty(bdLocation.getCity())) {
                try {
                    province = bdLocation.getProvince();
                    city = bdLocation.getCity();
                    address = bdLocation.getAddrStr();
                    locationDescription = bdLocation.getLocationDescribe();
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();

                    // addCupMerchant runs on every location result with a city while
                    // unionNeedsInsert is true, until a result that carries a province stops the
                    // helper.
                    if (unionNeedsInsert) {
                        addCupMerchant();
                    }
                    // The helper stops only once a province is known. The area path is then
                    // chosen: a named selectedArea goes straight to the merchant query, otherwise
                    // the province is resolved to an area first.
                    if (!StringUtils.isEmpty(province)) {
                        locationHelper.stop();

                        if (selectedArea != null && !StringUtils.isEmpty(selectedArea.getAreaName())) {
                            queryLifeMerchants();
                        } else {
                            queryAreaByName();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                locationHelper.stop();
                showPosErrorOnUi("地址定位失败");
            }
        } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
            showPosErrorOnUi("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
            showPosErrorOnUi("网络不同导致定位失败，请检查网络是否通畅");
        } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
            showPosErrorOnUi("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
        }
    }

    // 查询码表
    private void queryAreaByName() {
        // Looks up areas by province name. The first result is the default, and a later one
        // replaces it when its name and the city contain one another.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("areaName", province);

        NetWorks.AreaSearch(params, getContext(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (!commonData.getCode().equals("00")) {
                    return;
                }

                List<Area> areaList = GsonUtil.gsonToObjectList(commonData, Area.class);
                if (areaList != null && areaList.size() != 0) {
                    selectedArea = areaList.get(0);
                    // city is non-empty here, because onLocationResult checks getCity before
                    // reaching this call. A trailing 市 or 县 is dropped before matching: "杭州市"
                    // becomes "杭州", which matches an area named either "杭州" or "杭州市" through the
                    // two contains checks.
                    String _city = city;
                    String lastWord = city.substring(city.length() - 1, city.length());
                    if (lastWord.contains("市") || lastWord.contains("县")) {
                        _city = city.substring(0, city.length() - 1);
                    }
                    for (int i = 0, count = areaList.size(); i < count; i++) {
                        Area _areaList = areaList.get(i);
                        if (_areaList.getAreaName().contains(_city) || _city.contains(_areaList.getAreaName())) {
                            selectedArea = _areaList;
                            break; // 匹配
                        }
                    }

                    // The merchant query runs only when no merchant was chosen yet, so a merchant
                    // picked through the picker is kept when a later location result arrives.
                    if (selectedLifeMerchant == null) {
                        queryLifeMerchants();
                    }
                }
            }
        });
    }

    /**
     * Pixel width and height passed to the QR generator for every tab's code.
     */
    private int qrWidth = 677;
    private int qrHeight = 677;

    /**
     * 上传定位到mpos生成省市信息
     */
    private void postMposLocation() {
        // Runs the upload on the UI thread, because postMposLocation is reached from the worker
        // thread that startPosPayment runs on.
        OkHttpUtils.runOnUiThread(this::uploadMposMerchantLocation);
    }

    private void uploadMposMerchantLocation() {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        // selectedArea must be non-null here; both card-result handlers check it before calling
        // postMposLocation.
        params.put("cityName", selectedArea.getAreaName());

        NetWorks.MposMerchantLocation(params, getActivity(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                // Only a "00" reply stores the city code in PosData and continues to the signature
                // screen. Any other reply ends the card flow without a message.
                if (commonData.getCode().equals("00")) {
                    Area areaBean = GsonUtil.gsonToObject(commonData, Area.class);
                    // 获取城市码
                    PosData.getPosData().setCityCode(areaBean.getCityCode());
                    // 签名
                    proceedToSignature();
                }
            }
        });
    }

    /**
     * 查询热门商圈
     */
    private void queryLifeMerchants() {
        // Uses selectedArea's code to fetch the first page of up to 10 merchants with an empty
        // category code. The first merchant returned becomes selectedLifeMerchant.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("mccCode", "");

        if (selectedArea != null) {
            params.put("areaCode", selectedArea.getAreaCode());
            params.put("pageSize", "10");
            params.put("pageNo", "1");

            NetWorks.GetHsyLifeMerchants(params, getContext(), new CommDataObserver<CommonData>(getActivity()) {

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData commonData) {
                    if (!commonData.getCode().equals(ApiCode.SUCCESS_CODE)) {
                        return;
                    }

                    HsyLifeMerchantList lifeMerchantList = GsonUtil.gsonToObject(commonData, HsyLifeMerchantList.class);
                    if (lifeMerchantList.getLifeMerchants() != null && lifeMerchantList.getLifeMerchants().size() > 0) {
                        selectedLifeMerchant = (HsyLifeMerchant) lifeMerchantList.getLifeMerchants().get(0);
                        // A code is generated only once an amount above zero has been entered and
                        // a province is known. With the initial "0.00", the merchant is just
                        // stored for later.
                        if (Double.parseDouble(amount) > 0 && !StringUtils.isEmpty(province)) {
                            generateUnionQr();
                        } else {
                            hideLoading();
                        }
                    } else {
                        // An empty merchant list leaves selectedLifeMerchant unchanged and asks
                        // the user to locate again.
                        showToast("定位失败，请重新定位！");
                    }
                }
            });
        } else {
            hideLoading();
            showToast("请开启定位，稍后重试！");
        }
    }

    /**
     * 生成银联码
     */
    private void generateUnionQr() {
        // Clearing unionQrCode and recording unionAmount before the request makes refreshQrCode's
        // cache check compare against the amount being requested. If the request fails,
        // unionQrCode stays null and the next refresh asks again. selectedLifeMerchant must be
        // non-null here.
        showLoading();
        Map<String, String> params = new HashMap<>();
        unionQrCode = null;
        unionAmount = amount;
        params.put("txnAmt", unionAmount);

        params.put("transMerchGroupCode", selectedLifeMerchant.getMerchGroupCode());
        params.put("transMerchId", selectedLifeMerchant.getMerchId());
        // 本地ip
        params.put("ipMsg", ipMessage);
        // 本地详细地址
        params.put("localDetailAddress", address + locationDescription);
        // 网络类型
        params.put("networkType", DeviceUtils2.getNetworkType(getActivity()));
        // 设备型号
        params.put("deviceType", DeviceUtils2.getDeviceType());
        // 操作系统版本
        params.put("osVersion", DeviceUtils2.getOsVersion());
        //经度   纬度
        params.put("longitude", "" + longitude);
        // "" + longitude turns the double into text, so 120.15 becomes "120.15". Before any
        // location result the address parts are empty strings and both coordinates are sent as
        // "0.0".
        params.put("latitude", "" + latitude);

        // Uses a plain rx Observer rather than CommDataObserver, so the reply arrives in onNext
        // and is cast to CommonData; errors only hide the loading indicator.
        NetWorks.GenerateQRCode(params, getContext(), new Observer() {
            @Override
            public void onNext(Object object) {
                onQrResult((CommonData) object);
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            public void onQrResult(CommonData commonData) {
                // On success, an analytics count is recorded and the code is rendered, which also
                // restarts polling for its order. On failure, the placeholder image is restored
                // and the server message is shown.
                if ("00".equals(commonData.getCode())) {
                    AnalyticsHelper.recordCountEvent("appReceiveUnionOther", "银联生成码成功");
                    unionQrCode = GsonUtil.gsonToObject(commonData, QrCodeSwept.class);
                    showQrCode(unionQrCode);
                } else {
                    AnalyticsHelper.recordCountEvent("appReceiveUnionOther", "银联生成码失败" + commonData.getMessage());
                    // 二维码图片显示
                    qrImageView.setImageResource(R.mipmap.shoukuanzhanghao);
                    showToast(commonData.getMessage());
                }
            }
        });
    }

    /**
     * Builds the same request as the union code, minus the merchant fields. The cache fields are
     * reset first, so refreshQrCode generates a new code unless this request succeeds for the
     * current amount.
     */
    private void generateWechatQr() {
        wechatAmount = amount;
        wechatQrCode = null;
        Map<String, String> params = new HashMap<>();
        // 交易金额
        params.put("txnAmt", wechatAmount);
        // 本地ip
        params.put("ipMsg", ipMessage);
        // 本地详细地址
        params.put("localDetailAddress", address + locationDescription);
        // 网络类型
        params.put("networkType", DeviceUtils2.getNetworkType(getActivity()));
        // 设备型号
        params.put("deviceType", DeviceUtils2.getDeviceType());
        // 操作系统版本
        params.put("osVersion", DeviceUtils2.getOsVersion());
        //经度   纬度
        params.put("longitude", "" + longitude);
        params.put("latitude", "" + latitude);

        NetWorks.WxPayMainSweepConsume(params, getContext(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    AnalyticsHelper.recordCountEvent("appReceiveWechatOther", "微信生成码成功");
                    wechatQrCode = GsonUtil.gsonToObject(commonData, QrCodeSwept.class);
                    showQrCode(wechatQrCode);
                } else {
                    // 二维码图片显示
                    qrImageView.setImageResource(R.mipmap.shoukuanzhanghao);
                    AnalyticsHelper.recordCountEvent("appReceiveWechatOther", "微信生成码失败" + commonData.getMessage());
                    // Removing message 0 stops the polling chain of any previously shown order, so
                    // a stale order is not polled while the placeholder is displayed.
                    handler.removeMessages(0);
                }
            }
        });
    }

    // 支付宝扫码支付
    private void generateAlipayQr() {
        alipayAmount = amount;
        alipayQrCode = null;
        Map<String, String> params = new HashMap<>();
        // 交易金额
        params.put("txnAmt", alipayAmount);
        // 本地ip
        params.put("ipMsg", ipMessage);
        // 本地详细地址
        params.put("localDetailAddress", address + locationDescription);
        // 网络类型
        params.put("networkType", DeviceUtils2.getNetworkType(getActivity()));
        // 设备型号
        params.put("deviceType", DeviceUtils2.getDeviceType());
        // 操作系统版本
        params.put("osVersion", DeviceUtils2.getOsVersion());
        //经度   纬度
        params.put("longitude", "" + longitude);
        params.put("latitude", "" + latitude);

        NetWorks.AliPayMainSweepConsume(params, getContext(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    AnalyticsHelper.recordCountEvent("appReceiveAliOther", "支付宝生成码成功");
                    alipayQrCode = GsonUtil.gsonToObject(commonData, QrCodeSwept.class);
                    showQrCode(alipayQrCode);
                } else {
                    // 二维码图片显示
                    qrImageView.setImageResource(R.mipmap.shoukuanzhanghao);
                    AnalyticsHelper.recordCountEvent("appReceiveAliOther", "支付宝生成码失败" + commonData.getMessage());
                    // As with WeChat, a failed Alipay code ends polling of the order shown before
                    // it.
                    handler.removeMessages(0);
                }
            }
        });
    }

    private void showQrCode(QrCodeSwept qrCodeSwept) {
        showLoading();
        // orderNo is overwritten from the code being shown. Polling therefore follows the most
        // recently displayed code, including a cached one that refreshQrCode shows again.
        if (qrCodeSwept != null) {
            String qrCode = qrCodeSwept.getQrCode();
            orderNo = qrCodeSwept.getOrderNo();

            Bitmap _qrImage = null;
            try {
                // The logo follows payType. If rendering throws, a toast is shown and the code is
                // rendered again below without a logo; a null result takes the same no-logo path.
                switch (payType) {
                    case UNION:
                        _qrImage = com.xys.libzxing.zxing.c.a_2.a(qrCode, qrWidth,
                                qrHeight, unionLogo);
                        break;

                    case WECHAT:
                        _qrImage = com.xys.libzxing.zxing.c.a_2.a(qrCode, qrWidth,
                                qrHeight, wechatLogo);
                        break;

                    case ALIPAY:
                        _qrImage = com.xys.libzxing.zxing.c.a_2.a(qrCode, qrWidth,
                                qrHeight, alipayLogo);
                        break;
                }
            } catch (Exception e) {
                hideLoading();
                showToast("LOGO获取失败");
            }
            if (_qrImage == null) {
                _qrImage = com.xys.libzxing.zxing.c.a_2.a(qrCode, qrWidth,
                        qrHeight, null);
            }

            qrImageView.setImageBitmap(_qrImage);
            // Removing before scheduling keeps a single poll chain. Showing a code twice would
            // otherwise leave two delayed polls, each rescheduling itself.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);
        } else {
            showToast("生成失败，请重试！");
        }
        hideLoading();
    }

    /**
     * Does nothing until amount is above zero, and nothing for POSN or MF69. A cached code is
     * reused when it was made for the same amount: after 20.00 is entered on union, switching to
     * WeChat and back shows the stored union code again instead of creating a new order.
     */
    private void refreshQrCode(PayType paytype) {
        if (Double.parseDouble(amount) > 0) {
            switch (paytype) {
                case UNION:
                    if (unionAmount.equals(amount) && unionQrCode != null) {
                        showQrCode(unionQrCode);
                    } else {
                        // Without a merchant, the union code waits for queryLifeMerchants, which
                        // generates it once a merchant and a province are available.
                        if (selectedLifeMerchant != null) {
                            generateUnionQr();
                        } else {
                            queryLifeMerchants();
                        }
                    }
                    break;

                case WECHAT:
                    if (wechatAmount.equals(amount) && wechatQrCode != null) {
                        showQrCode(wechatQrCode);
                    } else {
                        generateWechatQr();
                    }
                    break;

                case ALIPAY:
                    if (alipayAmount.equals(amount) && alipayQrCode != null) {
                        showQrCode(alipayQrCode);
                    } else {
                        generateAlipayQr();
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker, bind or search screen leaves
        // state unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 101:
                // 热门商圈
                HsyLifeMerchant _selectedLifeMerchant = (HsyLifeMerchant) data.getExtras().getSerializable("hsyLifeMerchant");
                // Picking the merchant that is already selected does nothing. A different one
                // regenerates the union code for the current amount, or opens the amount dialog
                // when no amount has been entered yet; on the other tabs the merchant is only
                // stored.
                if (selectedLifeMerchant != null && _selectedLifeMerchant != null &&
                        selectedLifeMerchant.getMerchId().equals(_selectedLifeMerchant.getMerchId())) {
                    return;
                }
                selectedLifeMerchant = _selectedLifeMerchant;
                if (payType == PayType.UNION) {
                    if (Double.parseDouble(amount) > 0) {
                        generateUnionQr();
                    } else {
                        showMoneyDialog();
                    }
                }
                break;

            case 102:
                // The bind screen returned OK, so the POS panel moves past the bind prompt without
                // querying the terminal list again.
                noTerminalBound = false;
                refreshPayTabs();
                break;

            case 103:
                // The ksn extra from the search screen is shown and matched against the terminal
                // list. Passing an empty MAC means a match goes straight to updateTerminalParams
                // instead of connectBluetooth. posModel is still the last matched model, or empty
                // before any match.
                if (b_2.h()) {
                    terminalSn = data.getStringExtra("ksn");
                    String ReceiveSn = String.format(getResources().getString(R.string.receivesn), terminalSn);
                    posSnText.setText(ReceiveSn);
                    queryTerminalAndConnect(terminalSn, posModel, "");
                } else {
                    showToast("设备连接失败，请重新连接");
                }
                break;
        }
    }

    /**
     * 轮询获取交易状态
     */
    private void queryTransStatus(PayType onPayType) {
        // Polls the order from the last shown code, with a transaction type chosen by onPayType;
        // POSN and MF69 add no type code. Handler message 0 calls this, and showQrCode,
        // onTransStatus and the DATA_REFRESH receiver all send that message.
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        switch (onPayType) {
            case UNION:
                // 1217 银联扫码收款
                params.put("transTypeCode", "1217");
                break;

            case WECHAT:
                // 1205 微信主扫消费
                params.put("transTypeCode", "1205");
                break;

            case ALIPAY:
                // 1202 支付宝主扫消费
                params.put("transTypeCode", "1202");
                break;
        }

        NetWorks.QueryTransStatus(params, getContext(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onSuccess(CommonData commonData) {
                // Within the chain, only a success reply with status 0 or 1 schedules another
                // poll. Reply code 03000002 removes any pending poll, and other codes end the
                // chain because nothing reschedules it.
                if (commonData.getCode().equals(ApiCode.SUCCESS_CODE)) {
                    QueryTransStatus queryTransStatus = GsonUtil.gsonToObject(commonData, QueryTransStatus.class);
                    onTransStatus(queryTransStatus);
                } else if (commonData.getCode().equals("03000002")) {
                    handler.removeMessages(0);
                }
            }
        });
    }

    /**
     * Static, so shared by all instances and kept after this fragment is gone. bindViews clears
     * selectedLifeMerchant, while selectedArea is reseeded only when a merchant is logged in; the
     * card flow also requires selectedArea.
     */
    public static HsyLifeMerchant selectedLifeMerchant;
    public static Area selectedArea;

    @Override
    public void onClick(View v) {
        // Fast repeated clicks on the same view id are dropped before any branch runs.
        if (ClickUtils.isFastClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.back_manoy:
                dismissMoneyDialog();
                break;

            case R.id.ok_manoy: {
                // Pads the dialog amount to two decimals: "12" becomes "12.00", "12." becomes
                // "12.00" and "12.5" becomes "12.50". The text watcher already cuts a third
                // decimal, so k never exceeds 2.
                String _amount = dialogMoneyInput.getText().toString();
                if (StringUtils.isEmpty(_amount)) {
                    showToast("收款金额不能为空！");
                    return;
                }

                if (_amount.contains(".")) {
                    int k = _amount.length() - 1 - _amount.toString().indexOf(".");
                    if (k == 1) {
                        _amount += "0";
                    } else if (k == 0) {
                        _amount += "00";
                    }
                } else {
                    _amount += ".00";
                }
                dismissMoneyDialog();
                // Comparing the padded text keeps an unchanged amount from creating a new order,
                // since "12" and "12.00" compare equal after padding.
                if (amount.equals(_amount)) {
                    return; // amount没有改变，不用刷新二维码
                }

                amount = _amount;
                moneyContainer.setVisibility(View.VISIBLE);
                moneyText.setText("¥" + amount);
                editMoneyText.setText("修改");
                refreshQrCode(payType);
                break;
            }

            case R.id.put_manoy:
                showMoneyDialog();
                break;

            case R.id.tv_save_qrcode:
                saveQrScreenshot();
                break;

            case R.id.yinlian_bank:
                // accountSettleCard stays null until queryAccountSettleCard succeeds with a card,
                // so before that the add-card screen opens.
                if (accountSettleCard == null)
                    startActivity(new Intent(getActivity(), BankCardNewActivity.class));
                else
                    startActivity(new Intent(getActivity(), BankCardGActivity.class));
                break;

            case R.id.btn_baobei:
                // Dispatches on the button label set by refreshPayTabs rather than on a separate
                // state field.
                if (baobeiButton.getText().toString().contains("报备")) {
                    switch (payType) {
                        case ALIPAY:
                            // When the report-limit flag is set, the host activity is closed
                            // instead of the report form being opened.
                            if (alipayLimited) {
                                getActivity().finish();
                                break;
                            }
                            startActivity(new Intent(getActivity(), MerchantInsertALiActivity.class));
                            break;

                        case WECHAT:
                            if (wechatLimited) {
                                getActivity().finish();
                                break;
                            }
                            startActivity(new Intent(getActivity(), MerchantWechatActivity.class));
                            break;

                        case POSN:
                            if (posLimited) {
                                getActivity().finish();
                                break;
                            }
                            startActivity(new Intent(getActivity(), MerchantInsertPosActivity.class));
                            break;
                    }
                } else if (baobeiButton.getText().toString().contains("绑定")) {
                    startActivityForResult(new Intent(getActivity(), BindPosDeviceActivity.class), 102);
                } else {
                    if (baobeiButton.getText().toString().contains("连接")) {
                        // A stored ksn and MAC for the logged-in merchant skip the search screen
                        // and reconnect directly. When that ksn no longer matches a terminal,
                        // queryTerminalAndConnect's onCompleted passes empty values for both keys
                        // to mSharedPref.a.
                        if (ApiCode.merchantInfo != null) {
                            String ksn = NorroVanApplication.mSharedPref.b(ApiCode.merchantInfo.getMerchantNo() + "mf60ksn", "");
                            String macaddress = NorroVanApplication.mSharedPref.b(ApiCode.merchantInfo.getMerchantNo() + "mf60ksn_macaddress", "");
                            if (!StringUtils.isEmpty(ksn) && !StringUtils.isEmpty(macaddress)) {
                                queryTerminalAndConnect(ksn, posModel, macaddress);
                            } else {
                                startActivityForResult(new Intent(getActivity(),
                                        SearchBluetoothActivity.class).putExtra("isReceive", true), 103);
                            }
                        } else {
                            startActivityForResult(new Intent(getActivity(),
                                    SearchBluetoothActivity.class).putExtra("isReceive", true), 103);
                        }
                    }
                }
                break;

            case R.id.btn_pos_: // pos收款页，交易按钮
                // With b_2.h() true, b_2.i() is called before either toggle. The label then
                // alternates between 确定, which starts a sale, and 取消, which returns to the amount
                // input.
                if (b_2.h()) {
                    b_2.i();
                    if (posConfirmButton.getText().toString().contains("取消")) {
                        posInputLayout.setVisibility(View.VISIBLE);
                        posTipText.setVisibility(View.GONE);
                        posConfirmButton.setText("确定");
                    } else {
                        if (posConfirmButton.getText().toString().contains("确定")) {
                            // Applies the same two-decimal padding as the dialog and stores the
                            // result in payAmount, which both the sale call and PosData use.
                            String _amount = posMoneyInput.getText().toString();
                            if (StringUtils.isEmpty(_amount)) {
                                showToast("收款金额不能为空！");
                                return;
                            }

                            if (_amount.contains(".")) {
                                int k = _amount.length() - 1 - _amount.toString().indexOf(".");
                                if (k == 1) {
                                    _amount += "0";
                                } else if (k == 0) {
                                    _amount += "00";
                                }
                            } else {
                                _amount += ".00";
                            }
                            payAmount = _amount;
                            posInputLayout.setVisibility(View.GONE);
                            posTipText.setVisibility(View.VISIBLE);
                            posConfirmButton.setText("取消");
                            // After the label switches to 取消 and the tip appears, startPosPayment
                            // runs on a new thread. Its toasts and panel changes reach the UI
                            // through OkHttpUtils.runOnUiThread.
                            posTipText.setText("请将银行卡贴于设备上");

                            // 子线程中启动刷卡收款
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    startPosPayment(getString(R.string.open_pos));
                                }
                            }.start();
                        }
                    }
                } else {
                    // Without b_2.h() true, refreshPayTabs redraws the POS branch, which offers
                    // the Bluetooth button again.
                    showToast("请先连接设备...");
                    refreshPayTabs();
                }
                break;

            case R.id.tv_union:
                // Reselecting the current tab returns early. payType is assigned before
                // refreshPayTabs because that method switches on it.
                if (payType == PayType.UNION) return;
                payType = PayType.UNION;
                refreshPayTabs();
                wechatTab.setTextColor(getResources().getColor(R.color.text_black333));
                alipayTab.setTextColor(getResources().getColor(R.color.text_black333));
                unionTab.setTextColor(getResources().getColor(R.color.red_light));
                posTab.setTextColor(getResources().getColor(R.color.text_black333));
                receivablesLayout.setBackgroundResource(R.mipmap.receivables_bg);
                break;

            case R.id.tv_pos:
                if (payType == PayType.POSN) return;
                selectLifeLayout.setVisibility(View.INVISIBLE);
                payType = PayType.POSN;
                refreshPayTabs();
                wechatTab.setTextColor(getResources().getColor(R.color.text_black333));
                alipayTab.setTextColor(getResources().getColor(R.color.text_black333));
                unionTab.setTextColor(getResources().getColor(R.color.text_black333));
                posTab.setTextColor(getResources().getColor(R.color.red_light));
                receivablesLayout.setBackgroundResource(R.mipmap.receivables_bg);
                break;

            case R.id.tv_mf69:
                if (payType == PayType.MF69) return;
                selectLifeLayout.setVisibility(View.INVISIBLE);
                payType = PayType.MF69;
                refreshPayTabs();
                wechatTab.setTextColor(getResources().getColor(R.color.text_black333));
                alipayTab.setTextColor(getResources().getColor(R.color.text_black333));
                unionTab.setTextColor(getResources().getColor(R.color.text_black333));
                posTab.setTextColor(getResources().getColor(R.color.text_black333));
                mf69Tab.setTextColor(getResources().getColor(R.color.red_light));
                receivablesLayout.setBackgroundResource(R.mipmap.receivables_bg_mf69);
                break;

            case R.id.tv_alipay:
                if (payType == PayType.ALIPAY) return;
                selectLifeLayout.setVisibility(View.INVISIBLE);
                payType = PayType.ALIPAY;
                refreshPayTabs();
                wechatTab.setTextColor(getResources().getColor(R.color.text_black333));
                alipayTab.setTextColor(getResources().getColor(R.color.text_blue_pay));
                unionTab.setTextColor(getResources().getColor(R.color.text_black333));
                posTab.setTextColor(getResources().getColor(R.color.text_black333));
                receivablesLayout.setBackgroundResource(R.mipmap.receivables_bg_alipay);
                break;

            case R.id.tv_wechat:
                if (payType == PayType.WECHAT) {
                    return;
                }
                payType = PayType.WECHAT;
                selectLifeLayout.setVisibility(View.INVISIBLE);
                refreshPayTabs();
                wechatTab.setTextColor(Color.parseColor("#07C562"));
                alipayTab.setTextColor(getResources().getColor(R.color.text_black333));
                unionTab.setTextColor(getResources().getColor(R.color.text_black333));
                posTab.setTextColor(getResources().getColor(R.color.text_black333));
                receivablesLayout.setBackgroundResource(R.mipmap.receivables_bg_wechat);
                break;

            case R.id.select_life:
                // Without a province, location is restarted and the picker is not opened. With
                // one, the picker gets the province and city and returns its choice under request
                // 101.
                if (StringUtils.isEmpty(province)) {
                    startLocation();
                    showToast("正在定位中，稍后重试！");
                } else {
                    Intent selectIntent = new Intent(getContext(), LifeCircleActivity.class);
                    selectIntent.putExtra("areaName", province);
                    selectIntent.putExtra("cityName", city);
                    startActivityForResult(selectIntent, 101);
                }
                break;
        }
    }

    /**
     * Only the open_pos string starts a sale, and that is what btn_pos_ passes. The amount is
     * converted by BankIconUtils.toFen and parsed as a long. posModel selects the call: MF60N or
     * MP63; any other model, including the empty value before a terminal match, only shows an
     * error.
     */
    void startPosPayment(String confirmcontent) {
        if (confirmcontent.equals(getString(R.string.open_pos))) {
            if (posModel.equals("MF60N")) {
                f paymentResult = b_2.j().a(Long.parseLong(BankIconUtils.toFen(payAmount)),
                        com.mf.mpos.a.a_2.p.FUNC_SALE,
                        60, false);
                if (paymentResult.a == com.mf.mpos.a.c.b_2.NOERROR) {
                    // On the MF60N path, the result handler runs only when the result has no error
                    // and its d field is true; with no error and d false, nothing further happens.
                    if (paymentResult.d) {
                        onMposSaleResult(paymentResult);
                    }
                } else {
                    showPosErrorOnUi(paymentResult.a.toDisplayName());
                }
            } else {
                if (posModel.equals("MP63")) {
                    com.mf.mpos.a.a.a_2 params = new com.mf.mpos.a.a.a_2();
                    params.a(Long.parseLong(BankIconUtils.toFen(payAmount)));
                    params.a(com.mf.mpos.a.a_2.p.FUNC_SALE);
                    params.b((byte) 1);
                    params.c((byte) 6);
                    params.a((byte) 30);
                    params.d((byte) 30);
                    o commandResult = b_2.a(params);
                    if (commandResult.a()) {
                        onMposInitResult(commandResult);
                    } else {
                        // An MP63 failure shows the returned text and puts the amount input back
                        // with the label 确定, so the user can retry without pressing 取消.
                        showPosErrorOnUi(commandResult.b());
                        OkHttpUtils.runOnUiThread(this::showPosInputPanel);
                    }
                } else {
                    showPosErrorOnUi("获取终端类型失败，请返回重试...");
                }
            }
        }
    }

    /**
     * Restores the amount-entry state with the label 确定, so the next press starts a new sale.
     */
    private void showPosInputPanel() {
        posInputLayout.setVisibility(View.VISIBLE);
        posTipText.setVisibility(View.GONE);
        posConfirmButton.setText("确定");
    }

    /**
     * Wraps showToast in runOnUiThread so that callers off the UI thread, such as the
     * startPosPayment worker, can report errors.
     */
    private void showPosErrorOnUi(String errorMsg) {
        OkHttpUtils.runOnUiThread(() -> showToastMessage(errorMsg));
    }


    private void showToastMessage(String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * MP63 刷卡成功后
     */
    private void onMposInitResult(o result) {
        // 卡号
        cardNo = result.c;
        // 二轨
        track2 = result.i;
        // 三轨
        track3 = result.j != null ? result.j : "";
        // 有效期
        period = result.e;
        // 随机数
        randomNumber = result.k;
        // 卡序列号
        crdnum = result.q;
        // IC数据
        icData = result.m;
        // PIN
        pinBlock = result.p;
        // 卡片类型
        mediaType = "" + result.b;
        // Card fields are copied into this fragment's fields per the labels above, with a missing
        // track3 stored as "". Without selectedArea, location is restarted and the sale stops
        // here; it is not resumed automatically after a later location result.
        if (selectedArea == null) {
            showPosErrorOnUi("定位失败,请重试");
            startLocation();
        } else {
            postMposLocation();
        }
    }

    /**
     * 刷卡成功后
     */
    private void onMposSaleResult(f result) {
        // Unlike the MP63 path, mediaType is fixed to "3" and pinBlock is not set, so pinBlock
        // keeps its earlier value, which is "" until an MP63 read sets it. The random number and
        // IC data pass through com.mf.mpos.b.c_2.a before they are stored.
        if (result.a.equals(com.mf.mpos.a.c.b_2.NOERROR)) {
            // 卡片类型
            mediaType = "3";
            // 卡号
            cardNo = result.g;
            // 二轨
            track2 = result.l;
            // 三轨
            track3 = result.m != null ? result.m : "";
            // 有效期
            period = result.h;
            // 随机数
            randomNumber = com.mf.mpos.b.c_2.a(result.n);
            // 卡序列号
            crdnum = result.o;
            // IC数据
            icData = com.mf.mpos.b.c_2.a(result.p);
            if (selectedArea == null) {
                showPosErrorOnUi("定位失败,请重试");
                startLocation();
            } else {
                postMposLocation();
            }
        }
    }

    /**
     * 刷卡成功后 --->签名
     */
    private void proceedToSignature() {
        // Copies the card fields, payAmount, terminal number, IP, coordinates and address into the
        // PosData singleton, then opens the signature screen on the UI thread.
        // uploadMposMerchantLocation has just stored the city code in PosData before calling this.
        Log.i("PosTrace", "卡片类型：---" + mediaType);
        if (selectedArea == null) {
            showToast("定位失败,请重试");
            startLocation();
        } else {
            PosData.getPosData().setPayAmt(payAmount);
            // 卡号
            PosData.getPosData().setCardNo(cardNo);
            // 终端号
            PosData.getPosData().setTermNo(terminalSn);
            // 二轨
            PosData.getPosData().setTrack2(track2);
            // 三轨
            PosData.getPosData().setTrack3(track3);
            // 随机数
            PosData.getPosData().setRandom(randomNumber);
            // 卡片类型
            PosData.getPosData().setMediaType(mediaType);
            // 有效期
            PosData.getPosData().setPeriod(period);
            // 卡序列号
            PosData.getPosData().setCrdnum(crdnum);
            // IC数据
            PosData.getPosData().setIcdata(icData);
            // pinblock
            PosData.getPosData().setPinblk(pinBlock);
            // 本地ip
            PosData.getPosData().setIpaddress(ipMessage);
            // 经纬度
            PosData.getPosData().setLongitude(longitude);
            PosData.getPosData().setLatitude(latitude);
            // 详细地址
            PosData.getPosData().setDetailAddress(province + city + address);
            // 省市县地址
            PosData.getPosData().setCityNames(selectedArea.getAreaName());
            OkHttpUtils.runOnUiThread(this::startSignaturePad);
        }
    }

    /**
     * The signature screen receives isNoPin false and TAG1 set to the matched model name.
     */
    private void startSignaturePad() {
        startActivity(new Intent(getActivity(), SignaturePadActivity.class)
                .putExtra("isNoPin", false)
                .putExtra("TAG1", posModel));
    }

    // 输入金额 对话框
    private void dismissMoneyDialog() {
        // Guards against a dialog that was never created or is already closed.
        if (moneyDialog != null && moneyDialog.isShowing()) {
            moneyDialog.dismiss();
        }
    }

    private void showMoneyDialog() {
        // A new dialog and content view are built on each call, so dialogMoneyInput always refers
        // to the field of the latest dialog, which is the one ok_manoy reads.
        moneyDialog = new Dialog(getActivity(), R.style.CustomDialog);
        View contentView = createMoneyDialogView();
        moneyDialog.setContentView(contentView);

        moneyDialog.show();
        moneyDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = moneyDialog.getWindow();
        // Window attributes are changed after show(): the dialog sits at the bottom, spans the
        // full width and wraps its height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }

    private View createMoneyDialogView() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_input_money, null);

        view.findViewById(R.id.back_manoy).setOnClickListener(this);
        view.findViewById(R.id.ok_manoy).setOnClickListener(this);
        dialogMoneyInput = (EditText) view.findViewById(R.id.manoy);
        // Applies the same input rules as the POS amount watcher: "." becomes "0.", "05" becomes
        // "0.5" and "1.234" is cut to "1.23".
        dialogMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() == 1 && charSequence.toString().equals(".")) {
                    dialogMoneyInput.setText("0.");
                    dialogMoneyInput.setSelection(2);
                    return;
                }

                if (charSequence.length() == 2 && charSequence.charAt(0) == '0' && charSequence.charAt(1) != '.') {
                    dialogMoneyInput.setText("0." + charSequence.charAt(1));
                    dialogMoneyInput.setSelection(2);
                    dialogMoneyInput.setSelection(charSequence.length() + 1);
                    return;
                }

                if (charSequence.toString().contains(".")) {
                    int k = charSequence.length() - 1 - charSequence.toString().indexOf(".");
                    if (k > 2) {
                        charSequence = charSequence.toString().subSequence(0,
                                charSequence.toString().indexOf(".") + 3);

                        dialogMoneyInput.setText(charSequence);
                        dialogMoneyInput.setSelection(charSequence.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return view;
    }

    /**
     * 保存二维码图片
     */
    private void saveQrScreenshot() {
        // Enabling the drawing cache makes getDrawingCache return a bitmap of screenCutLayout. The
        // file name is "/screen_cut" plus a timestamp, and a failed save shows nothing. The cache
        // is disabled again after saving.
        screenCutLayout.setDrawingCacheEnabled(true);

        //这里就是截屏代码
        Bitmap bitmap = screenCutLayout.getDrawingCache();
        String path = "/screen_cut" + StringUtils.getTimeStamp();

        boolean isSuccess = ImageSaveUtil.saveImage(bitmap, path, getContext());
        if (isSuccess) {
            showToast("收款码保存成功！");
        }
        screenCutLayout.setDrawingCacheEnabled(false);
    }

    private void queryIsSuggestAround() {
        // A flag value of 1 shows the merchant picker row. The visibility is set regardless of the
        // current tab, and refreshPayTabs applies lifeMerchantSuggested again on the union tab.
        NetWorks.QueryIsSuggestAroundMerch(null, getActivity(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    IsSuggestAround around = GsonUtil.gsonToObject(commonData, IsSuggestAround.class);
                    lifeMerchantSuggested = around.getIsSuggestAroundMerch() == 1;

                    if (lifeMerchantSuggested) {
                        selectLifeLayout.setVisibility(View.VISIBLE);
                    } else {
                        selectLifeLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void queryInsertLimit() {
        // Stores the three limit flags, each true when its status is 1. Nothing is redrawn here,
        // so the flags take effect at the next refreshPayTabs.
        NetWorks.IsInsertUpperLimit(null, getActivity(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onSuccess(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    InsertLimit insertLimit = GsonUtil.gsonToObject(commonData, InsertLimit.class);
                    alipayLimited = insertLimit.getAlipayLimitStatus() == 1;
                    wechatLimited = insertLimit.getWxLimitStatus() == 1;
                    posLimited = insertLimit.getPosLimitStatus() == 1;
                }
            }
        });
    }

    private void subscribeSupplyStatus() {
        // The result goes to onSupplyStatus, the only one of the resume queries that redraws the
        // panels.
        NetRequests.getInstance().queryNeedSupplyStatus(getActivity(), object -> onSupplyStatus(object));
    }

    /**
     * A null status leaves all flags as they were. merchantAuthed is only ever set to true here,
     * so once it is true it stays true for this fragment instance.
     */
    private void onSupplyStatus(Object object) {
        QueryNeedSupplyStatus needSupplyStatus = (QueryNeedSupplyStatus) object;
        if (needSupplyStatus != null) {
            if (needSupplyStatus.getCompanyUserAuthStatus().equals("2")) {
                merchantAuthed = true;
            }

            // A channel needs a report when it is required ("1") and its status is "0", or
            // whenever its status is "3". For example, not required with status "3" still sets
            // alipayNeedsInsert.
            if ((needSupplyStatus.getIsNeedAlipay().equals("1")
                    && needSupplyStatus.getAlipayInsertStatus().equals("0")) ||
                    (needSupplyStatus.getAlipayInsertStatus().equals("3"))) {
                alipayNeedsInsert = true;
            } else {
                alipayNeedsInsert = false;
            }

            if ((needSupplyStatus.getIsNeedWxpay().equals("1")
                    && needSupplyStatus.getWxInsertStatus().equals("0")) ||
                    (needSupplyStatus.getWxInsertStatus().equals("3"))) {
                wechatNeedsInsert = true;
            } else {
                wechatNeedsInsert = false;
            }

            if ((needSupplyStatus.getIsNeedUnionpay().equals("1")
                    && needSupplyStatus.getUnionpayQrcodeChnMerStatus().equals("0")) ||
                    (needSupplyStatus.getUnionpayQrcodeChnMerStatus().equals("3"))) {
                unionNeedsInsert = true;
            } else {
                unionNeedsInsert = false;
            }
            // posReported is true for POS report status "0" or "3", and refreshPayTabs then shows
            // the report prompt before any other POS state.
            if (needSupplyStatus.getPosReportStatus().equals("0") ||
                    needSupplyStatus.getPosReportStatus().equals("3")) {
                posReported = true;
            } else {
                posReported = false;
            }

            refreshPayTabs();
        }
    }

    /**
     * Null until a successful query returns a card. It decides which bank-card screen the card row
     * opens.
     */
    private QueryAccountSettleCard accountSettleCard;

    private void queryAccountSettleCard() {
        NetWorks.QueryAccountSettleCard(null, getActivity(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    // The last four characters of the trimmed account number are shown in
                    // parentheses, so "6222000011112222" gives "(2222)".
                    accountSettleCard = GsonUtil.gsonToObject(commonData, QueryAccountSettleCard.class);
                    if (accountSettleCard == null) {
                        cardImage.setImageResource(R.mipmap.icon_card);
                        cardNameText.setText("添加结算银行卡");
                    } else {
                        String cardno = accountSettleCard.getBankAccountNo().trim();

                        cardNameText.setText(accountSettleCard.getBankName());
                        cardImage.setImageResource(BankIconUtils.getBankIcon(accountSettleCard.getBankName()));
                        cardNoText.setText("(" + cardno.substring(cardno.length() - 4, cardno.length()) + ")");

                    }
                }
            }

        });
    }

    /**
     * The terminal matched by queryTerminalAndConnect. updateTerminalParams and signInTerminal
     * refuse to run while it is null.
     */
    private DeviceBeanInfo selectedDeviceInfo;

    /**
     * 查询终端列表，匹配到设备后初始化并连接
     */
    private void queryTerminalAndConnect(String ksn, String modelName, String macaddress) {
        // terminalMatched is reset before each query, so the POS panel offers the connect button
        // until this query finds the ksn.
        terminalMatched = false;
        Map<String, String> params = new HashMap<>();
        params.put("modelName", modelName);
        params.put("pageNo", "1");
        // Requests the first 100 terminals of modelName. An empty ksn only refreshes the list and
        // noTerminalBound.
        params.put("pageSize", "100");

        NetWorks.TerminalList(params, getActivity(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onCompleted() {
                // onCompleted follows onSuccess, so a non-empty ksn that is still unmatched here
                // means no listed terminal has that body number. Both per-merchant keys are then
                // passed to mSharedPref.a with empty values, and a toast is shown.
                if (!StringUtils.isEmpty(ksn) && !terminalMatched) {
                    if (ApiCode.merchantInfo != null) {
                        NorroVanApplication.mSharedPref.a(ApiCode.merchantInfo.getMerchantNo() + "mf60ksn", "");
                        NorroVanApplication.mSharedPref.a(ApiCode.merchantInfo.getMerchantNo() + "mf60ksn_macaddress", "");
                    }
                    showToast("当前终端不匹配");
                }
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    DeviceBean deviceBean = GsonUtil.gsonToObject(commonData, DeviceBean.class);
                    if (deviceBean.getTerminalList() != null && deviceBean.getTerminalList().size() > 0) {
                        terminalList = deviceBean.getTerminalList();
                        noTerminalBound = false;
                        if (!StringUtils.isEmpty(ksn)) {
                            for (DeviceBeanInfo bean : terminalList) {
                                // On a match, the model decides the init mode (45 for MP63, 0
                                // otherwise) and the terminal is kept. The flow then connects when
                                // a MAC was given, or goes straight to the parameter update
                                // otherwise; the return stops at the first match.
                                if (ksn.equals(bean.getBodyNo())) {
                                    posModel = bean.getModelName();
                                    if (posModel.equals("MP63")) {
                                        initPosDevice(45);
                                    } else {
                                        initPosDevice(0);
                                    }
                                    selectedDeviceInfo = bean;
                                    terminalMatched = true;
                                    if (!StringUtils.isEmpty(macaddress)) {
                                        connectBluetooth(ksn, macaddress);
                                    } else {
                                        updateTerminalParams();
                                    }
                                    return;
                                }
                            }
                        }
                    } else
                        noTerminalBound = true;
                }
            }
        });
    }

    /**
     * Terminals from the last successful query; replaced only when the returned list is non-empty.
     */
    private List<DeviceBeanInfo> terminalList = new ArrayList<>();
    private boolean terminalMatched = false;

    /**
     * Both are created by connectBluetooth and used by handler messages 1 and 2.
     */
    private ProgressDialog progressDialog;
    private Timer timeoutTimer;

    /**
     * Bound to the looper of the thread that constructs the fragment. Message 0 polls the order
     * status, message 1 carries a connect result with the ksn in obj, and message 2 is the
     * 15-second connect timeout.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    queryTransStatus(payType);
                    break;

                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // After the connect attempt, b_2.h() true continues to the parameter update
                    // for that ksn. Otherwise a dialog offers a new Bluetooth search, opened with
                    // request 103.
                    if (b_2.h()) {
                        String ReceiveSn = String.format(getResources().getString(R.string.receivesn), (String) msg.obj);
                        terminalSn = (String) msg.obj;
                        posSnText.setText(ReceiveSn);
                        updateTerminalParams();
                    } else {
                        showToast("连接失败");
                        DialogHelper.showDialogWithRightClick(
                                getActivity(), "提示", "您所连接的设备号为："
                                        + (String) msg.obj + "，连接失败。您可以重新连接或者重新搜索蓝牙连接！",
                                "取消", "去搜索", this::startBluetoothSearch);
                    }
                    break;

                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // timeoutTimer is non-null here, because message 2 comes only from the task
                    // scheduled in connectBluetooth. Message 1 does not cancel the timer, so this
                    // case still runs 15 s after the connect began and dismisses the dialog again.
                    timeoutTimer.cancel();
                    break;
            }
        }

        private void startBluetoothSearch() {
            startActivityForResult(new Intent(getActivity(),
                    SearchBluetoothActivity.class).putExtra("isReceive", true), 103);
        }
    };
    private BroadcastReceiver transStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing before sending replaces a pending delayed poll with an immediate one, so
            // the chain does not split into two.
            if ("DATA_REFRESH".equals(intent.getAction())) {
                // 收到刷新通知后，向服务端查询当前订单的交易状态
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            }
        }
    };

    private void connectBluetooth(final String ksnNo, final String macaddress) {
        // Shows an indeterminate progress dialog and schedules message 2 after 15000 ms. The
        // connect runs on a new thread: it calls b_2.g() first when b_2.h() is true, then b_2.a
        // with the MAC, and posts message 1 with the ksn regardless of the outcome.
        progressDialog = ProgressDialog.show(getActivity(),
                getResources().getString(R.string.connecting),
                getResources().getString(R.string.waiting), true);

        timeoutTimer = new Timer();

        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, 15000);

        Runnable connectRunnable = new Runnable() {

            @Override
            public void run() {
                if (b_2.h()) {
                    b_2.g();
                }
                b_2.a(macaddress);
                Message msg = new Message();
                msg.obj = ksnNo;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        new Thread(connectRunnable).start();
    }

    /**
     * Sends the city and the joined province, city and address. The reply is not used, and only
     * hideLoading runs on completion; there is no matching showLoading in this method.
     */
    private void addCupMerchant() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cityName", city);
        params.put("address", province + city + address);
        NetWorks.AddCupMer(params, getActivity(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                }
            }
        });
    }

    /**
     * First step after a terminal match: sends transCode S29300 with a fresh trace number and the
     * terminal's body number. Success needs both the envelope code and respCode to be "00"; then
     * termId and merchId go into PosData and on to signInTerminal, while a respCode failure shows
     * respDesc.
     */
    private void updateTerminalParams() {
        if (selectedDeviceInfo == null) {
            showToast("当前设备不可用");
            return;
        }
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("transCode", "S29300");
        params.put("traceNo", StringUtils.generateTraceNo());
        params.put("termFactory", "44");
        params.put("termSn", selectedDeviceInfo.getBodyNo());
        NetWorks.ParamterUpdate(params, getActivity(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    ParamsUpdateBean updateBean = GsonUtil.gsonToObject(commonData, ParamsUpdateBean.class);
                    if (updateBean.getRespCode().equals("00")) {
                        PosData.getPosData().setTermId(updateBean.getTermId());
                        PosData.getPosData().setMerchId(updateBean.getMerchId());
                        signInTerminal(updateBean);
                    } else {
                        showToast(updateBean.getRespDesc());
                    }
                }
            }
        });
    }

    /**
     * Second step: signs in with the termId and merchId from the update reply under transCode
     * S29000. A "00" respCode stores the key info in termKeyInfo and starts loadMasterKey.
     */
    private void signInTerminal(ParamsUpdateBean updateBean) {
        if (selectedDeviceInfo == null) {
            showToast("当前设备不可用");
            return;
        }
        showLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("transCode", "S29000");
        params.put("traceNo", StringUtils.generateTraceNo());
        params.put("termId", updateBean.getTermId());
        params.put("merchId", updateBean.getMerchId());

        NetWorks.MposSignIn(params, getActivity(), new CommDataObserver<CommonData>(getActivity()) {

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    //签到成功
                    MposSignInBean signInBean = GsonUtil.gsonToObject(commonData, MposSignInBean.class);
                    if (signInBean.getRespCode().equals("00")) {
                        //处理签到的密钥信息--下载密钥
                        termKeyInfo = signInBean.getTermKeyInfo();
                        loadMasterKey();
                    } else {
                        showToast(signInBean.getRespDesc());
                    }
                }
            }
        });
    }

    /**
     * Set by signInTerminal and read by loadMasterKey and then loadWorkingKeys, in that order.
     */
    private MposSignInKeyInfo termKeyInfo;

    /**
     * Third step. The master key must be exactly 32 hex characters and its check value at least 8.
     * The key is split into two 16-character halves of 8 bytes each, and the first 8 check
     * characters become 4 bytes. Success needs both NOERROR and the a field; a null key throws
     * inside the try and is shown as a toast.
     */
    private void loadMasterKey() {
        try {
            if (termKeyInfo.getTmkKey().length() != 32 || termKeyInfo.getTmkChkValue().length() < 8) {
                showToast("主密钥下载失败");
                return;
            }
            byte[] tmkKey1 = hexStringToBytes(termKeyInfo.getTmkKey().substring(0, 16));
            byte[] tmkKey2 = hexStringToBytes(termKeyInfo.getTmkKey().substring(16, 32));
            byte[] twk = hexStringToBytes(termKeyInfo.getTmkChkValue().substring(0, 8));
            l masterKeyResult = b_2.a(
                    com.mf.mpos.a.a_2.h.KEK_DXY_PRODUCE,
                    com.mf.mpos.a.a_2.f.INDEX0, com.mf.mpos.a.a_2.i.DOUBLE, tmkKey1, tmkKey2, twk);
            if (masterKeyResult.d.equals(com.mf.mpos.a.a_2.a_3.NOERROR)) {
                if (masterKeyResult.a) {
                    loadWorkingKeys();
                } else {
                    showToast("主密钥下载失败" + masterKeyResult.d.toDisplayName());
                }
            } else {
                showToast("主密钥下载失败" + masterKeyResult.d.toDisplayName());
            }
        } catch (Exception e) {
            showToast("主密钥下载失败" + e.getMessage());
        }
    }

    /**
     * Final step. Each of the three keys must be 32 hex characters with a check value of at least
     * 8. A key plus its first 8 check characters is 40 hex characters, or 20 bytes, so the joined
     * buffer is 60 bytes and is passed with its length. Success opens the POS panel and redraws
     * the tabs; a result other than NOERROR shows nothing.
     */
    private void loadWorkingKeys() {
        if (termKeyInfo.getTpkKey().length() != 32
                || termKeyInfo.getTpkChkValue().length() < 8
                || termKeyInfo.getTakKey().length() != 32
                || termKeyInfo.getTakChkValue().length() < 8
                || termKeyInfo.getTdkKey().length() != 32
                || termKeyInfo.getTdkChkValue().length() < 8) {
            showToast("工作密钥下载失败");
        } else {
            byte[] tpkcipherText = hexStringToBytes(termKeyInfo.getTpkKey() + termKeyInfo.getTpkChkValue().substring(0, 8));
            byte[] takcipherText = hexStringToBytes(termKeyInfo.getTakKey() + termKeyInfo.getTakChkValue().substring(0, 8));
            byte[] tdkcipherText = hexStringToBytes(termKeyInfo.getTdkKey() + termKeyInfo.getTdkChkValue().substring(0, 8));
            // The buffer holds the tpk part, then the tak part, then the tdk part, each starting
            // where the previous one ends.
            byte[] totalcipherText = new byte[tpkcipherText.length + takcipherText.length + tdkcipherText.length];
            System.arraycopy(tpkcipherText, 0, totalcipherText, 0, tpkcipherText.length);
            System.arraycopy(takcipherText, 0, totalcipherText, tpkcipherText.length + 0, takcipherText.length);
            System.arraycopy(tdkcipherText, 0, totalcipherText, tpkcipherText.length + takcipherText.length + 0, tdkcipherText.length);
            m workKeysResult = b_2.a(com.mf.mpos.a.a_2.f.INDEX0,
                    com.mf.mpos.a.a_2.q.DOUBLEMAG, totalcipherText, totalcipherText.length);

            if (workKeysResult.d.equals(com.mf.mpos.a.a_2.a_3.NOERROR)) {
                if (workKeysResult.a) {
                    posReceiveLayout.setVisibility(View.VISIBLE);
                    qrImageView.setVisibility(View.GONE);
                    moneyLayout.setVisibility(View.GONE);
                    refreshPayTabs();
                } else {
                    showToast("工作密钥下载失败" + workKeysResult.d.toDisplayName());
                }

            }
        }
    }

    /**
     * Only 0 and 45 are handled, the two values queryTerminalAndConnect passes; any other value
     * leaves the device uninitialised.
     */
    private void initPosDevice(int posType) {
        com.mf.mpos.a.a_2.b_2 bluetoothType = getBluetoothPosType();
        if (posType == 0) //60N
        {
            b_2.a(getActivity(), bluetoothType, ApiCode.INIT_MODE_60N);
            Log.i("PosTrace", "初始化60N");
        } else if (posType == 45) //MP63
        {
            Log.i("PosTrace", "初始化mp63");
            b_2.a(getActivity(), bluetoothType, ApiCode.INIT_MODE_MP63);
        }
    }

    /**
     * values()[BLUETOOTH.ordinal()] is the BLUETOOTH constant itself.
     */
    private com.mf.mpos.a.a_2.b_2 getBluetoothPosType() {
        return com.mf.mpos.a.a_2.b_2.values()[com.mf.mpos.a.a_2.b_2.BLUETOOTH.ordinal()];
    }

    /**
     * Always two decimals once set through the dialog. The initial "0.00" makes refreshQrCode and
     * queryLifeMerchants skip code generation.
     */
    private String amount = "0.00";
    /**
     * paused and pendingResult carry a status 2 result seen while paused through to onResume.
     */
    private boolean paused = false;
    private int pendingResult = 0;
    private String city = "";
    private String province = "";
    private String address = "";
    private String locationDescription = "";

    private double latitude;
    private double longitude;

    private LocationHelper locationHelper;
    /**
     * Each channel keeps its last code and the amount it was made for, so refreshQrCode can show
     * it again on a tab switch without creating a new order.
     */
    private QrCodeSwept unionQrCode;
    private String unionAmount = "0.00";
    private QrCodeSwept wechatQrCode;
    private String wechatAmount = "0.00";
    private QrCodeSwept alipayQrCode;
    private String alipayAmount = "0.00";
    private PayType payType = PayType.UNION;
    /**
     * The order polled by queryTransStatus; set only by showQrCode.
     */
    private String orderNo = "";

    private Bitmap unionLogo, wechatLogo, alipayLogo;

    /**
     * recordPayResult sends the constant names as the analytics channel. MF69 has a tab but no QR
     * case or panel case.
     */
    enum PayType {
        UNION, WECHAT, ALIPAY, POSN, MF69
    }

    // pos -- load master key
    public static byte[] hexStringToBytes(String hexString) {
        // Converts hex text two characters at a time. An odd length gets a trailing "0" while the
        // loop still uses the original length, so "ABC" becomes "ABC0" and yields 2 bytes, from
        // "AB" and "C0". A pair that does not parse is logged and its byte stays 0; "FF" parses to
        // 255 and is stored as the byte -1.
        int oldlen = hexString.length();
        if (oldlen % 2 == 1) {
            hexString += "0";
        }
        int len = (oldlen + 1) / 2;
        byte[] ret = new byte[len];

        for (int i = 0; i < oldlen; i += 2) {
            try {
                ret[i / 2] = (byte) (Integer.decode("0x" + hexString.substring(i, i + 2)) & 0xff);
            } catch (Exception e) {
                Log.v("error", "asc2hex error");
            }
        }
        return ret;
    }

    /**
     * Flags filled by the resume queries and read by refreshPayTabs and the report button; all
     * start false until their replies arrive.
     */
    private boolean lifeMerchantSuggested = false;
    private boolean merchantAuthed = false;
    private boolean alipayLimited = false, alipayNeedsInsert = false;
    private boolean wechatLimited = false, wechatNeedsInsert = false;
    private boolean unionNeedsInsert = false;
    private boolean posLimited = false, posReported = false;
    /**
     * Becomes true only when the terminal list comes back empty.
     */
    private boolean noTerminalBound = false;
    /**
     * 签名需要上传的数据
     */
    private String payAmount = "0.00";
    private String cardNo = "";
    private String track2 = "";
    private String track3 = "";
    private String period = "";
    private String mediaType = "";
    private String randomNumber = "";
    private String crdnum = "";
    private String icData = "";
    private String pinBlock = "";

    private String ipMessage;

    /**
     * Set from the connect result or from the search screen's ksn, and stored in PosData as the
     * terminal number.
     */
    private String terminalSn;

    private View rootView;

    /**
     * Empty until a terminal matches; startPosPayment handles only MF60N and MP63.
     */
    private String posModel = "";

    private TextView wechatTab, unionTab, alipayTab, posTab, mf69Tab, posSnText;
    private LongPressImageView qrImageView;
    private LinearLayout moneyLayout, posInputLayout, screenCutLayout;
    private RelativeLayout posReceiveLayout, yinlianBankLayout, receivablesLayout;
    private Button baobeiButton, posConfirmButton;
    private TextView tipText, posTipText;
    private LinearLayout moneyContainer, selectLifeLayout;
    private TextView moneyText, editMoneyText, cardNameText, cardNoText;
    private ImageView cardImage;
    private Dialog moneyDialog;
    private EditText dialogMoneyInput, posMoneyInput;
}
