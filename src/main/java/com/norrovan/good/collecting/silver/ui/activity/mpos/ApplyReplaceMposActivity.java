/*
 * Lets the user request a replacement for an existing MPOS device. The original body number, the
 * requested model id and the model name arrive as intent extras, and the user types a remark.
 * submitReplace sends these three values to the replace-apply endpoint. On a success code the
 * server message is shown, the success result screen opens and this screen closes; any other code
 * leaves the screen unchanged. Analytics page timing starts in onResume and ends in onPause.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.mine.SuccessResultActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;
import com.yzy.voice.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请换机
 */
public class ApplyReplaceMposActivity extends BaseActivity {




    private String oriBodyNo;
    private String applyModelId;
    private TopView topView;
    private EditText addressEdit;
    private TextView modelNameText;
    private String modelName;


    /**
     * One listener serves both the submit button and the title bar, telling them apart by view id.
     * The submit id comes from the com.yzy.voice R class and the back id from the app's own R
     * class.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.add) {
                submitReplace();
            } else if (id == com.norrovan.good.collecting.silver.R.id.back) {
                onBackPressed();
            }

        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.norrovan.good.collecting.silver.R.layout.activity_apply_replacempos);
        // The extras TAG1, TAG2 and TAG3 carry the original body number, the requested model id
        // and the model name. They are read before the views are built so that initViews
        // can show the name.
        oriBodyNo = getIntent().getStringExtra("TAG1");
        applyModelId = getIntent().getStringExtra("TAG2");
        modelName = getIntent().getStringExtra("TAG3");
        initViews();
    }

    private void initViews() {
        // get view
        topView = (TopView) findViewById(com.norrovan.good.collecting.silver.R.id.topview);
        topView.setOnclick(clickListener);
        addressEdit = (EditText) findViewById(com.norrovan.good.collecting.silver.R.id.et_address);
        modelNameText = (TextView) findViewById(com.norrovan.good.collecting.silver.R.id.modelname_);
        modelNameText.setText(modelName);

        findViewById(R.id.add).setOnClickListener(clickListener);
    }

    private void submitReplace() {
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("oriBodyNo", oriBodyNo);
        // The address field is sent as the remark, trimmed of surrounding spaces. No check runs
        // before sending, so an empty field sends an empty string.
        map.put("remark", addressEdit.getText().toString().trim());
        map.put("applyModelId", applyModelId);
        // onCompleted and onError both hide the loading indicator, so it is dismissed whether the
        // call ends normally or fails.
        NetWorks.ReplaceApply(map, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                ApplyReplaceMposActivity.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                ApplyReplaceMposActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(CommonData entity) {
                // The event is recorded with the server message for every response, before the
                // code is checked.
                AnalyticsHelper.recordCountEvent("appApplyChangeMpos", entity.getMessage());
                if (ApiCode.SUCCESS_CODE.equals(entity.getCode())) {
                    ApplyReplaceMposActivity.this.showToast(entity.getMessage());
                    ApplyReplaceMposActivity.this.startActivity(new Intent(ApplyReplaceMposActivity.this, SuccessResultActivity.class));
                    ApplyReplaceMposActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing that onResume starts under the same name, so the two names must
        // match.
        AnalyticsHelper.endPage("换机申请");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("换机申请");
    }
}
