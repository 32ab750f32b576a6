/*
 * Runs a payment-collection screen where the user enters an amount and picks a channel: UNION,
 * WECHAT or ALIPAY get a server-issued QR code, and POSN reads a card through a card reader. Each
 * resume starts several server queries that set shared flags (report needs, limits, terminal
 * binding, nearby-merchant suggestion), and querySupplyStatus then redraws the screen through
 * refreshPayView from those flags. A location fix leads to an area lookup, then to the static
 * selectedMerchant, which UNION QR generation needs. Once a QR code is shown, pollHandler queries
 * the order every 5000 ms until a final status opens the result page. A POS card read runs on a
 * worker thread, fills PosData and opens the signature page.
 */
package com.norrovan.good.collecting.silver.ui.fragment.main.juhe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import com.norrovan.good.collecting.silver.common.bean.PosData;
import com.norrovan.good.collecting.silver.common.bean.QrCodeSwept;
import com.norrovan.good.collecting.silver.common.bean.QueryAccountSettleCard;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.bean.QueryTransStatus;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.BankIconUtils;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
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
import com.mf.mpos.a.b_2;
import com.mf.mpos.a.c.f;
import com.sobot.chat.core.http.OkHttpUtils;

import rx.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收款
 */
public class ReceivablesFragment_old extends BaseFragment implements View.OnClickListener {
    /**
     * Replaced each time buildMoneyDialogView inflates a new dialog, so the confirm click always
     * reads the dialog currently shown.
     */
    private EditText etMoney;//输入金额内容
    private TextView tvPos;
    private TextView tvAlipay;
    private RelativeLayout layoutBankCard;
    private LinearLayout layoutSelectLife;
    private RelativeLayout layoutPosReceive;
    private LinearLayout layoutPosInput;
    private TextView tvPosSn;
    private TextView tvPosHint;
    private EditText etPosMoney;
    private Button btnPos;
    private LinearLayout layoutMoney;
    private Button btnReport;
    private TextView tvShowText;
    /**
     * Stays 0 until onLocationResult accepts a fix; QR requests send it as text and fillPosData
     * copies it into PosData.
     */
    private double latitude;
    private double longitude;
    /**
     * Loaded in onCreateView from shared preferences, keyed by the merchant number, and replaced
     * by searchArea; queryMerchants refuses to run while it is null.
     */
    private Area area;
    /**
     * The last successful QR responses per channel; requestQrForChannel reuses one only while that
     * channel's snapshot amount equals the current amount.
     */
    private QrCodeSwept unionQrCode;
    private QrCodeSwept wechatQrCode;
    private QrCodeSwept alipayQrCode;
    private LocationHelper locationHelper;
    private View rootView;
    /**
     * A new Dialog is created on every showMoneyDialog call; dismissMoneyDialog only touches the
     * latest one.
     */
    private Dialog moneyDialog;
    /**
     * Decoded once in loadLogos and drawn into the centre of the matching channel's QR bitmap by
     * showQrCode.
     */
    private Bitmap unionLogo;
    private Bitmap wechatLogo;
    private Bitmap alipayLogo;
    /**
     * Filled asynchronously by DeviceUtils2.getIpAddress, so a QR request made before that
     * callback sends whatever value the field holds then.
     */
    private String ipAddress;
    private DeviceBeanInfo selectedDevice;
    /**
     * Static, so every instance of this fragment sees the same value. bindViews clears it,
     * queryMerchants sets the first merchant of the area, and the LifeCircleActivity result
     * (request 101) replaces it.
     */
    public static HsyLifeMerchant selectedMerchant;
    private LongPressImageView ivQrCode;
    /**
     * Null means no settlement card, so a tap on the card row opens BankCardNewActivity instead of
     * BankCardGActivity.
     */
    private QueryAccountSettleCard settleCard;
    private LinearLayout layoutScreenCut;
    private RelativeLayout layoutReceivables;
    private LinearLayout layoutMoneyDisplay;
    private TextView tvMoney;
    private TextView tvPutMoney;
    private ImageView ivCardImage;
    private TextView tvCardName;
    private TextView tvCardNo;
    private TextView tvWechat;
    private TextView tvUnion;

    /**
     * The report flags are set by querySupplyStatus; when one is true, refreshPayView shows a
     * report prompt in place of a QR code for that channel.
     */
    private boolean needAlipayInsert = false;
    private boolean needWechatInsert = false;
    private boolean needUnionQr = false;
    private boolean posReady = false;
    /**
     * Set true by queryTerminals when the terminal list is empty, and cleared after a list arrives
     * or after a binding returns with request 102.
     */
    private boolean posUnbound = false;
    /**
     * Amounts are kept as two-decimal strings and compared with equals, so "5.00" and "5.0" count
     * as different; onClick pads input to two decimals to keep this consistent.
     */
    private String posAmount = "0.00";
    private String amount = "0.00";
    private String unionAmount = "0.00";
    private String wechatAmount = "0.00";
    private String alipayAmount = "0.00";
    /**
     * Taken from the QR response that showQrCode last displayed; every status poll queries this
     * order number.
     */
    private String orderNo = "";
    private String city = "";
    private String province = "";
    private String addrStr = "";
    private String locationDescribe = "";
    /**
     * Read by refreshPayView, showQrCode, the poll and recordPayment; click handlers assign it
     * before calling refreshPayView.
     */
    private PayChannel currentChannel = PayChannel.UNION;
    /**
     * paused and pendingResult let a success that arrives while the fragment is paused be shown on
     * the next onResume instead of opening a page from the background.
     */
    private boolean paused = false;
    private int pendingResult = 0; // 0无，1收款成功
    /**
     * Set from the server in queryAroundMerch; in the UNION view it decides whether the
     * nearby-merchant selector is visible.
     */
    private boolean suggestAround = false;
    /**
     * Set by checkInsertLimit; a true flag changes the report prompt to its limit text, and the
     * report button then finishes the activity instead of opening a report form.
     */
    private boolean alipayLimited = false;
    private boolean wechatLimited = false;
    private boolean posLimited = false;

    /**
     * POSN is handled by refreshPayView and onClick but has no case in showQrCode or
     * queryStatusForChannel, so no QR code or status poll is ever made for it.
     */
    enum PayChannel {
        UNION, WECHAT, ALIPAY, POSN
    }

    /**
     * Registers statusReceiver (paired with the unregister in onPause) and starts five independent
     * requests; none waits for another, and only querySupplyStatus redraws the view when it
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!this.isHidden() && getUserVisibleHint()) {
            AnalyticsHelper.startPage("收款页");
        }
        getActivity().registerReceiver(statusReceiver, new IntentFilter("DATA_REFRESH"));
        queryTerminals("");
        queryAroundMerch();
        checkInsertLimit();
        querySupplyStatus();
        querySettleCard();
        // pendingResult is set to 1 only by handleTransStatus while paused, so the result page
        // opens here for a success that arrived in the background.
        if (paused && pendingResult == 1) {
            openSuccessPage(2, "恭喜您收款成功！");
        }
        paused = false;
        pendingResult = 0;
    }

    /**
     * Polling stops here and statusReceiver is unregistered; pendingResult is cleared so only a
     * success arriving during this pause counts on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!this.isHidden() && getUserVisibleHint()) {
            AnalyticsHelper.endPage("收款页");
        }
        // Without this, the 5000 ms poll would keep querying the server while the screen is not
        // visible.
        pollHandler.removeMessages(0);
        getActivity().unregisterReceiver(statusReceiver);
        paused = true;
        pendingResult = 0;
    }

    /**
     * Every QR bitmap in this class, including the fallback built from merchant fields, is 677 by
     * 677 pixels.
     */
    private int qrWidth = 677;
    private int qrHeight = 677;

    /**
     * The view is built only once per fragment instance and reused on later calls; logos, location
     * and IP lookup start only on that first build.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            if (ApiCode.merchantInfo != null) {
                area = (Area) NorroVanApplication.mSharedPref.getObject(
                        ApiCode.merchantInfo.getMerchantNo());
            }
            rootView = inflater.inflate(R.layout.fragment_receivables_juhe, container, false);
            loadLogos();
            bindViews();
            initLocation();
            DeviceUtils2.getIpAddress(false, new NetRequests.DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    ipAddress = (String) data;
                }
            });
        }

        // A reused rootView may still be attached to the container from the previous call, and
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void loadLogos() {
        unionLogo = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_pay_union);
        wechatLogo = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_pay_wechat);
        alipayLogo = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_pay_alipay);
    }

    /**
     * Clearing selectedMerchant here means a new view never starts with a merchant chosen by an
     * earlier instance; the first location fix or a picker result sets it again.
     */
    private void bindViews() {
        selectedMerchant = null;
        ivQrCode = (LongPressImageView) rootView.findViewById(R.id.iv_show_qrcode);
        ivQrCode.setOnLongClickListener(this::onQrLongClick);
        layoutMoney = (LinearLayout) rootView.findViewById(R.id.ll_layout_money);
        btnReport = (Button) rootView.findViewById(R.id.btn_baobei);
        btnReport.setOnClickListener(this);
        tvShowText = (TextView) rootView.findViewById(R.id.tv_showtext);
        layoutMoneyDisplay = (LinearLayout) rootView.findViewById(R.id.ll_money);
        tvMoney = (TextView) rootView.findViewById(R.id.tv_money);
        tvPutMoney = (TextView) rootView.findViewById(R.id.put_manoy);
        layoutReceivables = (RelativeLayout) rootView.findViewById(R.id.ll_receivables);
        layoutReceivables.setBackgroundResource(R.mipmap.receivables_bg_alipay);
        tvWechat = (TextView) rootView.findViewById(R.id.tv_wechat);
        tvUnion = (TextView) rootView.findViewById(R.id.tv_union);
        tvAlipay = (TextView) rootView.findViewById(R.id.tv_alipay);
        layoutPosReceive = (RelativeLayout) rootView.findViewById(R.id.ll_pos_receive);
        layoutPosInput = (LinearLayout) rootView.findViewById(R.id.ll_pos_input);
        tvPosSn = (TextView) rootView.findViewById(R.id.tv_pos_snno);
        etPosMoney = (EditText) rootView.findViewById(R.id.pos_inputmanoy);
        btnPos = (Button) rootView.findViewById(R.id.btn_pos_);
        tvPos = (TextView) rootView.findViewById(R.id.tv_pos);
        tvPosHint = (TextView) rootView.findViewById(R.id.tv_postext);
        // Keeps the POS amount to a valid shape while typing. Each setText fires this watcher
        // again, but the rewritten text matches none of the branches, so it runs only one more
        // time.
        etPosMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." becomes "0." with the cursor after the point.
                if (s.length() == 1 && s.toString().equals(".")) {
                    etPosMoney.setText("0.");
                    etPosMoney.setSelection(2);
                } else if (s.length() == 2 && s.charAt(0) == '0' && s.charAt(1) != '.') {
                    etPosMoney.setText("0." + s.charAt(1));
                    etPosMoney.setSelection(2);
                    etPosMoney.setSelection(s.length() + 1);
                } else if (s.toString().contains(".") && s.length() - 1 - s.toString()
                        .indexOf(".") > 2) {
                    CharSequence sequence = s.toString()
                            .subSequence(0, s.toString().indexOf(".") + 3);
                    etPosMoney.setText(sequence);
                    etPosMoney.setSelection(sequence.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnPos.setOnClickListener(this);
        tvWechat.setOnClickListener(this);
        tvUnion.setOnClickListener(this);
        tvAlipay.setOnClickListener(this);
        tvPos.setOnClickListener(this);
        layoutScreenCut = (LinearLayout) rootView.findViewById(R.id.screen_cut);
        layoutBankCard = (RelativeLayout) rootView.findViewById(R.id.yinlian_bank);
        layoutBankCard.setOnClickListener(this);
        ivCardImage = (ImageView) rootView.findViewById(R.id.card_image);
        tvCardName = (TextView) rootView.findViewById(R.id.card_name);
        tvCardNo = (TextView) rootView.findViewById(R.id.card_no);
        rootView.findViewById(R.id.tv_save_qrcode).setOnClickListener(this);
        rootView.findViewById(R.id.put_manoy).setOnClickListener(this);
        layoutSelectLife = (LinearLayout) rootView.findViewById(R.id.select_life);
        layoutSelectLife.setOnClickListener(this);
    }

    /**
     * Returning false leaves the long click unconsumed, so the event is not marked as handled
     * after the save.
     */
    private boolean onQrLongClick(View v) {
        saveQrToAlbum();
        return false;
    }

    /**
     * Maps the server order status to an action: "0" or "1" schedules another poll in 5000 ms, "2"
     * is success, "3" and "4" show a toast, and "5" opens the result page with the server message.
     * Any other value schedules nothing, so polling ends.
     */
    private void handleTransStatus(QueryTransStatus queryTransStatus) {
        String orderStatus = queryTransStatus.getOrderStatus();
        if (orderStatus.equals("0") || orderStatus.equals("1")) {
            pollHandler.sendEmptyMessageDelayed(0, 5000);
        } else if (orderStatus.equals("2")) {
            // While paused the success is only remembered; onResume opens the result page for it.
            if (paused) {
                pendingResult = 1;
            } else {
                recordPayment(queryTransStatus.getOrderAmount(), true, "收款成功");
                openSuccessPage(2, "恭喜您收款成功！");
            }
        } else if (orderStatus.equals("3")) {
            showToast("支付超时");
            recordPayment(queryTransStatus.getOrderAmount(), false, "支付超时");
        } else if (orderStatus.equals("4")) {
            recordPayment(queryTransStatus.getOrderAmount(), false, "重新付款");
            showToast("重新付款");
        } else if (orderStatus.equals("5")) {
            recordPayment(queryTransStatus.getOrderAmount(), false, queryTransStatus.getRespMsg());
            openSuccessPage(5, queryTransStatus.getRespMsg());
        }
    }

    /**
     * The amount string is parsed with Double.valueOf, so a non-numeric order amount would throw
     * NumberFormatException here.
     */
    private void recordPayment(String amount, boolean success, String msg) {
        AnalyticsHelper.recordPurchase(currentChannel.name(), Double.valueOf(amount), success, msg);
    }

    /**
     * Status 2 is sent for success and 5 for failure. The hosting activity is then finished
     * through ActivityStack, so the collection screen closes after the result page opens.
     */
    private void openSuccessPage(int status, String msg) {
        startActivity(new Intent(getActivity(), ReceivablesSuccessActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("titlename", "收款结果")
                .putExtra("paystatus", status)
                .putExtra("msg", msg));
        ActivityStack.getInstance().finishActivity(getActivity());
    }

    /**
     * Any scheduled poll is cancelled first, since the shown order may change with the channel.
     * Each channel then picks which panel is visible: a QR code with amount and card rows, a
     * report or limit prompt, a bind prompt, or the POS input panel.
     */
    private void refreshPayView() {
        pollHandler.removeMessages(0);
        rootView.findViewById(R.id.tv_save_qrcode).setVisibility(View.VISIBLE);
        switch (currentChannel) {
            case UNION:
                if (b_2.h()) {
                    b_2.g();
                }
                if (suggestAround) {
                    layoutSelectLife.setVisibility(View.VISIBLE);
                } else {
                    layoutSelectLife.setVisibility(View.INVISIBLE);
                }
                layoutPosReceive.setVisibility(View.GONE);
                ivQrCode.setVisibility(View.VISIBLE);
                layoutMoney.setVisibility(View.VISIBLE);
                layoutBankCard.setVisibility(View.VISIBLE);
                tvShowText.setVisibility(View.GONE);
                btnReport.setVisibility(View.GONE);
                requestQrForChannel(currentChannel);
                break;
            case WECHAT:
                if (b_2.h()) {
                    b_2.g();
                }
                layoutPosReceive.setVisibility(View.GONE);
                ivQrCode.setVisibility(View.VISIBLE);
                // When WECHAT needs a report, a placeholder image is shown and no QR request is
                // made; the button text later decides what btn_baobei does.
                if (needWechatInsert) {
                    ivQrCode.setImageResource(R.mipmap.shoukuanzhanghao);
                    layoutMoney.setVisibility(View.GONE);
                    layoutBankCard.setVisibility(View.GONE);
                    tvShowText.setVisibility(View.VISIBLE);
                    if (wechatLimited) {
                        btnReport.setVisibility(View.VISIBLE);
                        btnReport.setText(getString(R.string.confirm_ding));
                        tvShowText.setText(getString(R.string.need_insertwxlimit));
                    } else {
                        btnReport.setVisibility(View.VISIBLE);
                        btnReport.setText("立即报备");
                        tvShowText.setText(getString(R.string.need_insertwx));
                    }
                } else {
                    layoutMoney.setVisibility(View.VISIBLE);
                    layoutBankCard.setVisibility(View.VISIBLE);
                    tvShowText.setVisibility(View.GONE);
                    btnReport.setVisibility(View.GONE);
                    requestQrForChannel(currentChannel);
                }
                break;
            case ALIPAY:
                if (b_2.h()) {
                    b_2.g();
                }
                layoutPosReceive.setVisibility(View.GONE);
                ivQrCode.setVisibility(View.VISIBLE);
                // Same decision as WECHAT, driven by needAlipayInsert and alipayLimited.
                if (needAlipayInsert) {
                    ivQrCode.setImageResource(R.mipmap.shoukuanzhanghao);
                    layoutMoney.setVisibility(View.GONE);
                    layoutBankCard.setVisibility(View.GONE);
                    tvShowText.setVisibility(View.VISIBLE);
                    if (alipayLimited) {
                        btnReport.setVisibility(View.VISIBLE);
                        btnReport.setText(getString(R.string.confirm_ding));
                        tvShowText.setText(getString(R.string.need_insertalilimit));
                    } else {
                        btnReport.setVisibility(View.VISIBLE);
                        btnReport.setText("立即报备");
                        tvShowText.setText(getString(R.string.need_insertali));
                    }
                } else {
                    layoutMoney.setVisibility(View.VISIBLE);
                    layoutBankCard.setVisibility(View.VISIBLE);
                    tvShowText.setVisibility(View.GONE);
                    btnReport.setVisibility(View.GONE);
                    requestQrForChannel(currentChannel);
                }
                break;
            case POSN:
                // POSN never shows a QR code, so the save action is hidden in every POSN case.
                rootView.findViewById(R.id.tv_save_qrcode).setVisibility(View.GONE);
                // posReady true gives the report prompt, like the other channels' report flags.
                // Otherwise an empty terminal list gives a bind prompt, and the remaining case
                // depends on b_2.h(): false shows a connect prompt, true shows the card-reading
                // panel.
                if (posReady) {
                    ivQrCode.setImageResource(R.mipmap.shoukuanzhanghao);
                    layoutPosReceive.setVisibility(View.GONE);
                    layoutMoney.setVisibility(View.GONE);
                    layoutBankCard.setVisibility(View.GONE);
                    tvShowText.setVisibility(View.VISIBLE);
                    if (posLimited) {
                        btnReport.setVisibility(View.VISIBLE);
                        btnReport.setText(getString(R.string.confirm_ding));
                        tvShowText.setText(getString(R.string.need_insertposlimit));
                    } else {
                        btnReport.setText("立即报备");
                        btnReport.setVisibility(View.VISIBLE);
                        tvShowText.setText(getString(R.string.need_insertpos));
                    }
                } else if (!posReady && posUnbound) {
                    ivQrCode.setImageResource(R.mipmap.shoukuanzhanghao);
                    layoutPosReceive.setVisibility(View.GONE);
                    layoutMoney.setVisibility(View.GONE);
                    layoutBankCard.setVisibility(View.GONE);
                    tvShowText.setVisibility(View.VISIBLE);
                    btnReport.setText("立即绑定");
                    btnReport.setVisibility(View.VISIBLE);
                    tvShowText.setText(getString(R.string.need_insertbindpos));
                } else if (!posReady && !posUnbound) {
                    if (!b_2.h()) {
                        ivQrCode.setImageResource(R.mipmap.shoukuanzhanghao);
                        layoutMoney.setVisibility(View.GONE);
                        layoutBankCard.setVisibility(View.GONE);
                        layoutPosReceive.setVisibility(View.GONE);
                        btnReport.setVisibility(View.VISIBLE);
                        btnReport.setText("蓝牙连接");
                        tvShowText.setVisibility(View.VISIBLE);
                        tvShowText.setText(getString(R.string.need_open_bt));
                    } else {
                        btnReport.setVisibility(View.GONE);
                        layoutMoney.setVisibility(View.GONE);
                        tvShowText.setVisibility(View.GONE);
                        ivQrCode.setVisibility(View.GONE);
                        layoutBankCard.setVisibility(View.VISIBLE);
                        layoutPosReceive.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * The previous helper is stopped before a new one replaces it; a tap on the merchant selector
     * also restarts location through this method when no province is known yet.
     */
    private void initLocation() {
        if (locationHelper != null) locationHelper.stop();
        locationHelper = new LocationHelper(getActivity(),
                location -> onLocationResult(location));
    }

    /**
     * Toasts are posted with runOnUiThread, so this callback may run off the main thread. A null
     * location is ignored, and the three error types each show their own toast.
     */
    private void onLocationResult(BDLocation location) {
        if (location == null || location.getLocType() == BDLocation.TypeServerError
                || location.getLocType() == BDLocation.TypeNetWorkException
                || location.getLocType() == BDLocation.TypeCriteriaException) {
            if (location == null) {
                return;
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                getActivity().runOnUiThread(() -> showServerLocateFailed());
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                getActivity().runOnUiThread(() -> showNetworkLocateFailed());
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                getActivity().runOnUiThread(() -> showNoLocationBasis());
            }
        } else if (StringUtils.isEmpty(location.getCity())) {
            locationHelper.stopLocation();
            getActivity().runOnUiThread(() -> showAddressLocateFailed());
        } else {
            try {
                province = location.getProvince();
                city = location.getCity();
                addrStr = location.getAddrStr();
                locationDescribe = location.getLocationDescribe();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // needUnionQr comes from querySupplyStatus; when true, each accepted fix with a
                // city also sends addCupMerchant.
                if (needUnionQr) {
                    addCupMerchant();
                }
                // Location updates stop only once a province is known. An area missing or without
                // a name needs searchArea first; otherwise merchants are queried directly for the
                // stored area.
                if (!StringUtils.isEmpty(province)) {
                    locationHelper.stopLocation();
                    if (area == null || StringUtils.isEmpty(area.getAreaName())) {
                        searchArea();
                    } else {
                        queryMerchants();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showAddressLocateFailed() {
        showToast("地址定位失败");
    }

    private void showServerLocateFailed() {
        showToast("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
    }

    private void showNetworkLocateFailed() {
        showToast("网络不同导致定位失败，请检查网络是否通畅");
    }

    private void showNoLocationBasis() {
        showToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
    }

    /**
     * Looks up areas by province name. The first result is the default, and a later entry whose
     * name overlaps the city replaces it.
     */
    private void searchArea() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("areaName", province);
        NetWorks.AreaSearch(map, getContext(), new CommDataObserver<CommonData>(getActivity()) {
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
                    List<Area> data = GsonUtil.gsonToObjectList(commonData, Area.class);
                    if (data != null && data.size() != 0) {
                        area = data.get(0);
                        String cityName = city;
                        // A last character of "市" or "县" is removed before matching, so a city
                        // "AB市" is compared as "AB" and matches an area named "AB市" in either
                        // direction of the contains test.
                        String lastName = city.substring(city.length() - 1, city.length());
                        if (lastName.contains("市") || lastName.contains("县"))
                        {
                            cityName = city.substring(0, city.length() - 1);
                        }
                        for (int i = 0; i < data.size(); i++) {
                            Area item = data.get(i);
                            if (item.getAreaName().contains(cityName) || cityName.contains(
                                    item.getAreaName())) {
                                area = item;
                                break;
                            }
                        }
                        // Merchants are loaded only when none has been chosen, so a merchant
                        // picked by the user is kept.
                        if (selectedMerchant == null) {
                            queryMerchants();
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs area for its areaCode. It asks for the first page of 10 merchants and takes the first
     * one; a UNION QR code is then made only if the amount is above zero and a province is known.
     */
    private void queryMerchants() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("mccCode", "");
        if (area != null) {
            map.put("areaCode", area.getAreaCode());
            map.put("pageSize", "10");
            map.put("pageNo", "1");
            NetWorks.GetHsyLifeMerchants(map, getContext(), new CommDataObserver<CommonData>(
                    getActivity()) {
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
                    if (commonData.getCode().equals(ApiCode.SUCCESS_CODE)) {
                        HsyLifeMerchantList merList = (HsyLifeMerchantList) GsonUtil
                                .gsonToObject(commonData, HsyLifeMerchantList.class);
                        if (merList.getLifeMerchants() != null && merList.getLifeMerchants()
                                .size() > 0) {
                            selectedMerchant = (HsyLifeMerchant) merList.getLifeMerchants().get(0);
                            // Double.parseDouble on "0.00" gives 0, so with no amount entered the
                            // merchant is stored without a QR request.
                            if (Double.parseDouble(amount) > 0 && !StringUtils.isEmpty(province)) {
                                generateUnionQr();
                            } else {
                                hideLoading();
                            }
                        } else {
                            showToast("定位失败，请重新定位！");
                        }
                    }
                }
            });
        } else {
            hideLoading();
            showToast("请开启定位，稍后重试！");
        }
    }

    /**
     * Shows the settlement card row; when the parsed card is null the row asks the user to add a
     * card.
     */
    private void querySettleCard() {
        NetWorks.QueryAccountSettleCard(null, getActivity(),
                new CommDataObserver<CommonData>(getActivity()) {
                    @Override
                    public void onSuccess(CommonData commonData) {
                        if (commonData.getCode().equals("00")) {
                            settleCard = GsonUtil.gsonToObject(commonData,
                                    QueryAccountSettleCard.class);
                            if (settleCard == null) {
                                ivCardImage.setImageResource(R.mipmap.icon_card);
                                tvCardName.setText("添加结算银行卡");
                            } else {
                                // Only the last four characters are shown: an account number
                                // ending in 1234 displays as "(1234)". The number is trimmed first
                                // so trailing spaces do not count.
                                String cardNo = settleCard.getBankAccountNo().trim();
                                tvCardName.setText(settleCard.getBankName());
                                ivCardImage.setImageResource(
                                        BankIconUtils.getBankIcon(settleCard.getBankName()));
                                tvCardNo.setText(
                                        "(" + cardNo.substring(cardNo.length() - 4, cardNo.length())
                                                + ")");
                            }
                        }
                    }
                });
    }

    /**
     * Snapshots amount into unionAmount and clears the cached code before the request, so a failed
     * request can't leave an older code to be reused. Reads selectedMerchant, so callers set it
     * first.
     */
    private void generateUnionQr() {
        showLoading();
        Map map = new HashMap();
        unionAmount = amount;
        unionQrCode = null;
        map.put("txnAmt", unionAmount);
        map.put("transMerchGroupCode", selectedMerchant.getMerchGroupCode());
        map.put("transMerchId", selectedMerchant.getMerchId());
        map.put("ipMsg", ipAddress);
        map.put("localDetailAddress", addrStr + locationDescribe);
        map.put("networkType", DeviceUtils2.getNetworkType(getActivity()));
        map.put("deviceType", DeviceUtils2.getDeviceType());
        map.put("osVersion", DeviceUtils2.getOsVersion());
        map.put("longitude", (longitude + ""));
        map.put("latitude", (latitude + ""));
        NetWorks.GenerateQRCode(map, getContext(), new Observer() {
            @Override
            public void onNext(Object data) {
                handleQrResponse((CommonData) data);
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            public void handleQrResponse(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    AnalyticsHelper.recordCountEvent("appReceiveUnionOther", "银联生成码成功");
                    unionQrCode = GsonUtil.gsonToObject(commonData,
                            QrCodeSwept.class);
                    showQrCode(unionQrCode);
                } else {
                    AnalyticsHelper.recordCountEvent("appReceiveUnionOther",
                            "银联生成码失败" + commonData.getMessage());
                    // For any failure code except "-100001", a local QR code is drawn from the
                    // stored user mobile, merchant group code, merchant id and amount, joined by
                    // commas. Polling is cancelled because no order number came back.
                    if (!commonData.getCode().equals("-100001")) {
                        Bitmap QrCodeBitMap = com.xys.libzxing.zxing.c.a_2.a(
                                NorroVanApplication.mSharedPref.getString("user_mobile", "") + ","
                                        + selectedMerchant.getMerchGroupCode() + ","
                                        + selectedMerchant.getMerchId() + ","
                                        + unionAmount, qrWidth, qrHeight, null);
                        ivQrCode.setImageBitmap(QrCodeBitMap);
                        pollHandler.removeMessages(0);
                    }
                }
            }
        });
    }

    /**
     * Snapshots the amount and requests a WECHAT code with device and location data. Unlike
     * generateUnionQr it shows no loading indicator first, and it keeps the old cached code until
     * a success replaces it.
     */
    private void generateWechatQr() {
        wechatAmount = amount;
        Map map = new HashMap();
        map.put("txnAmt", wechatAmount);
        map.put("ipMsg", ipAddress);
        map.put("localDetailAddress", addrStr + locationDescribe);
        map.put("networkType", DeviceUtils2.getNetworkType(getActivity()));
        map.put("deviceType", DeviceUtils2.getDeviceType());
        map.put("osVersion", DeviceUtils2.getOsVersion());
        map.put("longitude", (longitude + ""));
        map.put("latitude", (latitude + ""));
        NetWorks.WxPayMainSweepConsume(map, getContext(), new Observer() {
            @Override
            public void onNext(Object data) {
                handleQrResponse((CommonData) data);
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            public void handleQrResponse(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    AnalyticsHelper.recordCountEvent("appReceiveWechatOther", "微信生成码成功");
                    wechatQrCode = GsonUtil.gsonToObject(commonData,
                            QrCodeSwept.class);
                    showQrCode(wechatQrCode);
                } else {
                    AnalyticsHelper.recordCountEvent("appReceiveWechatOther",
                            "微信生成码失败" + commonData.getMessage());
                    // On failure the placeholder image replaces any old QR code and polling stops,
                    // so no stale order keeps being queried.
                    ivQrCode.setImageResource(R.mipmap.shoukuanzhanghao);
                    pollHandler.removeMessages(0);
                }
            }
        });
    }

    /**
     * Same flow as generateWechatQr for the ALIPAY channel, with its own amount snapshot and cache
     * field.
     */
    private void generateAlipayQr() {
        alipayAmount = amount;
        Map map = new HashMap();
        map.put("txnAmt", alipayAmount);
        map.put("ipMsg", ipAddress);
        map.put("localDetailAddress", addrStr + locationDescribe);
        map.put("networkType", DeviceUtils2.getNetworkType(getActivity()));
        map.put("deviceType", DeviceUtils2.getDeviceType());
        map.put("osVersion", DeviceUtils2.getOsVersion());
        map.put("longitude", (longitude + ""));
        map.put("latitude", (latitude + ""));
        NetWorks.AliPayMainSweepConsume(map, getContext(), new Observer() {
            @Override
            public void onNext(Object data) {
                handleQrResponse((CommonData) data);
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            public void handleQrResponse(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    AnalyticsHelper.recordCountEvent("appReceiveAliOther", "支付宝生成码成功");
                    alipayQrCode = GsonUtil.gsonToObject(commonData,
                            QrCodeSwept.class);
                    showQrCode(alipayQrCode);
                } else {
                    AnalyticsHelper.recordCountEvent("appReceiveAliOther",
                            "支付宝生成码失败" + commonData.getMessage());
                    ivQrCode.setImageResource(R.mipmap.shoukuanzhanghao);
                    pollHandler.removeMessages(0);
                }
            }
        });
    }

    /**
     * Stores the order number for polling, draws the code with the current channel's logo, and
     * starts polling 5000 ms later. A null response shows a retry toast and starts no polling.
     */
    private void showQrCode(QrCodeSwept qrCode) {
        showLoading();
        if (qrCode != null) {
            String str = qrCode.getQrCode();
            orderNo = qrCode.getOrderNo();
            Bitmap bitmap = null;
            // If logo drawing throws, bitmap stays null and the plain code below is used, so a
            // logo problem still leaves a scannable code.
            try {
                switch (currentChannel) {
                    case UNION:
                        bitmap = com.xys.libzxing.zxing.c.a_2.a(str, qrWidth, qrHeight, unionLogo);
                        break;
                    case WECHAT:
                        bitmap = com.xys.libzxing.zxing.c.a_2.a(str, qrWidth, qrHeight, wechatLogo);
                        break;
                    case ALIPAY:
                        bitmap = com.xys.libzxing.zxing.c.a_2.a(str, qrWidth, qrHeight, alipayLogo);
                        break;
                }
            } catch (Exception e) {
                hideLoading();
                showToast("LOGO获取失败");
            }
            // POSN has no case in the switch, so it also reaches this plain, logo-less rendering.
            if (bitmap == null) {
                bitmap = com.xys.libzxing.zxing.c.a_2.a(str, qrWidth, qrHeight, null);
            }
            ivQrCode.setImageBitmap(bitmap);
            pollHandler.sendEmptyMessageDelayed(0, 5000);
        } else {
            showToast("生成失败，请重试！");
        }
        hideLoading();
    }

    /**
     * Does nothing while the amount is not above zero. A code is reused only when its snapshot
     * amount still equals amount: with "10.00" cached, entering "10.00" again reuses it, while
     * "12.00" requests a new one.
     */
    private void requestQrForChannel(PayChannel payChannel) {
        if (Double.parseDouble(amount) > 0) {
            switch (payChannel) {
                case UNION:
                    if (unionAmount.equals(amount) && unionQrCode != null) {
                        showQrCode(unionQrCode);
                    } else if (selectedMerchant != null) {
                        generateUnionQr();
                    } else {
                        queryMerchants();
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

    /**
     * Request codes: 101 returns a merchant from LifeCircleActivity, 102 returns from binding a
     * device, and 103 returns from Bluetooth search with the reader's "ksn" extra. Non-OK results
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                HsyLifeMerchant merchant = (HsyLifeMerchant) data.getExtras()
                        .getSerializable("hsyLifeMerchant");
                HsyLifeMerchant oldMerchant = selectedMerchant;
                selectedMerchant = merchant;
                // A new code is needed only when the merchant id changes; with no amount yet, the
                // amount dialog opens instead.
                if (oldMerchant == null || merchant == null || !oldMerchant.getMerchId()
                        .equals(merchant.getMerchId())) {
                    if (currentChannel == PayChannel.UNION) {
                        if (Double.parseDouble(amount) > 0) {
                            generateUnionQr();
                        } else {
                            showMoneyDialog();
                        }
                    }
                }
                break;
            case 102:
                // Binding has just succeeded, so the bind prompt is cleared before the redraw.
                posUnbound = false;
                refreshPayView();
                break;
            case 103:
                if (b_2.h()) {
                    // The reader number is put into the receivesn format string, and that
                    // formatted text is both shown and passed to queryTerminals as the number to
                    // look up.
                    String receishiveText = String.format(
                            getResources().getString(R.string.receivesn),
                            data.getStringExtra("ksn"));
                    tvPosSn.setText(receishiveText);
                    layoutPosReceive.setVisibility(View.VISIBLE);
                    ivQrCode.setVisibility(View.GONE);
                    layoutMoney.setVisibility(View.GONE);
                    queryTerminals(receishiveText);
                    refreshPayView();
                } else {
                    showToast("设备连接失败，请重新连接");
                }
                break;
        }
    }

    // 轮询当前订单的支付状态
    @SuppressLint("HandlerLeak")
    Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                queryStatusForChannel(currentChannel);
            }
        }
    };

    /**
     * Each QR channel sends its own transTypeCode with orderNo; POSN adds none. On "03000002" the
     * pending poll is removed. Other non-success codes reschedule nothing, so polling continues
     * only through handleTransStatus.
     */
    private void queryStatusForChannel(PayChannel payChannel) {
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        switch (payChannel) {
            case UNION:
                map.put("transTypeCode", "1217");
                break;
            case WECHAT:
                map.put("transTypeCode", "1205");
                break;
            case ALIPAY:
                map.put("transTypeCode", "1202");
                break;
        }
        NetWorks.QueryTransStatus(map, getContext(), new CommDataObserver<CommonData>(getActivity()) {
            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals(ApiCode.SUCCESS_CODE)) {
                    QueryTransStatus queryTransStatus = GsonUtil.gsonToObject(
                            commonData, QueryTransStatus.class);
                    handleTransStatus(queryTransStatus);
                } else if (commonData.getCode().equals("03000002")) {
                    pollHandler.removeMessages(0);
                }
            }
        });
    }

    /**
     * On a DATA_REFRESH broadcast the scheduled poll is dropped and the status is queried at once,
     * so only one follow-up poll stays pending afterwards.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DATA_REFRESH".equals(intent.getAction())) {
                // 收到通知后向服务端查询当前订单的支付状态
                pollHandler.removeMessages(0);
                queryStatusForChannel(currentChannel);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.put_manoy:
                showMoneyDialog();
                break;
            case R.id.back_manoy:
                dismissMoneyDialog();
                break;
            // The input is padded to two decimals before comparing: "12" becomes "12.00", "12.5"
            // becomes "12.50", and "12." becomes "12.00". An unchanged amount returns early, so
            // the current QR code and its polling stay as they are.
            case R.id.ok_manoy: {
                String inputMoney = etMoney.getText().toString();
                if (StringUtils.isEmpty(inputMoney)) {
                    showToast("收款金额不能为空！");
                    return;
                }
                if (inputMoney.contains(".")) {
                    int len = inputMoney.length() - 1 - inputMoney.toString().indexOf(".");
                    if (len == 1) {
                        inputMoney += "0";
                    } else if (len == 0) {
                        inputMoney += "00";
                    }
                } else {
                    inputMoney += ".00";
                }
                dismissMoneyDialog();
                if (amount.equals(inputMoney)) {
                    return;
                }
                amount = inputMoney;
                layoutMoneyDisplay.setVisibility(View.VISIBLE);
                tvMoney.setText("¥" + amount);
                tvPutMoney.setText("修改");
                requestQrForChannel(currentChannel);
                break;
            }
            case R.id.tv_save_qrcode: {
                saveQrToAlbum();
                break;
            }
            case R.id.yinlian_bank: {
                if (settleCard == null) {
                    startActivity(new Intent(getActivity(), BankCardNewActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), BankCardGActivity.class));
                }
                break;
            }
            // Each channel tab returns early if it is already selected. Otherwise it sets
            // currentChannel before refreshPayView, which reads it, then recolours the tabs and
            // swaps the background.
            case R.id.tv_union: {
                if (currentChannel == PayChannel.UNION) {
                    return;
                }
                currentChannel = PayChannel.UNION;
                refreshPayView();
                tvWechat.setTextColor(
                        getResources().getColor(R.color.text_black333));
                tvAlipay.setTextColor(
                        getResources().getColor(R.color.text_black333));
                tvUnion.setTextColor(getResources().getColor(R.color.red_light));
                tvPos.setTextColor(
                        getResources().getColor(R.color.text_black333));
                layoutReceivables.setBackgroundResource(R.mipmap.receivables_bg);
                break;
            }
            case R.id.tv_alipay: {
                if (currentChannel == PayChannel.ALIPAY) {
                    return;
                }
                // Non-UNION tabs hide the merchant selector; for UNION, refreshPayView shows or
                // hides it from suggestAround.
                layoutSelectLife.setVisibility(View.INVISIBLE);
                currentChannel = PayChannel.ALIPAY;
                refreshPayView();
                tvWechat.setTextColor(
                        getResources().getColor(R.color.text_black333));
                tvAlipay.setTextColor(
                        getResources().getColor(R.color.text_blue_pay));
                tvUnion.setTextColor(
                        getResources().getColor(R.color.text_black333));
                tvPos.setTextColor(
                        getResources().getColor(R.color.text_black333));
                layoutReceivables.setBackgroundResource(R.mipmap.receivables_bg_alipay);
                break;
            }
            case R.id.tv_pos: {
                if (currentChannel == PayChannel.POSN) {
                    return;
                }
                layoutSelectLife.setVisibility(View.INVISIBLE);
                currentChannel = PayChannel.POSN;
                refreshPayView();
                tvWechat.setTextColor(
                        getResources().getColor(R.color.text_black333));
                tvAlipay.setTextColor(
                        getResources().getColor(R.color.text_black333));
                tvUnion.setTextColor(
                        getResources().getColor(R.color.text_black333));
                tvPos.setTextColor(getResources().getColor(R.color.red_light));
                layoutReceivables.setBackgroundResource(R.mipmap.receivables_bg);
                break;
            }
            case R.id.tv_wechat: {
                if (currentChannel == PayChannel.WECHAT) {
                    return;
                }
                currentChannel = PayChannel.WECHAT;
                layoutSelectLife.setVisibility(View.INVISIBLE);
                refreshPayView();
                tvWechat.setTextColor(Color.parseColor("#07C562"));
                tvAlipay.setTextColor(
                        getResources().getColor(R.color.text_black333));
                tvUnion.setTextColor(
                        getResources().getColor(R.color.text_black333));
                tvPos.setTextColor(
                        getResources().getColor(R.color.text_black333));
                layoutReceivables.setBackgroundResource(R.mipmap.receivables_bg_wechat);
                break;
            }
            case R.id.select_life: {
                // Without a province the merchant picker can't be filtered by area, so location is
                // restarted and the user is asked to retry.
                if (StringUtils.isEmpty(province)) {
                    initLocation();
                    showToast("正在定位中，稍后重试！");
                } else {
                    Intent intent = new Intent(getContext(), LifeCircleActivity.class);
                    intent.putExtra("areaName", province);
                    intent.putExtra("cityName", city);
                    startActivityForResult(intent, 101);
                }
                break;
            }
            case R.id.btn_baobei: {
                // Dispatch depends on substrings of the label that refreshPayView wrote, so
                // changing those label texts changes which action a tap takes.
                if (btnReport.getText().toString().contains("报备")) {
                    switch (currentChannel) {
                        case WECHAT:
                            if (wechatLimited) {
                                getActivity().finish();
                            } else {
                                startActivity(new Intent(getActivity(), MerchantWechatActivity.class));
                            }
                            break;
                        case ALIPAY:
                            if (alipayLimited) {
                                getActivity().finish();
                            } else {
                                startActivity(new Intent(getActivity(), MerchantInsertALiActivity.class));
                            }
                            break;
                        case POSN:
                            if (posLimited) {
                                getActivity().finish();
                            } else {
                                startActivity(new Intent(getActivity(), MerchantInsertPosActivity.class));
                            }
                            break;
                    }
                } else if (btnReport.getText().toString().contains("绑定")) {
                    startActivityForResult(
                            new Intent(getActivity(), BindPosDeviceActivity.class),
                            102);
                } else if (btnReport.getText().toString().contains("连接")) {
                    startActivityForResult(
                            new Intent(getActivity(), SearchBluetoothActivity.class)
                                    .putExtra("isReceive", true),
                            103);
                }
                break;
            }
            case R.id.btn_pos_: {
                // Without a connection the view is redrawn, which shows the connect prompt.
                if (b_2.h()) {
                    b_2.i();
                    // The button toggles between cancel and confirm. Cancel reopens the amount
                    // input; confirm pads the amount like the dialog does ("3" becomes "3.00"),
                    // stores it in posAmount and waits for a card.
                    if (btnPos.getText().toString().contains("取消")) {
                        layoutPosInput.setVisibility(View.VISIBLE);
                        tvPosHint.setVisibility(View.GONE);
                        btnPos.setText("确定");
                    } else if (btnPos.getText().toString().contains("确定")) {
                        String money = etPosMoney.getText().toString();
                        if (StringUtils.isEmpty(money)) {
                            showToast("收款金额不能为空！");
                            return;
                        }
                        if (money.contains(".")) {
                            int len = money.length() - 1 - money.toString().indexOf(".");
                            if (len == 1) {
                                money += "0";
                            } else if (len == 0) {
                                money += "00";
                            }
                        } else {
                            money += ".00";
                        }
                        posAmount = money;
                        layoutPosInput.setVisibility(View.GONE);
                        tvPosHint.setVisibility(View.VISIBLE);
                        btnPos.setText("取消");
                        tvPosHint.setText("请将银行卡贴于设备上");
                        // The card read runs on a new worker thread; its results come back to the
                        // UI through OkHttpUtils.runOnUiThread.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                openPosDevice(getString(R.string.open_pos));
                            }
                        }.start();
                    }
                } else {
                    showToast("请先连接设备...");
                    refreshPayView();
                }
                break;
            }
        }
    }

    /**
     * Called off the main thread by the btn_pos_ handler. It returns at once when b_2.h() is false
     * and only acts when given the open_pos label text.
     */
    void openPosDevice(final String pos_type) {
        if (!b_2.h()) {
            return;
        }
        if (pos_type.equals(getString(R.string.open_pos))) {

            f result = b_2.j().a(Long.parseLong("256"),
                    com.mf.mpos.a.a_2.p.FUNC_SALE, 60, false);

            // A NOERROR result with its d flag set goes on to handlePosResult; a result other than
            // NOERROR is shown as a toast with its display name on the UI thread.
            if (result.a.equals(com.mf.mpos.a.c.b_2.NOERROR)) {
                if (result.d) {
                    handlePosResult(result);
                } else {
                    if ("终端未连接,请先连接终端..".equals("RIID卡")) {
                        pollHandler.sendEmptyMessage(11);
                    } else if ("终端未连接,请先连接终端..".equals("强制使用IC卡")) {
                        pollHandler.sendEmptyMessage(22);
                    } else if ("终端未连接,请先连接终端..".equals("超时")) {
                        pollHandler.sendEmptyMessage(33);
                    } else if ("终端未连接,请先连接终端..".equals("校验错误")) {
                        pollHandler.sendEmptyMessage(44);
                    }
                }
            } else {
                OkHttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(
                                "带你玩你--" + result.a.toDisplayName());
                    }
                });
            }
        }
    }

    /**
     * Copies the card fields from the result into this fragment's fields, then passes them on
     * through fillPosData. A null track3 is stored as "" so fillPosData never passes null for it.
     */
    private void handlePosResult(f result) {
        if (result.a.equals(com.mf.mpos.a.c.b_2.NOERROR)) {
            cardNo = result.g;
            track2 = result.l;
            track3 = result.m;
            if (result.m == null) track3 = "";
            period = result.h;
            randomNum = com.mf.mpos.b.c_2.a(result.n);
            crdnum = result.o;
            icData = com.mf.mpos.b.c_2.a(result.p);
            fillPosData();
        }
    }

    /**
     * Fills the object returned by PosData.getPosData() with the amount, card data and location,
     * then opens SignaturePadActivity on the UI thread. The city name prefers the matched area's
     * name and falls back to the located city.
     */
    private void fillPosData() {
        b_2.i();
        if (b_2.h()) {
            b_2.g();
        }
        // 收集所需数据（金额、卡号、二磁道、三磁道、随机数、卡序列号、ic信息、pin block）
        PosData.getPosData().setPayAmt(posAmount);
        PosData.getPosData().setCardNo(cardNo);
        PosData.getPosData().setTermNo("termno");
        PosData.getPosData().setTrack2(track2);
        PosData.getPosData().setTrack3(track3);
        PosData.getPosData().setRandom(randomNum);
        PosData.getPosData().setMediaType("02");
        PosData.getPosData().setPeriod(period);
        PosData.getPosData().setCrdnum(crdnum);
        PosData.getPosData().setIcdata(icData);
        PosData.getPosData().setPinblk(pinBlock);
        PosData.getPosData().setIpaddress(ipAddress);
        PosData.getPosData().setLongitude(longitude);
        PosData.getPosData().setLatitude(latitude);
        PosData.getPosData().setCityNames(area != null ? area.getAreaName() : city);
        OkHttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("去签名");
                Intent intent = new Intent(getActivity(), SignaturePadActivity.class);
                startActivity(intent);
            }
        });
    }

    private void dismissMoneyDialog() {
        if (moneyDialog != null && moneyDialog.isShowing()) {
            moneyDialog.dismiss();
        }
    }

    /**
     * The dialog is anchored to the bottom edge; width and height are set after show() and span
     * the full width with wrap-content height. Touches outside do not close it.
     */
    private void showMoneyDialog() {
        moneyDialog = new Dialog(getActivity(), R.style.CustomDialog);
        moneyDialog.setContentView(buildMoneyDialogView());
        moneyDialog.show();
        moneyDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = moneyDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * The amount field gets the same input watcher as the POS amount field, and both buttons route
     * to onClick through this fragment.
     */
    private View buildMoneyDialogView() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_money,
                null);
        dialogView.findViewById(R.id.back_manoy).setOnClickListener(this);
        dialogView.findViewById(R.id.ok_manoy).setOnClickListener(this);
        etMoney = (EditText) dialogView.findViewById(R.id.manoy);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1 && s.toString().equals(".")) {
                    etMoney.setText("0.");
                    etMoney.setSelection(2);
                } else if (s.length() == 2 && s.charAt(0) == '0' && s.charAt(1) != '.') {
                    etMoney.setText("0." + s.charAt(1));
                    etMoney.setSelection(2);
                    etMoney.setSelection(s.length() + 1);
                } else if (s.toString().contains(".") && s.length() - 1 - s.toString()
                        .indexOf(".") > 2) {
                    CharSequence sequence = s.toString()
                            .subSequence(0, s.toString().indexOf(".") + 3);
                    etMoney.setText(sequence);
                    etMoney.setSelection(sequence.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return dialogView;
    }

    /**
     * Saves the layoutScreenCut view's drawing cache, not just the QR image, under a timestamped
     * name. The toast appears only when saving reports success, and the cache is switched off
     * again afterwards.
     */
    private void saveQrToAlbum() {
        layoutScreenCut.setDrawingCacheEnabled(true);
        if (ImageSaveUtil.saveImage(layoutScreenCut.getDrawingCache(),
                "/screen_cut" + StringUtils.getTimeStamp(),
                getContext())) {
            showToast("收款码保存成功！");
        }
        layoutScreenCut.setDrawingCacheEnabled(false);
    }

    /**
     * A status value of 1 means limited for that channel; any other value clears the flag. The
     * flags take effect on the next refreshPayView.
     */
    private void checkInsertLimit() {
        NetWorks.IsInsertUpperLimit(null, getActivity(),
                new CommDataObserver<CommonData>(getActivity()) {
                    @Override
                    public void onSuccess(CommonData commonData) {
                        if ("00".equals(commonData.getCode())) {
                            InsertLimit limit = GsonUtil.gsonToObject(commonData,
                                    InsertLimit.class);
                            if (limit != null) {
                                alipayLimited = limit.getAlipayLimitStatus() == 1;
                                wechatLimited = limit.getWxLimitStatus() == 1;
                                posLimited = limit.getPosLimitStatus() == 1;
                            }
                        }
                    }
                });
    }

    /**
     * A channel needs reporting when its need flag is "1" and its status is "0", or whenever its
     * status is "3": need "0" with status "3" still gives true. POS checks only its status, "0" or
     * "3". Only after all four flags are set does the view redraw.
     */
    private void querySupplyStatus() {
        NetRequests.getInstance().queryNeedSupplyStatus(getActivity(), new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                QueryNeedSupplyStatus supplyStatus = (QueryNeedSupplyStatus) data;
                if (supplyStatus != null) {
                    if ((supplyStatus.getIsNeedAlipay().equals("1") && supplyStatus
                            .getAlipayInsertStatus().equals("0")) || supplyStatus
                            .getAlipayInsertStatus().equals("3")) {
                        needAlipayInsert = true;
                    } else {
                        needAlipayInsert = false;
                    }
                    if ((supplyStatus.getIsNeedWxpay().equals("1") && supplyStatus
                            .getWxInsertStatus().equals("0")) || supplyStatus.getWxInsertStatus()
                            .equals("3")) {
                        needWechatInsert = true;
                    } else {
                        needWechatInsert = false;
                    }
                    if ((supplyStatus.getIsNeedUnionpay().equals("1") && supplyStatus
                            .getUnionpayQrcodeChnMerStatus().equals("0")) || supplyStatus
                            .getUnionpayQrcodeChnMerStatus().equals("3")) {
                        needUnionQr = true;
                    } else {
                        needUnionQr = false;
                    }
                    if (supplyStatus.getPosReportStatus().equals("0") || supplyStatus
                            .getPosReportStatus().equals("3")) {
                        posReady = true;
                    } else {
                        posReady = false;
                    }
                    refreshPayView();
                }
            }
        });
    }

    /**
     * A value of 1 shows the nearby-merchant selector, and the result is also kept in
     * suggestAround for later redraws.
     */
    private void queryAroundMerch() {
        NetWorks.QueryIsSuggestAroundMerch(null, getActivity(),
                new CommDataObserver<CommonData>(getActivity()) {
                    @Override
                    public void onSuccess(CommonData commonData) {
                        IsSuggestAround isSuggestAround = (IsSuggestAround) GsonUtil
                                .gsonToObject(commonData, IsSuggestAround.class);
                        suggestAround = isSuggestAround.getIsSuggestAroundMerch() == 1;
                        if (suggestAround) {
                            layoutSelectLife.setVisibility(View.VISIBLE);
                        } else {
                            layoutSelectLife.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Filled from the server list in queryTerminals; deviceFound is set only when a given serial
     * number matches an entry.
     */
    private List<DeviceBeanInfo> deviceList = new ArrayList<>();
    private boolean deviceFound = false;

    /**
     * Asks for one page of up to 100 terminals. An empty list marks the user as unbound. A
     * non-empty snNo is matched against each body number, and the first match is selected and sent
     * to updateDeviceParam. The view is not redrawn here.
     */
    private void queryTerminals(String snNo) {
        deviceFound = false;
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "1");
        map.put("pageSize", "100");
        NetWorks.TerminalList(map, getActivity(), new CommDataObserver<CommonData>(getActivity()) {
            @Override
            public void onSuccess(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    DeviceBean deviceBean = (DeviceBean) GsonUtil
                            .gsonToObject(commonData, DeviceBean.class);
                    if (deviceBean.getTerminalList() != null && deviceBean.getTerminalList()
                            .size() > 0) {
                        deviceList = deviceBean.getTerminalList();
                        posUnbound = false;
                        if (!StringUtils.isEmpty(snNo)) {
                            for (DeviceBeanInfo info : deviceList) {
                                if (snNo.equals(info.getBodyNo())) {
                                    selectedDevice = info;
                                    deviceFound = true;
                                    updateDeviceParam();
                                    break;
                                }
                            }
                        }
                    } else {
                        posUnbound = true;
                    }
                }
            }
        });
    }

    /**
     * Sends the located city and an address built from province, city and street address, for
     * example province "P", city "C" and address "A" give "PCA".
     */
    private void addCupMerchant() {
        HashMap map = new HashMap();
        map.put("cityName", city);
        map.put("address", province + city + addrStr);
        NetWorks.AddCupMer(map, getActivity(), new CommDataObserver<CommonData>(getActivity()) {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                commonData.getCode().equals("00");
            }
        });
    }

    /**
     * Needs a device selected by queryTerminals and shows a toast without one; otherwise it sends
     * a parameter update request carrying that device's body number as termSn.
     */
    private void updateDeviceParam() {
        if (selectedDevice == null) {
            showToast("当前设备不可用");
            return;
        }
        HashMap<String, String> device = new HashMap();
        device.put("transCode", "S29300");
        device.put("traceNo", "");
        device.put("termSn", selectedDevice.getBodyNo());
        NetWorks.ParamterUpdate(device, getActivity(),
                new CommDataObserver<CommonData>(getActivity()) {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(CommonData commonData) {
                        commonData.getCode().equals("00");
                    }
                });
    }

    /**
     * Card data written by handlePosResult and read by fillPosData; they start empty and keep
     * their values from the last successful read.
     */
    private String cardNo = "", track2 = "", track3 = "", period = "", randomNum = "",
            crdnum = "", icData = "", pinBlock = "";

}
