/*
 * Shows one of two bundled HTML pages in a WebView and sets the top bar title to match, choosing
 * the page from the integer "type" extra. The WebView is built in code rather than taken from the
 * layout, added to the container, and then removed and destroyed in onDestroy.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

public class UserAgreementActivity extends BaseActivity {
    private WebView webView;
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_view);
        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
        container = (LinearLayout) findViewById(R.id.ll_layout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The WebView is created from the application context and added in code, so onDestroy can
        // remove it from the container before destroying it.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(lp);
        container.addView(webView);
        // A missing extra defaults to 2, the registration agreement page. Any value other than 1
        // or 2 leaves the title unchanged and loads nothing.
        int type = getIntent().getIntExtra("type", 2);
        if (type == 1) {
            topView.setTitleText("隐私权规则");
            webView.loadUrl("file:///android_asset/yinsiguize.html");
        } else if (type == 2) {
            topView.setTitleText("注册使用协议");
            webView.loadUrl("file:///android_asset/dianxiaoyou.htm");
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached from the container before destroy(). Nulling the field makes a
        // second pass skip this block.
        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
