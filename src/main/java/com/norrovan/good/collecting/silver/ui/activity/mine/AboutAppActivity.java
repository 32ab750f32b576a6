/*
 * Shows the app version and opens UserAgreementActivity in one of two modes. A single
 * ViewClickListener, set on the title bar and on both agreement rows, switches on the view id.
 * Back closes the screen through ActivityStack, and each row starts UserAgreementActivity with an
 * int extra type of 2 or 1.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.ui.activity.UserAgreementActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

public class AboutAppActivity extends BaseActivity {
    private ViewClickListener clickListener=new ViewClickListener() {
        @Override
        public void onViewClick(View v) {

            switch (v.getId()) {
                case R.id.back:
                    ActivityStack.getInstance().finishActivity(AboutAppActivity.this);
                    break;
                case R.id.user_agree:
                    // type is stored as an int, so the receiver must read it with an int getter;
                    // the two rows differ only in this value.
                    startActivity(new Intent(AboutAppActivity.this, UserAgreementActivity.class).putExtra("type",2));
                    break;
                case R.id.user_agreeyinsi:
                    startActivity(new Intent(AboutAppActivity.this, UserAgreementActivity.class).putExtra("type",1));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_app);

        initViews();
    }

    private void initViews() {
        TopView top = (TopView) findViewById(R.id.title);
        top.setOnclick(clickListener);

        TextView view = (TextView) findViewById(R.id.about_version);
        // The version name gets a v prefix, so for example 1.2.0 is shown as v1.2.0.
        view.setText("v"+DeviceUtils2.getVersionName((Context) this));

        findViewById(R.id.user_agree).setOnClickListener(clickListener);
        findViewById(R.id.user_agreeyinsi).setOnClickListener(clickListener);

    }


}
