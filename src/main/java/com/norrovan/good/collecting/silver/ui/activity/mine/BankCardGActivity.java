/*
 * Shows the account's settlement card and links to adding a new card and to the card-change
 * record. Each resume queries the settlement card, and a "00" reply fills in the bank icon, the
 * bank name and the account-number suffix. Only after that success is the supply status queried,
 * and it decides whether the change-record entry is visible. onCreate binds the views before
 * onResume starts any request, so the callbacks always find their fields set.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.QueryAccountSettleCard;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.uitls.BankIconUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 文件描述：结算卡管理<br>
 */
public class BankCardGActivity extends BaseActivity {
    private ImageView cardImage;
    private TextView cardName;
    private TextView cardNo;

    /**
     * Shared by the top bar and both entry views, and dispatched on the clicked view's id. Back
     * closes the screen through ActivityStack instead of the default back handling.
     */
    private ViewClickListener topClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back: {
                    ActivityStack.getInstance().finishActivity(BankCardGActivity.this);
                }
                break;
                case R.id.new_bank_card: {
                    startActivity(new Intent(BankCardGActivity.this, BankCardNewActivity.class));
                }
                break;
                case R.id.bank_change_order: {
                    startActivity(new Intent(BankCardGActivity.this, BankCardChangeRecordActivity.class));
                }
                break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_g);
        initViews();

    }

    /**
     * The three card views are cached here because the asynchronous card callback writes to them
     * later.
     */
    private void initViews() {
        ((TopView) findViewById(R.id.topView)).setOnclick(topClickListener);
        cardImage = ((ImageView) findViewById(R.id.card_image));
        cardName = ((TextView) findViewById(R.id.card_name));
        cardNo = ((TextView) findViewById(R.id.card_no));
        findViewById(R.id.new_bank_card).setOnClickListener(topClickListener);
        findViewById(R.id.bank_change_order).setOnClickListener(topClickListener);
    }

    /**
     * Any reply code other than "00" leaves the card views as they were and skips the
     * supply-status query.
     */
    private void loadAccountCard() {
        try {
            NetWorks.QueryAccountSettleCard(null, this, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData commonData) {
                    if (commonData.getCode().equals("00")) {
                        QueryAccountSettleCard card = GsonUtil.gsonToObject(commonData,
                                QueryAccountSettleCard.class);
                        cardImage.setImageResource(BankIconUtils.getBankIcon(card.getBankName()));
                        // Trimming first keeps trailing spaces out of the suffix. For example,
                        // "6222 1234 5678 " becomes "6222 1234 5678" and is shown as "(5678)".
                        String ss = card.getBankAccountNo().trim();
                        cardName.setText(card.getBankName());
                        // show only the last four digits of the account number
                        cardNo.setText("(" + ss.substring(ss.length() - 4, ss.length()) + ")");
                        // The status query is chained here, so the change-record entry keeps its
                        // layout visibility until a card has loaded.
                        loadSupplyStatus();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startPage in onResume under the same page name, so each visible period is
        // counted once.
        AnalyticsHelper.endPage("结算卡管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("结算卡管理");
        // Reloading on every resume means a card added in BankCardNewActivity appears when the
        // user comes back.
        loadAccountCard();
    }

    private void loadSupplyStatus() {
        NetRequests.getInstance().queryNeedSupplyStatus(this, new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object o) {
                QueryNeedSupplyStatus status = (QueryNeedSupplyStatus) o;
                // Auth status "2" shows the change-record entry, and any other value removes it
                // from the layout with GONE.
                if (status.getCompanyUserAuthStatus().equals("2")) {
                    findViewById(R.id.bank_change_order).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.bank_change_order).setVisibility(View.GONE);
                }
            }
        });
    }

}
