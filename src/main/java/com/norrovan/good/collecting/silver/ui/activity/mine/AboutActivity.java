/*
 * Shows an About menu and opens the matching screen for each tapped row. One listener,
 * clickListener, serves the title bar and the three rows and switches on the view id. startPage
 * covers the plain launches, while the usage row builds its own intent so it can pass an extra.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.ui.activity.UseBooksActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;

public class AboutActivity extends BaseActivity {

    /**
     * Ids that are not listed fall to the default case and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.back:
                    // Back closes this screen through the shared ActivityStack rather than by
                    // calling finish directly.
                    ActivityStack.getInstance().finishActivity(AboutActivity.this);
                    break;
                case R.id.mine_about:
                    startPage(AboutAppActivity.class);
                    break;
                case R.id.mine_use:
                    Intent intent = new Intent(AboutActivity.this, UseBooksActivity.class);
                    // Unlike the other rows, this launch carries the string extra tag set to "2",
                    // so it builds its own intent instead of using startPage.
                    intent.putExtra("tag", "2");
                    startActivity(intent);
                    break;
                case R.id.mine_wei:
                    startPage(WXPublicNumActivity.class);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Starts clazz with an intent that has no extras or flags.
     */
    private void startPage(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        initViews();
    }

    private void initViews() {
        TopView top = (TopView) findViewById(R.id.title);
        top.setOnclick(clickListener);
        findViewById(R.id.mine_about).setOnClickListener(clickListener);
        findViewById(R.id.mine_use).setOnClickListener(clickListener);
        findViewById(R.id.mine_wei).setOnClickListener(clickListener);
    }

}
