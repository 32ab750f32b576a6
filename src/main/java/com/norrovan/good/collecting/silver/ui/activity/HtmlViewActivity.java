package com.norrovan.good.collecting.silver.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * Shows a web page: the "title" extra in the title bar, the "url" extra below it.
 */
public class HtmlViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_view);
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setTitleText(getIntent().getStringExtra("title"));
        topView.setOnclick(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        ((LinearLayout) findViewById(R.id.ll_layout)).addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
