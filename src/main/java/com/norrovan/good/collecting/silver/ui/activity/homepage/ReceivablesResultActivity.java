/*
 * Shows a collection screen for an amount passed in the starting intent: it requests an order and
 * an image from the server, polls that order's status, and lets the user pick a signed bank card
 * and long-press the image to charge that card instead. One Handler drives all timing: message 0
 * polls the image order, message 1 polls the card-payment order, and message 6 closes the progress
 * dialog. Each status reply queues its own message again while the order is still pending. A
 * broadcast receiver feeds pushed statuses into the same flow, and the paymentStarted flag decides
 * which of the two queries confirms a result. The card list is reloaded on every resume, and
 * polling is stopped on pause and on back.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import rx.Observer;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.BankIconUtils;
import com.norrovan.good.collecting.silver.common.uitls.UserSession;
import com.norrovan.good.collecting.silver.common.uitls.DialogUtil;
import com.norrovan.good.collecting.silver.common.uitls.SignUtil;
import com.norrovan.good.collecting.silver.common.uitls.BitmapUtils;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;
import com.norrovan.good.collecting.silver.common.bean.ProtocolPayBean;
import com.norrovan.good.collecting.silver.common.bean.QrCodeSweptBean;
import com.norrovan.good.collecting.silver.common.bean.QueryTransStatus;
import com.norrovan.good.collecting.silver.common.bean.QueryTransStatusBean;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPackBean;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.ShareFriendActivity;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.AddUndersignCardActivity;
import com.norrovan.good.collecting.silver.ui.adapter.BankCardAdapter;
import com.norrovan.good.collecting.silver.ui.view.LongPressImageView;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.google.gson.Gson;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 收款结果页面
 */
public class ReceivablesResultActivity extends AutoLayoutActivity implements View.OnClickListener, BankCardAdapter.OnDelBtnClickListener, BankCardAdapter.OnItemClickListener {
    /**
     * Long-pressing it starts a card payment, and it receives the bitmap built from the server
     * reply.
     */
    private LongPressImageView qrCodeImage;
    private int qrWidth = 400;
    private int qrHeight = 400;
    /**
     * Order number of whichever request last succeeded: it is set from the image reply first,
     * overwritten when a card payment is placed, and sent by both status queries.
     */
    private String orderNo = "";
    /**
     * Counts image-order status queries started from the handler; it is reset to 0 when a new
     * image order arrives and capped at five.
     */
    private int statusPollCount = 0;
    /**
     * Same counter for card-payment queries, reset to 0 when a payment order is placed.
     */
    private int payPollCount = 0;
    /**
     * Cards from the last successful list reply plus one empty entry appended at the end for
     * adding a card; it stays an empty list while no card has been loaded.
     */
    private List<UndersignCardPack> undersignCardPacks = new ArrayList<>();
    /**
     * Set by onDelBtnClick to the position whose delete button was pressed; -1 until then.
     */
    private int selectedIndex = -1;  //用户选中的银行卡
    /**
     * Holds either the trading progress dialog from startPayment or the delete confirmation from
     * onDelBtnClick, whichever was created last; message 6 and the ok_ and cancel_ buttons act on
     * its current value.
     */
    protected Dialog dialog = null;
    protected Dialog extraDialog = null;
    private HsyLifeMerchant merchant;
    private PopupWindow bankListPopup = null;
    private ImageView cardImage;
    /**
     * Card uuid sent as cardNo in startPayment; it is null until a card is shown, and in that case
     * a long press only shows a toast.
     */
    private String cardNo;
    private TextView cardName;
    private LinearLayout screenCutLayout;
    /**
     * Becomes true once a card-payment order is placed and stays true, which moves confirmations
     * and pushed pending statuses from the image-order query to the payment query.
     */
    private boolean paymentStarted = false;
    private BankCardAdapter bankCardAdapter;

    /**
     * Created while the activity is constructed, so its messages run on that thread. Each query
     * branch counts before it queries. With replies requeuing every 10 seconds, the image-order
     * poll runs at most five queries, at 10, 20, 30, 40 and 50 seconds, and the sixth message
     * queries nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 6 is queued only after a card payment is placed, 60 seconds later.
            if (msg.what == 6) {    //六十秒后关闭交易进度框
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else if (msg.what == 1) {
                // Trace: a payment is placed, and the first query runs at 30 s with count 1. While
                // the order is pending, replies requeue every 10 s, so the fifth query runs at 70
                // s and the message at 80 s queries nothing.
                if (payPollCount < 5) {
                    payPollCount++;
                    queryPayStatus();
                } else {
                    handler.removeMessages(0);
                }

            } else if (msg.what == 0) {
                if (statusPollCount < 5) {
                    statusPollCount++;
                    queryTransStatus();
                } else {
                    handler.removeMessages(0);
                }

            }

        }
    };

    /**
     * Set in onPause and cleared in onResume; it lets the receiver defer a pushed success while
     * the screen is not in front.
     */
    private boolean isPaused = false;
    /**
     * 1 when a success push arrived while paused, 0 otherwise; onResume reads it once and then
     * clears it.
     */
    private int successPending = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked by ActivityManager, which the logout handling uses to finish all activities at
        // once.
        ActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.activity_receivables_result);
        // The merchant must be read before initViews, because generateQrCode puts its group code
        // and id in the request.
        Bundle merchBundle = getIntent().getBundleExtra("bundle");
        merchant = (HsyLifeMerchant) merchBundle.get("hsyLifeMerchant");
        // Registered here and unregistered in onDestroy, so pushed statuses still arrive while
        // paused, which the successPending deferral relies on.
        registerReceiver(resultReceiver, new IntentFilter("DATA_REFRESH"));
        initViews();
    }


    private void initViews() {

        qrCodeImage = (LongPressImageView) findViewById(R.id.iv_show_qrcode);
        // Returning false reports the long press as not consumed.
        qrCodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // cardNo is set only when a card from the list is shown; without one, the user is
                // told to add a card and no payment request is sent.
                if (!StringUtils.isEmpty(cardNo)) {
                    startPayment();
                } else {
                    ToastUtils.show(ReceivablesResultActivity.this, "请先添加银行卡");
                }
                return false;
            }
        });
        // TopView gets this activity as its click listener, and onClick handles its back id.
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        screenCutLayout = (LinearLayout) findViewById(R.id.screen_cut);
        findViewById(R.id.alipay_l).setOnClickListener(this);
        findViewById(R.id.wechat_l).setOnClickListener(this);
        findViewById(R.id.bank_l).setOnClickListener(this);
        findViewById(R.id.yinlian_bank).setOnClickListener(this);
        cardImage = (ImageView) findViewById(R.id.card_image);
        cardName = (TextView) findViewById(R.id.card_name);
        generateQrCode();
    }

    /**
     * Loads up to 100 cards in one page. Network errors are ignored and leave the current list and
     * card display unchanged.
     */
    private void queryUndersignCards() {
        Map<String, String> mobilePayParam = new HashMap<>();
        mobilePayParam.put("sessionId", UserSession.instance.getSessionId());
        mobilePayParam.put("pageNo", "1");
        mobilePayParam.put("pageSize", "100");
        // The signature covers the three parameters already in the map, so it must be added last.
        mobilePayParam.put("sign", SignUtil.sign("YOUR_SIGN_KEY", mobilePayParam));
        NetWorks.GetUndersignCardPack(mobilePayParam, new Observer() {
            @Override
            public void onNext(Object o) {
                UndersignCardPackBean undersignCardPackBean = (UndersignCardPackBean) o;
                handleCardPackResponse(undersignCardPackBean);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            public void handleCardPackResponse(UndersignCardPackBean undersignCardPackBean) {
                String code = undersignCardPackBean.getCode();
                if ("00".equals(code)) {
                    if (undersignCardPackBean.getData().getList() != null && undersignCardPackBean.getData().getList().size() > 0) {
                        // Replaces the list with the reply's list and then appends the add-card
                        // entry, so a reply with n cards gives n + 1 entries and onItemClick
                        // treats index n as the add action.
                        undersignCardPacks = undersignCardPackBean.getData().getList();
                        UndersignCardPack addCard = new UndersignCardPack();   //列表末项作为添加银行卡入口
                        undersignCardPacks.add(addCard);
                        // The first card becomes the shown card on every successful reload, which
                        // replaces an earlier pick made through onItemClick.
                        UndersignCardPack pack = undersignCardPacks.get(0);
                        cardImage.setImageResource(BankIconUtils.getBankIcon(pack.getBankName()));
                        cardNo = pack.getBankCardUuid();
                        String accNo = pack.getBankAccountNoMask().trim();
                        // Shows the bank name with the last four characters of the trimmed mask;
                        // for example, a mask ending in 1234 gives Bank(1234). The mask needs at
                        // least four characters, or substring throws.
                        cardName.setText(pack.getBankName() + "(" + accNo.substring(accNo.length() - 4, accNo.length()) + ")");
                    } else {  //一张银行卡也没有
                        // The list is left as it was, so if no card was ever loaded it stays empty
                        // and the yinlian_bank click opens AddUndersignCardActivity.
                        cardImage.setImageResource(R.mipmap.icon_card);
                        cardName.setText("添加银行卡");

                    }


                } else {
                    ToastUtils.show(ReceivablesResultActivity.this, undersignCardPackBean.getMessage());
                    // Every reply handler in this class handles this code the same way: it flags
                    // StartActivity for login, opens it, and finishes all activities tracked by
                    // ActivityManager.
                    if (code.equals("03000002")) {  //登出
                        StartActivity.loginRequired = 1;
                        Intent intent = new Intent(ReceivablesResultActivity.this, com.norrovan.good.collecting.silver.ui.activity.StartActivity.class);
                        startActivity(intent);
                        ActivityManager.getInstance().finishAllActivities();
                    }
                }
            }
        });


    }


    /**
     * 此时才生成订单号发起支付请求
     */
    private void startPayment() {
        // The progress dialog stays up until a request error, a rejected order, or message 6,
        // sixty seconds after a placed order, dismisses it.
        dialog = DialogUtil.showLoadingDialog(ReceivablesResultActivity.this, "正在交易...");
        Map<String, String> protocalPayParam = new HashMap<>();
        protocalPayParam.put("sessionId", UserSession.instance.getSessionId());
        protocalPayParam.put("transMerchGroupCode", merchant.getMerchGroupCode());
        protocalPayParam.put("transMerchId", merchant.getMerchId());
        String manoy_tv = getIntent().getStringExtra("manoy_tv");
        protocalPayParam.put("txnAmt", manoy_tv);
        protocalPayParam.put("cardNo", cardNo);
        // The signature is taken over the plain amount. Only afterwards is txnAmt replaced with
        // the encrypted value, so the request carries the encrypted amount with a signature of the
        // plain one. If encryption throws, the plain amount is sent.
        protocalPayParam.put("sign", SignUtil.sign("YOUR_SIGN_KEY", protocalPayParam));
        try {
            String txnAmtEncrypted = SignUtil.encrypt(manoy_tv, "YOUR_SIGN_KEY");
            protocalPayParam.put("txnAmt", txnAmtEncrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetWorks.ProtocolPay(protocalPayParam, new Observer() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onNext(Object o) {
                ProtocolPayBean pBean = (ProtocolPayBean) o;
                handleProtocolPayResponse(pBean);
            }

            public void handleProtocolPayResponse(ProtocolPayBean pBean) {
                String code = pBean.getCode();
                if ("00".equals(code)) { //下单成功
                    // The flag and order number are set before the payment query is queued, and
                    // image polling is cancelled, so only the payment order is polled from here
                    // on.
                    paymentStarted = true;
                    orderNo = pBean.getData().getOrderNo();
                    payPollCount = 0;
                    // The first payment query waits 30 seconds, longer than the 10-second image
                    // poll.
                    handler.sendEmptyMessageDelayed(1, 30 * 1000);
                    handler.removeMessages(0);  //停止二维码状态轮询
                    handler.sendEmptyMessageDelayed(6, 60 * 1000);

                } else {    //异常处理
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtils.show(ReceivablesResultActivity.this, pBean.getMessage());
                    if (code.equals("03000002")) {
                        StartActivity.loginRequired = 1;
                        Intent intent = new Intent(ReceivablesResultActivity.this, com.norrovan.good.collecting.silver.ui.activity.StartActivity.class);
                        startActivity(intent);
                        ActivityManager.getInstance().finishAllActivities();
                    }
                }
            }
        });
    }

    /**
     * Queries the card-payment order under type code 1500; the reply chain continues only while
     * the order is pending.
     */
    private void queryPayStatus() {
        Map<String, String> tradeStatusQuery = new HashMap<>();
        tradeStatusQuery.put("sessionId", UserSession.instance.getSessionId());
        tradeStatusQuery.put("orderNo", orderNo);
        tradeStatusQuery.put("transTypeCode", "1500");
        tradeStatusQuery.put("sign", SignUtil.sign("YOUR_SIGN_KEY", tradeStatusQuery));
        NetWorks.PayQuery(tradeStatusQuery, new Observer() {
            @Override
            public void onNext(Object o) {
                QueryTransStatusBean transStatusBean = (QueryTransStatusBean) o;
                handlePayQueryResponse(transStatusBean);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            public void handlePayQueryResponse(QueryTransStatusBean transStatusBean) {
                String code = transStatusBean.getCode();
                if (ReceivablesResultActivity.this == null) {
                    return;
                }
                // Status 0 or 1 queues message 1 again and returns before the removals below.
                if (code.equals("00")) {
                    QueryTransStatus queryTransStatus = transStatusBean.getData();
                    if (queryTransStatus.getOrderStatus().equals("0") || queryTransStatus.getOrderStatus().equals("1")) {
                        handler.sendEmptyMessageDelayed(1, 10 * 1000);
                        return;
                    } else if (queryTransStatus.getOrderStatus().equals("2")) {
                        //收款成功
                        Intent intent = new Intent(ReceivablesResultActivity.this, com.norrovan.good.collecting.silver.ui.activity.homepage.ReceivablesSuccessActivity.class);
                        // On status 2 the success screen opens, and this activity is finished
                        // through ActivityManager.
                        startActivity(intent);
                        ActivityManager.getInstance().finishActivity(ReceivablesResultActivity.this);
                    } else if (queryTransStatus.getOrderStatus().equals("3")) {
                        ToastUtils.show(ReceivablesResultActivity.this, "支付超时");
                    } else if (queryTransStatus.getOrderStatus().equals("4")) {
                        ToastUtils.show(ReceivablesResultActivity.this, "重新付款");
                    } else if (queryTransStatus.getOrderStatus().equals("5")) {
                        ToastUtils.show(ReceivablesResultActivity.this, "付款失败");
                    }
                    // Reached for every status other than 0 and 1, including unlisted ones, so
                    // both polls are cancelled.
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                } else if (code.equals("03000002")) {
                    handler.removeMessages(0);
                    ToastUtils.show(ReceivablesResultActivity.this, transStatusBean.getMessage());
                    StartActivity.loginRequired = 1;
                    Intent intent = new Intent(ReceivablesResultActivity.this, com.norrovan.good.collecting.silver.ui.activity.StartActivity.class);
                    startActivity(intent);
                    ActivityManager.getInstance().finishAllActivities();
                } else {
                    // Other codes only show the server message. No message is queued, so the
                    // polling chain ends here.
                    ToastUtils.show(ReceivablesResultActivity.this, transStatusBean.getMessage());
                }
            }
        });

    }

    /**
     * 生成二维码
     */
    private void generateQrCode() {
        // Requests a new image order for the amount; initViews calls it once.
        Map<String, String> qrCodeParam = new HashMap<>();
        qrCodeParam.put("sessionId", UserSession.instance.getSessionId());
        String manoy_tv = getIntent().getStringExtra("manoy_tv");
        qrCodeParam.put("txnAmt", manoy_tv);
        qrCodeParam.put("transMerchGroupCode", merchant.getMerchGroupCode());
        qrCodeParam.put("transMerchId", merchant.getMerchId());
        // Same sign-then-encrypt order as startPayment, but an encryption failure is ignored
        // without a trace and the plain amount stays in place.
        qrCodeParam.put("sign", SignUtil.sign("YOUR_SIGN_KEY", qrCodeParam));
        try {
            String txnAmtEncrypted = SignUtil.encrypt(manoy_tv, "YOUR_SIGN_KEY");
            qrCodeParam.put("txnAmt", txnAmtEncrypted);
        } catch (Exception e) {
        }
        NetWorks.GenerateQRCode(qrCodeParam, new Observer() {
            @Override
            public void onNext(Object o) {
                QrCodeSweptBean codeSweptBean = (QrCodeSweptBean) o;
                handleQrCodeResponse(codeSweptBean);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            public void handleQrCodeResponse(QrCodeSweptBean codeSweptBean) {
                String code = codeSweptBean.getCode();
                if ("00".equals(code)) {
                    String url = codeSweptBean.getData().getQrCode();
                    orderNo = codeSweptBean.getData().getOrderNo();
                    // The bitmap, 480 by 480, is built from the reply's qrCode value. orderNo
                    // comes from the same reply, so the poll started next queries this order.
                    Bitmap qrCodeBmp = com.xys.libzxing.zxing.c.a_2.a(url, 480, 480, null);
                    qrCodeImage.setImageBitmap(qrCodeBmp);
                    statusPollCount = 0;
                    // The first image-order query runs after 10 seconds and starts the chain that
                    // message 0 and handleTransStatusResponse keep alive.
                    handler.sendEmptyMessageDelayed(0, 10 * 1000);

                } else if (code.equals("03000002")) {  //登出
                    StartActivity.loginRequired = 1;
                    Intent intent = new Intent(ReceivablesResultActivity.this, com.norrovan.good.collecting.silver.ui.activity.StartActivity.class);
                    startActivity(intent);
                    ActivityManager.getInstance().finishAllActivities();
                } else {
                    // On a failure other than logout, the bitmap is built from the amount text
                    // itself and no polling starts.
                    String manoy_tv = getIntent().getStringExtra("manoy_tv");
                    Bitmap qrCodeBmp = com.xys.libzxing.zxing.c.a_2.a(manoy_tv, 480, 480, null);
                    qrCodeImage.setImageBitmap(qrCodeBmp);
                }
            }
        });
    }

    /**
     * Image-order counterpart of queryPayStatus; it differs only in endpoint, type code 1217 and
     * the message it queues again.
     */
    private void queryTransStatus() {
        Map<String, String> tradeStatusQuery = new HashMap<>();
        tradeStatusQuery.put("sessionId", UserSession.instance.getSessionId());
        tradeStatusQuery.put("orderNo", orderNo);
        tradeStatusQuery.put("transTypeCode", "1217");
        tradeStatusQuery.put("sign", SignUtil.sign("YOUR_SIGN_KEY", tradeStatusQuery));
        NetWorks.QueryTransStatus(tradeStatusQuery, new Observer() {
            @Override
            public void onNext(Object o) {
                QueryTransStatusBean statusBean = (QueryTransStatusBean) o;
                handleTransStatusResponse(statusBean);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            public void handleTransStatusResponse(QueryTransStatusBean statusBean) {
                String code = statusBean.getCode();
                if (ReceivablesResultActivity.this == null) {
                    return;
                }
                if (code.equals("00")) {
                    QueryTransStatus queryTransStatus = statusBean.getData();
                    if (queryTransStatus.getOrderStatus().equals("0") || queryTransStatus.getOrderStatus().equals("1")) {
                        // Queues message 0 again, so statusPollCount in the handler bounds this
                        // chain.
                        handler.sendEmptyMessageDelayed(0, 10 * 1000);
                        return;
                    } else if (queryTransStatus.getOrderStatus().equals("2")) {
                        //收款成功
                        Intent intent = new Intent(ReceivablesResultActivity.this, com.norrovan.good.collecting.silver.ui.activity.homepage.ReceivablesSuccessActivity.class);
                        startActivity(intent);
                        ActivityManager.getInstance().finishActivity(ReceivablesResultActivity.this);
                    } else if (queryTransStatus.getOrderStatus().equals("3")) {
                        ToastUtils.show(ReceivablesResultActivity.this, "支付超时");
                    } else if (queryTransStatus.getOrderStatus().equals("4")) {
                        ToastUtils.show(ReceivablesResultActivity.this, "重新付款");
                    } else if (queryTransStatus.getOrderStatus().equals("5")) {
                        ToastUtils.show(ReceivablesResultActivity.this, "付款失败");
                    }
                    // Any final status stops both messages, so a pending payment poll is cancelled
                    // too.
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                } else if (code.equals("03000002")) {
                    handler.removeMessages(0);
                    ToastUtils.show(ReceivablesResultActivity.this, statusBean.getMessage());
                    StartActivity.loginRequired = 1;
                    Intent intent = new Intent(ReceivablesResultActivity.this, com.norrovan.good.collecting.silver.ui.activity.StartActivity.class);
                    startActivity(intent);
                    ActivityManager.getInstance().finishAllActivities();
                } else {
                    ToastUtils.show(ReceivablesResultActivity.this, statusBean.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ok_ and cancel_ come from the delete confirmation view, ok_f from extraDialog, ok_submit
        // from the screen layout, and cancel from the card popup; each assumes its dialog or popup
        // already exists.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ok_:
                dialog.cancel();
                break;
            case R.id.cancel_:
                dialog.cancel();
                break;
            case R.id.ok_f:
                extraDialog.cancel();
                break;
            case R.id.yinlian_bank:
                // After any successful non-empty reload the list holds at least the add entry, so
                // size 0 means no cards were loaded.
                if (undersignCardPacks.size() > 0) {
                    showBankListPopup();
                } else {
                    Intent bankCardIntent = new Intent(ReceivablesResultActivity.this, AddUndersignCardActivity.class);
                    startActivity(bankCardIntent);
                }

                break;
            case R.id.ok_submit:
                saveScreenshot();
                break;
            case R.id.cancel:
                bankListPopup.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Builds a fresh adapter and popup over the current list on every call, with this activity
     * handling deletes, picks and the cancel button.
     */
    protected void showBankListPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.receivables_bank_list_select, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        ListView bankListView = (ListView) contentView.findViewById(R.id.bank_list);
        bankCardAdapter = new BankCardAdapter(this, undersignCardPacks);
        bankCardAdapter.setOnDelBtnClickListener(this);
        bankCardAdapter.setOnItemClickListener(this);
        bankListView.setAdapter(bankCardAdapter);
        // The true flag makes the popup focusable, and with the background set below it closes on
        // touches outside it.
        bankListPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bankListPopup.setAnimationStyle(R.style.timepopwindow_anim_style);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        bankListPopup.setBackgroundDrawable(dw);
        View parent = getLayoutInflater().inflate(R.layout.activity_main, null);
        bankListPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the window to half opacity while the popup shows; the dismiss listener below
        // restores full opacity however the popup closes.
        setWindowAlpha(0.5f);
        bankListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so touches on the content reach the list and its buttons.
                return false;
            }
        });
    }

    /**
     * Alpha applies to the whole activity window, from 0 (transparent) to 1 (opaque);
     * setAttributes must be called for the change to take effect.
     */
    public void setWindowAlpha(float paramFloat) {
        WindowManager.LayoutParams localLayoutParams = getWindow()
                .getAttributes();
        localLayoutParams.alpha = paramFloat;
        getWindow().setAttributes(localLayoutParams);
    }

    private void saveScreenshot() {
        // The cached bitmap is read and saved while caching is on; caching is turned off again at
        // the end whether or not the save succeeds.
        screenCutLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = screenCutLayout.getDrawingCache();
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/norrovan";
        File file = new File(baseDir);
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        // Every capture writes the same file name and overwrites the previous one; the share
        // screen opens only when saveBitmap reports success.
        String fileName = baseDir + "/screen_cut.jpg";
        boolean ret = BitmapUtils.saveBitmap(bitmap, fileName);
        if (ret) {
            Intent shareIntent = new Intent(this, ShareFriendActivity.class);
            startActivity(shareIntent);
        }
        screenCutLayout.setDrawingCacheEnabled(false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending polls are dropped on pause, and onResume does not queue them again; only a
        // deferred success confirmation or a later push starts a query again.
        handler.removeMessages(0);
        handler.removeMessages(1);
        // Clearing successPending here means only a push received during this pause can trigger a
        // confirmation on return.
        isPaused = true;
        successPending = 0;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the card list on every resume, which picks up a card added in
        // AddUndersignCardActivity.
        queryUndersignCards();
        // Example: a success push arrives while paused, the receiver sets successPending to 1, and
        // this resume sends one confirmation query.
        if (isPaused && successPending == 1) {
            confirmOrderStatus();
        }
        isPaused = false;
        successPending = 0;
    }

    /**
     * 向服务端确认订单状态，由查询结果决定是否进入收款成功页面
     */
    private void confirmOrderStatus() {
        // After a card payment, orderNo holds the payment order, so the payment query is used;
        // otherwise the image order is checked.
        if (paymentStarted) {
            queryPayStatus();
        } else {
            queryTransStatus();
        }
    }

    // 接收推送的交易状态
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DATA_REFRESH")) {
                Gson gson = new Gson();
                // The msg extra is parsed as JSON into a QueryTransStatus.
                QueryTransStatus queryTransStatus = gson.fromJson(intent.getStringExtra("msg"), QueryTransStatus.class);
                if (queryTransStatus.getOrderStatus().equals("0") || queryTransStatus.getOrderStatus().equals("1")) {
                    // A pending push queues the poll for whichever order is active: 1 after a card
                    // payment and 0 otherwise.
                    handler.sendEmptyMessageDelayed(paymentStarted ? 1 : 0, 10 * 1000);
                    return;
                } else if (queryTransStatus.getOrderStatus().equals("2")) {
                    //推送收款成功，向服务端确认
                    if (isPaused) {
                        // Confirmation waits for onResume while the screen is paused.
                        successPending = 1;
                    } else {
                        confirmOrderStatus();
                    }
                } else if (queryTransStatus.getOrderStatus().equals("3")) {
                    ToastUtils.show(ReceivablesResultActivity.this, "支付超时");
                } else if (queryTransStatus.getOrderStatus().equals("4")) {
                    ToastUtils.show(ReceivablesResultActivity.this, "重新付款");
                } else if (queryTransStatus.getOrderStatus().equals("5")) {
                    ToastUtils.show(ReceivablesResultActivity.this, "付款失败");
                }
                // Also reached for status 2: the confirmation query already sent can still queue
                // its poll again from its reply if the server reports pending.
                handler.removeMessages(0);
                handler.removeMessages(1);

            }
        }

    };

    /**
     * Finishes through ActivityManager instead of the default back handling, then cancels both
     * polls.
     */
    @Override
    public void onBackPressed() {

        ActivityManager.getInstance().finishActivity(ReceivablesResultActivity.this);
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(resultReceiver);
    }

    @Override
    public void onDelBtnClick(int position) {
        // Replaces the dialog field with a confirmation that outside touches do not close; the ok_
        // and cancel_ buttons in onClick both just cancel it.
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(createDialogView());
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        selectedIndex = position;  //保存当前准备删除的银行卡索引
    }

    private View createDialogView() {
        // Inflates a new confirmation view for each dialog and wires its two buttons to onClick.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_selcet, null);
        v.findViewById(R.id.ok_).setOnClickListener(this);
        v.findViewById(R.id.cancel_).setOnClickListener(this);

        return v;
    }

    @Override
    public void onItemClick(int position) {
        // The last index is the add-card entry appended in handleCardPackResponse; any other index
        // becomes the shown card, using the same label format.
        if (position == undersignCardPacks.size() - 1) {
            Intent bankCardIntent = new Intent(ReceivablesResultActivity.this, AddUndersignCardActivity.class);
            startActivity(bankCardIntent);
        } else {
            UndersignCardPack pack = undersignCardPacks.get(position);
            cardImage.setImageResource(BankIconUtils.getBankIcon(pack.getBankName()));
            cardNo = pack.getBankCardUuid();
            String accNo = pack.getBankAccountNoMask().trim();
            cardName.setText(pack.getBankName() + "(" + accNo.substring(accNo.length() - 4, accNo.length()) + ")");
        }
        // The popup closes after either choice.
        bankListPopup.dismiss();
    }
}
