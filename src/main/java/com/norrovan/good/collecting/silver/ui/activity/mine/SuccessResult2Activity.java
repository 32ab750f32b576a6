/*
 * Result screen that shows the "message" intent extra in its prompt view, keeping the layout's own
 * text when the extra is missing or empty, and closes when the top bar's OK button is tapped.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

public class SuccessResult2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_result);
        initViews();
    }

    private void initViews() {
        String msg = getIntent().getStringExtra("message");

        ((TopView) findViewById(R.id.top_view)).setOkSubmitOnclick(okSubmitListener);
        TextView viewById = (TextView) findViewById(R.id.tishi);
        // A null or empty extra leaves the layout's default prompt in place.
        if (!StringUtils.isEmpty(msg)) {
            viewById.setText(msg);
        }
    }

    private ViewClickListener okSubmitListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Only the OK submit button finishes the screen; any other view id is ignored.
            switch (v.getId()) {
                case R.id.ok_submit:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
}
