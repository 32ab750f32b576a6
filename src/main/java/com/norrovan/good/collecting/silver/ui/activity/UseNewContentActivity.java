/*
 * Shows one piece of new content, titled by the "title" extra, with the "type" extra choosing what
 * appears. Types "0" and "1" show one of two fixed images, and any other type shows the bank
 * layout in place of the image. Any click from the top bar closes the page.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 新内容展示页面
 */
public class UseNewContentActivity extends BaseActivity {
    private ImageView imageView;
    private LinearLayout bankLayout;
    private String title = "";
    private String type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcontent);
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.topview);
        // The title is taken as passed in the extra, so it must be set before initViews runs, as
        // onCreate does.
        topView.setTitleText(title);
        topView.setOnclick(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // Every click reported by the top bar closes the page, with no check on which view
                // was clicked.
                finish();
            }
        });
        imageView = (ImageView) findViewById(R.id.iv_new);
        bankLayout = (LinearLayout) findViewById(R.id.ll_bank);
        // For example, "0" shows the new-version image and "1" the banner image, both with the
        // bank layout hidden; "2" or any other value shows the bank layout and hides the image.
        // The image and the bank layout are never visible together.
        if(type.equals("0")){
            bankLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.bg_new_version);
        }else if(type.equals("1")){
            bankLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.bg_new_banner5);
        }else{
            bankLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }
}
