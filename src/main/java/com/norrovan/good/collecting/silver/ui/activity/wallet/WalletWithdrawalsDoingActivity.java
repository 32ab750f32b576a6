/*
 * Runs the screen that withdraws the selected wallet's balance to the merchant's settlement bank
 * card. On creation it starts three separate requests: one for the card, one for the withdrawal
 * limit and one for the wallet balances. Each resume also checks whether a payment password exists
 * and opens a prompt dialog when it does not. Picking a wallet, from the list built out of the
 * balance response or from the fixed rows of the type dialog, sets the shared walletType and
 * currentBalance fields and fetches the limit again for that type. The withdraw button checks the
 * amount against those fields, asks the server for the fee and shows a popup, while the withdrawal
 * itself is sent only from the jixu_withdrawals click. Every click, including those in both
 * dialogs, goes through one shared listener, which is also handed to the fee popup.
 */
package com.norrovan.good.collecting.silver.ui.activity.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.PayPwdStatus;
import com.norrovan.good.collecting.silver.common.bean.QueryAccountSettleCard;
import com.norrovan.good.collecting.silver.common.bean.QueryAccountWallet;
import com.norrovan.good.collecting.silver.common.bean.QueryWithdrawDepositLimit;
import com.norrovan.good.collecting.silver.common.bean.WalletTypeBean;
import com.norrovan.good.collecting.silver.common.bean.WithdrawalFeeCalculation;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.BankIconUtils;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.mine.SuccessResultActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.setting.ResetPayPasswordActivity;
import com.norrovan.good.collecting.silver.ui.adapter.WalletTypeAdapter;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.KeyboardPopup;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SelfEditText;
import com.norrovan.good.collecting.silver.ui.view.DefineKeyboard.SoftInputHelper;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;
import com.norrovan.good.collecting.silver.ui.view.WithdrawFeePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network callbacks write fields here that click handlers read later, so what validation and
 * submission see depends on which responses have already arrived.
 */
public class WalletWithdrawalsDoingActivity extends BaseActivity {

    /**
     * Window decor view, passed to KeyboardPopup as its anchor; it is assigned in onCreate before
     * initViews, so it is already set by the first touch on the password field.
     */
    private View decorView;

    private EditText amountEdit;
    private Button withdrawButton;
    private ImageView bankIcon;
    private TextView bankNameView;
    private TextView bankNoView;
    /**
     * Latest wallet balance response; it stays null until queryAccountWallet succeeds, and the
     * fr_wallet_type click does not open the dialog while it is null.
     */
    private QueryAccountWallet accountWallet;
    /**
     * Read by checkWithdrawInput; while it is null, validation starts a new limit query and fails.
     */
    private QueryWithdrawDepositLimit withdrawLimit;
    private TextView availableView;
    private TextView walletTypeView;
    private SelfEditText payPassEdit;
    private KeyboardPopup payKeyboard;
    /**
     * Code sent as walletType with the limit, fee and withdraw requests. Its starting value is the
     * one the MD0 selection sets, so requests made before any selection use that wallet.
     */
    private String walletType = "200";
    /**
     * Withdrawable balance of the selected wallet, kept as the decimal string the server sent; it
     * is null until the first selection, and the balance check then reads it as 0.
     */
    private String currentBalance;
    /**
     * Six entries built from the balance response; when it is non-empty, the type dialog shows
     * them as a list in place of the fixed rows.
     */
    List<WalletTypeBean> walletTypes;
    private Dialog typeDialog;

    LinearLayout walletTypeLayout;
    ListView walletTypeList;

    /**
     * Check marks in the fixed-row type dialog. They are reassigned every time
     * createTypeDialogView inflates a new view, so the m_d0 to mpos_d1 branches act only on the
     * dialog built most recently.
     */
    private View qrD0Selected;
    private View qrT1Selected;
    private View posD0Selected;
    private View posT1Selected;
    private View mposD0Selected;
    private View mposT1Selected;

    /**
     * Prompt shown when the status query reports that no payment password is set; no_set and
     * ok_set close it.
     */
    protected Dialog passwordDialog = null;
    /**
     * Result of the last status query; it decides which extra xian_tv passes to
     * ResetPayPasswordActivity.
     */
    boolean isPayPwdSet = false;

    /**
     * Sets the window flag before the layout is inflated, then wires the views and starts the
     * first queries.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window, with its amount and password fields, out of screenshots
        // and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_wallet_withdrawals_doing);
        // Read after setContentView, when the decor view holds the inflated layout that the
        // keyboard popup anchors to.
        decorView = this.getWindow().getDecorView();
        initViews();
    }

    /**
     * Binds the layout views to the shared click listener, sets up the password field and the
     * amount watcher, and then starts the card, limit and balance queries.
     */
    private void initViews() {
        ((TopView) findViewById(R.id.head_forgetpass)).setOnclick(clickListener);
        amountEdit = (EditText) findViewById(R.id.manoy);
        withdrawButton = (Button) findViewById(R.id.ok_tixian);
        withdrawButton.setOnClickListener(clickListener);
        findViewById(R.id.ti_all).setOnClickListener(clickListener);
        findViewById(R.id.fr_wallet_type).setOnClickListener(clickListener);
        findViewById(R.id.xian_tv).setOnClickListener(clickListener);
        findViewById(R.id.tix_lu).setOnClickListener(clickListener);
        bankIcon = (ImageView) findViewById(R.id.card_image);
        bankNameView = (TextView) findViewById(R.id.card_name);
        bankNoView = (TextView) findViewById(R.id.card_no);
        availableView = (TextView) findViewById(R.id.can_use_a);
        walletTypeView = (TextView) findViewById(R.id.wallet_type);
        payPassEdit = (SelfEditText) findViewById(R.id.pay_pass);
        setupPayPasswordInput(payPassEdit);
        // Rewrites the amount as the user types and enables the withdraw button only while the
        // text parses to a positive number.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." or "0" becomes "0." with the cursor after the dot. setText runs this
                // watcher again on "0.", which turns the button off because 0 is not positive, and
                // the return ends the outer pass.
                if (s.length() == 1) {
                    if (s.toString().equals(".") || s.toString().equals("0")) {
                        amountEdit.setText("0.");
                        amountEdit.setSelection(2);
                        return;
                    }
                }
                // keep at most two digits after the decimal point
                if (s.toString().contains(".")) {
                    // The number of digits after the dot is length minus 1 minus the dot's index.
                    // For "12.345" that is 6 - 1 - 2 = 3, so the text is cut to index + 3 = 5
                    // characters, "12.34", with the cursor at the end; setText then runs the
                    // watcher again on the shorter text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }
                // Empty text, "0.00" and the like turn the button off. Double.parseDouble also
                // accepts forms such as "5." and ".5".
                if (s.length() > 0 && Double.parseDouble(s.toString()) > 0) {
                    withdrawButton.setEnabled(true);
                } else {
                    withdrawButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The three requests are independent and may finish in any order; each callback writes
        // only its own fields. The limit query here uses the starting walletType, before the
        // balance response picks a wallet.
        querySettleCard();
        queryWithdrawLimit();
        queryAccountWallet();
    }

    /**
     * Lets the password field take input only through the app's KeyboardPopup. Selection, long
     * press and the context action bar are turned off so the text cannot be selected or pasted,
     * and touches open the popup instead of the system keyboard.
     */
    private void setupPayPasswordInput(final SelfEditText passwordText) {
        passwordText.setOnClickListener(clickListener);
        //禁掉选择功能
        passwordText.setTextIsSelectable(false);
        //去掉长按功能
        passwordText.setLongClickable(false);
        //禁用上下文操作栏
        passwordText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            //选择上下文操作菜单后调用
            public boolean onActionItemClicked(ActionMode arg0, MenuItem arg1) {
                return false;
            }
            //创建操作菜单时调用 
            public boolean onCreateActionMode(ActionMode arg0, Menu arg1) {
                return false;
            }
            //销毁上下文操作菜单后调用
            public void onDestroyActionMode(ActionMode arg0) {
            }
            //准备上下文操作菜单时
            public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {

                return false;
            }
        });
        // Returning true consumes every touch, so the field's default touch handling never runs.
        // On finger lift the listener hides the system keyboard, gives the field focus and shows
        // the popup.
        passwordText.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    SoftInputHelper.instance.hideSoftInput(passwordText);
                    passwordText.setFocusable(true);
                    passwordText.setFocusableInTouchMode(true);
                    passwordText.requestFocus();
                    // The popup is built on the first touch and reused, so the isShowing check
                    // sees the one already shown.
                    if (payKeyboard == null)
                        payKeyboard = new KeyboardPopup(WalletWithdrawalsDoingActivity.this, decorView, passwordText, true);
                    if (!payKeyboard.isShowing()) payKeyboard.show();
                    break;
            }
            return true;
        });
    }

    /**
     * Clears the typed password from both the visible text and the values SelfEditText keeps, so a
     * password entered earlier never carries over after leaving the page. The status query runs on
     * every resume, so coming back from ResetPayPasswordActivity refreshes the label and
     * isPayPwdSet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        payPassEdit.setText("");
        payPassEdit.clearPasses();
        AnalyticsHelper.startPage("提现");
        queryPayPasswordStatus();
    }

    /**
     * Ends the analytics page with the same name onResume started it with, so the two calls pair
     * up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("提现");
    }


    /**
     * One dispatcher for the main layout, the type dialog, the password dialog and the fee popup.
     * It is created in a field initializer, so it exists before initViews binds it.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.fr_wallet_type:
                    // The dialog needs the balances, so this tap does nothing until
                    // queryAccountWallet has succeeded.
                    if (accountWallet != null) {
                        showTypeDialog();
                    }
                    break;
                // The only branch that calls withdraw(). Nothing in this class binds this id
                // directly; the listener is also passed to WithdrawFeePopup.
                case R.id.jixu_withdrawals:
                    withdraw();
                    break;
                case R.id.ti_all:
                    // Fills the amount with the selected wallet's balance, and the text watcher
                    // then applies its rounding and button rules to it.
                    amountEdit.setText(currentBalance);
                    break;
                case R.id.ok_manoy:
                    dismissTypeDialog();
                    break;
                case R.id.back_manoy:
                    dismissTypeDialog();
                    break;
                // Each fixed-row branch shows one check mark and hides the other five, then sets
                // walletType and the matching balance, updates both labels and fetches the limit
                // again. If accountWallet is null, currentBalance keeps its previous value. Each
                // branch matches one case of selectWalletType.
                case R.id.m_d0:
                    qrD0Selected.setVisibility(View.VISIBLE);
                    qrT1Selected.setVisibility(View.GONE);
                    posD0Selected.setVisibility(View.GONE);
                    posT1Selected.setVisibility(View.GONE);
                    mposD0Selected.setVisibility(View.GONE);
                    mposT1Selected.setVisibility(View.GONE);
                    walletType = "200";
                    if (accountWallet != null) {
                        currentBalance = accountWallet.getQrCodeD0WalletWithdrawBalance();
                    }
                    availableView.setText(currentBalance + "元");
                    walletTypeView.setText("扫码钱包(D0)");
                    queryWithdrawLimit();
                    break;
                case R.id.m_d1:
                    qrD0Selected.setVisibility(View.GONE);
                    qrT1Selected.setVisibility(View.VISIBLE);
                    posD0Selected.setVisibility(View.GONE);
                    posT1Selected.setVisibility(View.GONE);
                    mposD0Selected.setVisibility(View.GONE);
                    mposT1Selected.setVisibility(View.GONE);
                    walletType = "202";
                    if (accountWallet != null) {
                        currentBalance = accountWallet.getQrCodeT1WalletWithdrawBalance();
                    }
                    availableView.setText(currentBalance + "元");
                    walletTypeView.setText("扫码钱包(T1)");
                    queryWithdrawLimit();
                    break;
                case R.id.pos_d0:
                    qrD0Selected.setVisibility(View.GONE);
                    qrT1Selected.setVisibility(View.GONE);
                    posD0Selected.setVisibility(View.VISIBLE);
                    posT1Selected.setVisibility(View.GONE);
                    mposD0Selected.setVisibility(View.GONE);
                    mposT1Selected.setVisibility(View.GONE);
                    walletType = "400";
                    if (accountWallet != null) {
                        currentBalance = accountWallet.getQuickD0WalletWithdrawBalance();
                    }
                    availableView.setText(currentBalance + "元");
                    walletTypeView.setText("POS钱包(D0)");
                    queryWithdrawLimit();
                    break;
                case R.id.pos_d1:
                    qrD0Selected.setVisibility(View.GONE);
                    qrT1Selected.setVisibility(View.GONE);
                    posD0Selected.setVisibility(View.GONE);
                    posT1Selected.setVisibility(View.VISIBLE);
                    mposD0Selected.setVisibility(View.GONE);
                    mposT1Selected.setVisibility(View.GONE);
                    walletType = "402";
                    if (accountWallet != null) {
                        currentBalance = accountWallet.getQuickT1WalletWithdrawBalance();
                    }
                    availableView.setText(currentBalance + "元");
                    walletTypeView.setText("POS钱包(T1)");
                    queryWithdrawLimit();
                    break;
                case R.id.mpos_d0:
                    qrD0Selected.setVisibility(View.GONE);
                    qrT1Selected.setVisibility(View.GONE);
                    posD0Selected.setVisibility(View.GONE);
                    posT1Selected.setVisibility(View.GONE);
                    mposD0Selected.setVisibility(View.VISIBLE);
                    mposT1Selected.setVisibility(View.GONE);
                    walletType = "100";
                    if (accountWallet != null) {
                        currentBalance = accountWallet.getPosD0WalletWithdrawBalance();
                    }
                    availableView.setText(currentBalance + "元");
                    walletTypeView.setText("手机POS(D0)");
                    queryWithdrawLimit();
                    break;
                case R.id.mpos_d1:
                    qrD0Selected.setVisibility(View.GONE);
                    qrT1Selected.setVisibility(View.GONE);
                    posD0Selected.setVisibility(View.GONE);
                    posT1Selected.setVisibility(View.GONE);
                    mposD0Selected.setVisibility(View.GONE);
                    mposT1Selected.setVisibility(View.VISIBLE);
                    walletType = "102";
                    if (accountWallet != null) {
                        currentBalance = accountWallet.getPosT1WalletWithdrawBalance();
                    }
                    availableView.setText(currentBalance + "元");
                    walletTypeView.setText("手机POS(T1)");
                    queryWithdrawLimit();
                    break;
                // The fee request runs only after local validation passes. A false result has
                // already shown a message or started a limit query.
                case R.id.ok_tixian:
                    if (checkWithdrawInput()) {
                        showFeeDialog();
                    }
                    break;
                // Same steps as the touch listener on the password field, for clicks that reach it
                // through this listener; the popup is created once and reused.
                case R.id.pay_pass:
                    SoftInputHelper.instance.hideSoftInput(payPassEdit);
                    payPassEdit.setFocusable(true);
                    payPassEdit.setFocusableInTouchMode(true);
                    payPassEdit.requestFocus();
                    if (payKeyboard == null)
                        payKeyboard = new KeyboardPopup(WalletWithdrawalsDoingActivity.this, decorView, payPassEdit, true);
                    if (!payKeyboard.isShowing()) payKeyboard.show();
                    break;
                case R.id.tix_lu:
                    startActivity(new Intent(WalletWithdrawalsDoingActivity.this, WalletDetailsActivity.class));
                    break;
                case R.id.xian_tv:
                    // The extra follows the last status result: "7" when a password exists and "6"
                    // when it does not. The ok_set button also sends "6".
                    if (isPayPwdSet) {
                        startActivity(new Intent(WalletWithdrawalsDoingActivity.this, ResetPayPasswordActivity.class).putExtra("type", "7"));
                    } else {
                        startActivity(new Intent(WalletWithdrawalsDoingActivity.this, ResetPayPasswordActivity.class).putExtra("type", "6"));
                    }
                    break;
                case R.id.no_set:
                    if (passwordDialog != null && passwordDialog.isShowing())
                        passwordDialog.dismiss();
                    break;
                case R.id.ok_set:
                    if (passwordDialog != null && passwordDialog.isShowing())
                        passwordDialog.dismiss();
                    startActivity(new Intent(WalletWithdrawalsDoingActivity.this, ResetPayPasswordActivity.class).putExtra("type", "6"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The null and isShowing checks make this do nothing before the first dialog exists or after
     * it has closed.
     */
    private void dismissTypeDialog() {
        if (typeDialog != null && typeDialog.isShowing()) {
            typeDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog from a newly inflated view on every open, so its check marks start from
     * the layout's defaults. Window attributes are applied after show(); -1 and -2 are
     * MATCH_PARENT and WRAP_CONTENT, which give a full-width panel pinned to the bottom.
     */
    private void showTypeDialog() {
        typeDialog = new Dialog(this, R.style.CustomDialog);
        typeDialog.setContentView(createTypeDialogView());
        typeDialog.show();
        typeDialog.setCanceledOnTouchOutside(false);
        Window window = typeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = -1;
        lp.height = -2;
        window.setAttributes(lp);
    }

    /**
     * Maps a WalletTypeBean name to its server code, balance and label, then fetches the limit
     * again. It needs accountWallet to be set; both callers run only after queryAccountWallet has
     * stored it. A name outside the six cases changes nothing.
     */
    private void selectWalletType(String walletType) {
        switch (walletType) {
            case "MD0":
                this.walletType = "200";
                currentBalance = accountWallet.getQrCodeD0WalletWithdrawBalance();
                availableView.setText(currentBalance + "元");
                walletTypeView.setText("扫码钱包(D0)");
                queryWithdrawLimit();
                break;
            case "MD1":
                this.walletType = "202";
                currentBalance = accountWallet.getQrCodeT1WalletWithdrawBalance();
                availableView.setText(currentBalance + "元");
                walletTypeView.setText("扫码钱包(T1)");
                queryWithdrawLimit();
                break;
            case "PD0":
                this.walletType = "400";
                currentBalance = accountWallet.getQuickD0WalletWithdrawBalance();
                availableView.setText(currentBalance + "元");
                walletTypeView.setText("POS钱包(D0)");
                queryWithdrawLimit();
                break;
            case "PD1":
                this.walletType = "402";
                currentBalance = accountWallet.getQuickT1WalletWithdrawBalance();
                availableView.setText(currentBalance + "元");
                walletTypeView.setText("POS钱包(T1)");
                queryWithdrawLimit();
                break;
            case "MPD0":
                this.walletType = "100";
                currentBalance = accountWallet.getPosD0WalletWithdrawBalance();
                availableView.setText(currentBalance + "元");
                walletTypeView.setText("手机POS(D0)");
                queryWithdrawLimit();
                break;
            case "MPD1":
                this.walletType = "102";
                currentBalance = accountWallet.getPosT1WalletWithdrawBalance();
                availableView.setText(currentBalance + "元");
                walletTypeView.setText("手机POS(T1)");
                queryWithdrawLimit();
                break;
        }
    }

    /**
     * Binds both the fixed rows and the list on every inflate; visibility alone decides which one
     * the user sees.
     */
    private View createTypeDialogView() {
        View typeView = LayoutInflater.from(this).inflate(R.layout.dialog_input_moneywithdraw, null);
        typeView.findViewById(R.id.back_manoy).setOnClickListener(clickListener);
        typeView.findViewById(R.id.ok_manoy).setOnClickListener(clickListener);
        walletTypeLayout = (LinearLayout) typeView.findViewById(R.id.ll_walltype);
        walletTypeList = (ListView) typeView.findViewById(R.id.listview);
        typeView.findViewById(R.id.m_d0).setOnClickListener(clickListener);
        typeView.findViewById(R.id.m_d1).setOnClickListener(clickListener);
        typeView.findViewById(R.id.pos_d0).setOnClickListener(clickListener);
        typeView.findViewById(R.id.pos_d1).setOnClickListener(clickListener);
        typeView.findViewById(R.id.mpos_d0).setOnClickListener(clickListener);
        typeView.findViewById(R.id.mpos_d1).setOnClickListener(clickListener);

        // Once the balance response has filled walletTypes, the adapter list built from it
        // replaces the fixed rows.
        if (walletTypes!=null && walletTypes.size()>0) {
            walletTypeLayout.setVisibility(View.GONE);
            walletTypeList.setVisibility(View.VISIBLE);
            final WalletTypeAdapter adapter = new WalletTypeAdapter(this, walletTypes);
            walletTypeList.setAdapter(adapter);
            adapter.setOnItemClickListener(item -> {
                // Walks the list from the end and marks as selected only the entry that is the
                // tapped instance itself, compared by reference; every other entry is unmarked.
                // setWalletTypes runs once per loop pass, so the adapter receives the list six
                // times per tap.
                for (int i = walletTypes.size();i>0;i--) {
                    if (walletTypes.get(i-1) == item) {
                        walletTypes.get(i-1).setSelect(true);
                    } else {
                        walletTypes.get(i-1).setSelect(false);
                    }
                    adapter.setWalletTypes(walletTypes);
                }
                // The name is one of the six codes set in queryAccountWallet, which are the cases
                // selectWalletType switches on.
                String walletType = ((WalletTypeBean)item).getName();
                selectWalletType(walletType);
            });

        } else {
            walletTypeLayout.setVisibility(View.VISIBLE);
            walletTypeList.setVisibility(View.GONE);
        }

        // The check-mark fields point at this new view, so the fixed-row branches of the listener
        // update the dialog that is about to be shown.
        qrD0Selected = typeView.findViewById(R.id.m_d0_select);
        qrT1Selected = typeView.findViewById(R.id.m_d1_select);
        posD0Selected = typeView.findViewById(R.id.pos_d0_select);
        posT1Selected = typeView.findViewById(R.id.pos_d1_select);
        mposD0Selected = typeView.findViewById(R.id.mpos_d0_select);
        mposT1Selected = typeView.findViewById(R.id.mpos_d1_select);
        return typeView;
    }

    /**
     * Only a success code changes state. isSetPayPwd == 1 counts as set; any other value counts as
     * unset, which relabels xian_tv and opens the set-password prompt.
     */
    public void queryPayPasswordStatus() {
        NetWorks.QueryMerchantPayPwdStatus(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(final CommonData response) {
                if (ApiCode.successCode.equals(response.getCode())) {
                    TextView tv = (TextView) findViewById(R.id.xian_tv);
                    PayPwdStatus status = GsonUtil.gsonToObject(response, PayPwdStatus.class);
                    if (status.getIsSetPayPwd() == 1) {
                        isPayPwdSet = true;
                        tv.setText("找回支付密码");
                    } else {
                        isPayPwdSet = false;
                        tv.setText("设置支付密码");
                        // Each unset result replaces any open dialog with a new one, and the field
                        // keeps it for no_set and ok_set to dismiss.
                        if (passwordDialog != null && passwordDialog.isShowing())
                            passwordDialog.dismiss();
                        passwordDialog = new Dialog(WalletWithdrawalsDoingActivity.this, R.style.CustomDialog);
                        passwordDialog.setContentView(createPasswordDialogView());
                        passwordDialog.show();
                        passwordDialog.setCanceledOnTouchOutside(false);
                    }
                }
            }
        });
    }
    /**
     * Inflates the prompt layout and routes both of its buttons to the shared listener.
     */
    private View createPasswordDialogView() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_set_password, null);
        dialogView.findViewById(R.id.ok_set).setOnClickListener(clickListener);
        dialogView.findViewById(R.id.no_set).setOnClickListener(clickListener);
        return dialogView;
    }


    /**
     * On code "00" it stores the balances and builds six WalletTypeBeans in a fixed order. It
     * sorts them by WalletTypeBean's own ordering, reverses that order and selects the first
     * entry, so the wallet picked at start is the one that ends up first after the reverse. That
     * selection starts another limit query, after the one from initViews.
     */
    private void queryAccountWallet() {
        try {
            NetWorks.QueryAccountWallet(null, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData response) {
                    if (response.getCode().equals("00")) {
                        accountWallet = GsonUtil.gsonToObject(response, QueryAccountWallet.class);
                        //初始化钱包信息
                        walletTypes = new ArrayList<>();
                        walletTypes.add(new WalletTypeBean("MD0", accountWallet.getQrCodeD0WalletWithdrawBalance()));
                        walletTypes.add(new WalletTypeBean("MD1", accountWallet.getQrCodeT1WalletWithdrawBalance()));
                        walletTypes.add(new WalletTypeBean("PD0", accountWallet.getQuickD0WalletWithdrawBalance()));
                        walletTypes.add(new WalletTypeBean("PD1", accountWallet.getQuickT1WalletWithdrawBalance()));
                        walletTypes.add(new WalletTypeBean("MPD0", accountWallet.getPosD0WalletWithdrawBalance()));
                        walletTypes.add(new WalletTypeBean("MPD1", accountWallet.getPosT1WalletWithdrawBalance()));
                        Collections.sort(walletTypes);
                        Collections.reverse(walletTypes);
                        selectWalletType(walletTypes.get(0).getName());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code "00" it sets the bank icon and name and shows the last four characters of the
     * trimmed account number, for example "(1234)". An account number shorter than four characters
     * makes substring throw; the inner catch then leaves the number label unchanged while the name
     * stays set. A null number throws at trim, before the name is set.
     */
    private void querySettleCard() {
        try {
            NetWorks.QueryAccountSettleCard(null, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData response) {
                    if (response.getCode().equals("00")) {
                        QueryAccountSettleCard accountSettleCard = GsonUtil.gsonToObject(response, QueryAccountSettleCard.class);
                        bankIcon.setImageResource(BankIconUtils.getBankIcon(accountSettleCard.getBankName()));
                        try {
                            String accountNo = accountSettleCard.getBankAccountNo().trim();
                            bankNameView.setText(accountSettleCard.getBankName());
                            bankNoView.setText("(" + accountNo.substring(accountNo.length() - 4, accountNo.length()) + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading indicator first; onCompleted or onError hides it. Sends the amount padded
     * to two decimals, the selected walletType and the password from the keyboard field.
     */
    private void withdraw() {
        try {

            showLoading("正在提现...");
            Map<String, String> params = new HashMap<>();
            String amount = amountEdit.getText().toString();
            // Pads the amount to two decimals: "5" becomes "5.00", "5." becomes "5.00" and "5.1"
            // becomes "5.10". Two decimals pass unchanged, and the watcher never leaves more than
            // two.
            if (amount.contains(".")) {
                int afterDotCharCount = amount.length() - 1 - amount.toString().indexOf(".");
                if (afterDotCharCount == 1) {
                    amount = amount + "0";
                } else if (afterDotCharCount == 0) {
                    amount = amount + "00";
                }
            } else {
                amount = amount + ".00";
            }
            params.put("amount", amount);
            params.put("walletType", walletType);
            // Takes the password from SelfEditText's stored values, not from the field's visible
            // text.
            params.put("payPwd", payPassEdit.getPasses());
            NetWorks.WithdrawDeposit(params, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onCompleted() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onSuccess(CommonData response) {
                    // On success it records the event, opens the result screen and removes this
                    // screen through ActivityStack. Any other code only records the server message
                    // for analytics.
                    if (response.getCode().equals("00")) {
                        AnalyticsHelper.recordCountEvent("appWithdraw", "成功");
                        startActivity(new Intent(WalletWithdrawalsDoingActivity.this, SuccessResultActivity.class).putExtra("title", "提现结果").putExtra("msg", "提现成功！"));
                        ActivityStack.getInstance().finishActivity(WalletWithdrawalsDoingActivity.this);
                    } else {
                        AnalyticsHelper.recordCountEvent("appWithdraw", response.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads the amount the same way as withdraw but sends no password. On a success code it builds
     * a new WithdrawFeePopup from the fee result and the shared listener and shows it at the
     * bottom of the window.
     */
    private void showFeeDialog() {
        try {
            Map<String, String> params = new HashMap<>();
            String amount = amountEdit.getText().toString();
            if (amount.contains(".")) {
                int afterDotCharCount = amount.length() - 1 - amount.toString().indexOf(".");
                if (afterDotCharCount == 1) {
                    amount = amount + "0";
                } else if (afterDotCharCount == 0) {
                    amount = amount + "00";
                }
            } else {
                amount = amount + ".00";
            }
            params.put("amount", amount);
            params.put("walletType", walletType);
            NetWorks.WithdrawalFeeCalculation(params, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData response) {
                    if (response.getCode().equals("00")) {
                        WithdrawalFeeCalculation calculation = GsonUtil.gsonToObject(response, WithdrawalFeeCalculation.class);
                        WithdrawFeePopup popup = new WithdrawFeePopup(WalletWithdrawalsDoingActivity.this, clickListener, calculation);
                        popup.showAtLocation(withdrawButton, Gravity.BOTTOM, 0, 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The limit is per walletType, so this runs again after every wallet selection. withdrawLimit
     * keeps the last successful response for the currently selected walletType.
     */
    private void queryWithdrawLimit() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("walletType", walletType);
            // Keeps the type this request was made for. If the user picks another wallet before
            // the response arrives, the equality check drops the response, so withdrawLimit never
            // holds a limit for a different type.
            final String requestedType = walletType;
            NetWorks.QueryWithdrawDepositLimit(params, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData response) {
                    if (response.getCode().equals("00") && requestedType.equals(walletType)) {
                        withdrawLimit = GsonUtil.gsonToObject(response, QueryWithdrawDepositLimit.class);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early for any result other than RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;
    }

    /**
     * Hides any open soft keyboard after the default back handling, and removes this screen
     * through ActivityStack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DeviceUtils2.hideKeyboard(this);
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * Runs the checks in order and stops at the first failure with its own message: empty amount,
     * empty password, missing limit, then balance, available amount, maximum and minimum. A null
     * limit string counts as 0.
     */
    private boolean checkWithdrawInput(){
        String amount = amountEdit.getText().toString();
        if (StringUtils.isEmpty(amount)) {
            showToast("请输入提现金额");
            return false;
        }
        if (StringUtils.isEmpty(payPassEdit.getPasses())) {
            showToast("请输入支付密码");
            return false;
        }
        // With no limit loaded yet, a new query starts and the tap fails without a message; a
        // later tap, after the response has arrived, goes through the full checks.
        if (withdrawLimit == null) {
            queryWithdrawLimit();
            return false;
        } else {
            double inputAmount = Double.parseDouble(amount);
            String availableAmount = withdrawLimit.getAvailableAmount();
            String maxAmount = withdrawLimit.getMaxWithdrawDepositAmount();
            String minAmount = withdrawLimit.getMinWithdrawDepositAmount();
            double walletBalance = currentBalance == null ? 0 : Double.parseDouble(currentBalance);
            // Example: balance 100, available 80, maximum 50 and minimum 10. An input of 60 passes
            // the balance and available checks but fails the maximum, while 5 passes the first
            // three and fails the minimum.
            if (inputAmount > walletBalance) {
                showToast("提现金额大于可提现金额");
                return false;
            }
            if (inputAmount > (availableAmount == null ? 0 : Double.parseDouble(availableAmount))) {
                showToast("提现金额大于可用额度");
                return false;
            }
            if (inputAmount > (maxAmount == null ? 0 : Double.parseDouble(maxAmount))) {
                showToast("提现金额大于最大提现额");
                return false;
            }
            if (inputAmount < (minAmount == null ? 0 : Double.parseDouble(minAmount))) {
                showToast("提现金额小于最小提现额");
                return false;
            }
        }
        return true;
    }
}
