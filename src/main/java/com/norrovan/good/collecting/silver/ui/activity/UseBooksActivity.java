/*
 * Shows one of three built-in instruction sections, chosen by the "tag" extra, and sets a matching
 * title. The top bar's listener finishes the page on any click.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 查看使用说明
 */
public class UseBooksActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_books);
        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.topview);
        topView.setOnclick(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // No id check, so a click on any view that the top bar reports closes the page.
                finish();
            }
        });
        String tag = getIntent().getStringExtra("tag");
        // "0" shows use_book2 and "1" shows use_book3; any other tag shows use_book1. Each branch
        // leaves exactly one of the three sections visible.
        if(tag.equals("0")){
            topView.setTitleText("实名认证小技巧");
            findViewById(R.id.use_book1).setVisibility(View.GONE);
            findViewById(R.id.use_book2).setVisibility(View.VISIBLE);
            findViewById(R.id.use_book3).setVisibility(View.GONE);
        }else if(tag.equals("1")){
            topView.setTitleText("如何收款");
            findViewById(R.id.use_book1).setVisibility(View.GONE);
            findViewById(R.id.use_book2).setVisibility(View.GONE);
            findViewById(R.id.use_book3).setVisibility(View.VISIBLE);
        }else{
            topView.setTitleText("使用说明");
            findViewById(R.id.use_book1).setVisibility(View.VISIBLE);
            findViewById(R.id.use_book2).setVisibility(View.GONE);
            findViewById(R.id.use_book3).setVisibility(View.GONE);
        }
    }
}
