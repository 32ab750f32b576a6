/*
 * Lets the user enter a payment amount, pick a life-circle merchant and open a remark dialog, then
 * hands the amount and merchant to ReceivablesResultActivity. The amount field is rewritten as the
 * user types so it stays a valid decimal with at most two fraction digits, and the confirm button
 * is enabled only while that value is above zero. The merchant comes back from LifeCircleActivity
 * through onActivityResult and must be set before confirming. The activity registers itself with
 * ActivityManager on creation and removes itself on back or after confirming.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 确定收款页面
 */
public class ReceivablesActivity extends AutoLayoutActivity implements View.OnClickListener {
    private Button payButton;
    private EditText amountEdit;
    private TextView remarkText;
    /**
     * Null until a merchant has been picked; the confirm handler refuses to continue while it is
     * null.
     */
    private HsyLifeMerchant merchant;
    private TextView cardNameText;
    /**
     * Holds the most recently opened remark dialog; each click on the remark field replaces it.
     */
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.activity_receivables);
        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        //确定收款
        payButton = (Button) findViewById(R.id.ok_zhifu);
        payButton.setOnClickListener(this);
        //输入的金额
        amountEdit = (EditText) findViewById(R.id.manoy);
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a lone "." becomes "0." with the cursor after the dot.
                if (s.length() == 1 && s.toString().equals(".")) {
                    amountEdit.setText("0.");
                    amountEdit.setSelection(2);
                    return;
                } else if (s.length() == 2 && s.charAt(0) == '0'
                        && s.charAt(1) != '.') {
                    // A leading zero followed by a digit gets a dot inserted, e.g. "05" becomes
                    // "0.5" with the cursor at 3. setText fires this listener again, and that
                    // nested call updates the button, which is why this branch returns early.
                    amountEdit.setText("0." + s.charAt(1));
                    amountEdit.setSelection(2);
                    amountEdit.setSelection(s.length() + 1);
                    return;
                } else if (s.toString().contains(".")
                        && (s.length() - 1 - s.toString().indexOf(".")) > 2) {
                    // Cuts anything past two fraction digits, e.g. "1.234" to "1.23".
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    amountEdit.setText(s);
                    amountEdit.setSelection(s.length());
                }

                // An empty field disables the button, and "0." parses to 0.0, so it also disables
                // it.
                if (s.length() > 0 && Double.parseDouble(s.toString()) > 0) {
                    payButton.setEnabled(true);
                } else {
                    payButton.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //备注
        remarkText = (TextView) findViewById(R.id.bei_zhu);
        remarkText.setOnClickListener(this);
        //生活圈商户名称
        cardNameText = (TextView) findViewById(R.id.card_name);
        findViewById(R.id.yinlian_bank).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Delegates to ActivityManager instead of calling super.onBackPressed.
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK is read this way, and only LifeCircleActivity is
        // started for a result (request code 102).
        if (resultCode == RESULT_OK) {
            Bundle bundle;
            bundle = data.getExtras(); // LifeCircleActivity puts the merchant in the extras themselves
            merchant = (HsyLifeMerchant) bundle.get("hsyLifeMerchant");
            //显示商户名称
            cardNameText.setText(merchant.getMerchName());
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Bundle bundle;
        switch (view.getId()) {

            case R.id.back://返回
                onBackPressed();
                break;
            case R.id.ok_zhifu://确认支付
                //未选择生活圈商户
                if (merchant == null) {
                    ToastUtils.show(this, "请选择生活圈商户！");
                    return;
                }

                intent = new Intent(this, ReceivablesResultActivity.class);

                // Pads the text to two fraction digits: "12" becomes "12.00", "12." becomes
                // "12.00", and "12.5" becomes "12.50".
                String manoyTv = amountEdit.getText().toString();
                //数字格式化
                if (manoyTv.contains(".")) {
                    int i = manoyTv.length() - 1 - manoyTv.toString().indexOf(".");
                    if (i == 1) {
                        manoyTv = manoyTv + "0";
                    } else if (i == 0) {
                        manoyTv = manoyTv + "00";
                    }
                } else {
                    manoyTv = manoyTv + ".00";
                }
                // The amount goes out as a top-level string extra, while the merchant is nested in
                // a Bundle under the key "bundle".
                intent.putExtra("manoy_tv", manoyTv);
                bundle = new Bundle();
                bundle.putSerializable("hsyLifeMerchant", merchant);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                // Called after startActivity so the result screen is already launching when this
                // activity is removed from the stack.
                ActivityManager.getInstance().removeActivity(this);
                break;
            case R.id.bei_zhu://备注
                dialog = new Dialog(this, R.style.CustomDialog);
                dialog.setContentView(createDialogView());
                dialog.show();
                // Outside touches do not close the dialog, so only its own two buttons dismiss it.
                dialog.setCanceledOnTouchOutside(false);

                break;
            case R.id.yinlian_bank://选择生活圈商户
                intent = new Intent(this, LifeCircleActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.ok_://弹窗  确定按钮
                // The ok_ and cancel_ views exist only inside the dialog, so dialog is non-null
                // whenever these cases run; both buttons simply close it.
                dialog.cancel();

                break;
            case R.id.cancel_://弹窗   取消按钮
                dialog.cancel();
                break;
        }
    }

    /**
     * 创建对应Dialog的视图...
     */
    private View createDialogView() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_receivables, null);
        // Registering the activity itself as the listener routes the dialog buttons into the same
        // onClick switch.
        dialogView.findViewById(R.id.cancel_).setOnClickListener(this);
        dialogView.findViewById(R.id.ok_).setOnClickListener(this);
        return dialogView;
    }
}
