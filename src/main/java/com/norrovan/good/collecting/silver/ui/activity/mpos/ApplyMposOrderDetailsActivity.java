/*
 * Shows one MPOS application order passed in under the intent extra "applyno". It displays the
 * receiver, the address, the status, the device model, and either the shipping details or the
 * offline-success block. onCreate inflates the layout and initViews looks up the views and wires
 * the back button. bindData then fills the views, so every view must be found before any text is
 * set.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.QuerMPOSBean;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.ui.view.TopView;

/**
 * MPOS申请订单详情界面
 */
public class ApplyMposOrderDetailsActivity extends BaseActivity {


    /**
     * Read from the intent in bindData; every value on the screen comes from this object.
     */
    private QuerMPOSBean order;

    TopView topView;

    /**
     * Logistics block, visible only for an online order that has a logistics company.
     */
    private LinearLayout successLayout;
    /**
     * Only the offline branch of bindData touches this block and it only makes it visible, so in
     * every other case its visibility is whatever the layout sets.
     */
    private LinearLayout offlineSuccessLayout;

    private TextView receiveName;
    private TextView receiveMobile;
    private TextView address;
    private TextView status;
    private TextView time;
    private TextView info;
    private TextView merchantName;
    private TextView logisticsNum;
    private TextView modelName;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_applympos_details);
        initViews();
    }

    private void initViews() {
        // get view
        successLayout = (LinearLayout) findViewById(R.id.ll_success);
        offlineSuccessLayout = (LinearLayout) findViewById(R.id.ll_success_offline);
        receiveName = (TextView) findViewById(R.id.type_);
        receiveMobile = (TextView) findViewById(R.id.phone_);
        address = (TextView) findViewById(R.id.address_);
        status = (TextView) findViewById(R.id.status_);
        time = (TextView) findViewById(R.id.time_);
        modelName = (TextView) findViewById(R.id.modelname_);

        merchantName = (TextView) findViewById(R.id.mer_name);
        logisticsNum = (TextView) findViewById(R.id.pay_t);

        info = (TextView) findViewById(R.id.tv_info);

        topView = (TopView) findViewById(R.id.topview);

        // setListener
        topView.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs last so that every view field is already assigned when bindData writes to it.
        bindData();
    }

    private void bindData() {
        order = (QuerMPOSBean) getIntent().getSerializableExtra("applyno");
        receiveName.setText(order.getReceiveName());
        receiveMobile.setText(order.getReceiveMobile());
        status.setText(getStatusText(order.getApplyStatus()));
        address.setText(order.getAddress());
        // An empty type description falls back to the fixed model name MF60N.
        if (StringUtils.isEmpty(order.getApplyTypeDesc())) {
            modelName.setText("设备类型：" + "MF60N");
        } else {
            modelName.setText("设备类型：" + order.getApplyTypeDesc());
        }
        info.setText(getStatusHint(order.getApplyStatus()));

        // An order is offline only when isOffline is exactly "1"; an empty or any other value
        // takes the online branch. Online without a logistics company is treated as not yet
        // shipped and shows the creation time; with a company, the shipping block and the handle
        // time are shown. For example, isOffline "0" with an empty company hides the block and
        // shows createTime.
        if (StringUtils.isEmpty(order.getIsOffline()) || !order.getIsOffline().equals("1")) {
            if (StringUtils.isEmpty(order.getLogisticsCompany())) {
                successLayout.setVisibility(View.GONE);
                time.setText(order.getCreateTime());
            } else {
                successLayout.setVisibility(View.VISIBLE);
                merchantName.setText(order.getLogisticsCompany());
                logisticsNum.setText(order.getLogisticsNum());
                time.setText(order.getHandleTime());
            }
        } else {
            successLayout.setVisibility(View.GONE);
            offlineSuccessLayout.setVisibility(View.VISIBLE);
            time.setText(order.getHandleTime());
        }

    }

    /**
     * Code "0" means awaiting shipment and "1" means shipped; any other code shows "--". Keep
     * these codes in step with getStatusHint.
     */
    private String getStatusText(String statusCode) {
        if (statusCode.equals("0")) {
            return "待发货";
        } else if (statusCode.equals("1")) {
            return "已发货";
        } else {
            return "--";
        }
    }

    /**
     * Uses the same codes as getStatusText; an unknown code gives an empty hint, so the info line
     * is blank.
     */
    private String getStatusHint(String statusCode) {
        if (statusCode.equals("0")) {
            return "创客正在紧急备货\n请耐心等待！";
        } else if (statusCode.equals("1")) {
            return "碰一碰设备已发货，请注意查收！";
        } else {
            return "";
        }
    }

    /**
     * Both the title bar button and the system back key end up here, and the activity is closed
     * through ActivityStack instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }
}
