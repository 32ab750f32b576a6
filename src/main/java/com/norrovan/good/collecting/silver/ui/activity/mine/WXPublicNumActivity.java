/*
 * Screen that shows an account image and, on a long press of it, renders the screen_cut layout to
 * a bitmap through its drawing cache, saves it under the name "wx_public_nu" and shows a toast
 * when the save succeeds. Back, from the top bar or the system, finishes the activity through
 * ActivityStack.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.uitls.ImageSaveUtil;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

/**
 * 微信公众号
 */
public class WXPublicNumActivity extends BaseActivity {

    private LinearLayout screenCutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpublic_num);
        initViews();
    }

    private void initViews() {
        ((TopView) findViewById(R.id.top_view)).setOnclick(clickListener);
        screenCutLayout = (LinearLayout)findViewById(R.id.screen_cut);
        findViewById(R.id.wx_imageview).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The cache has to be on before getDrawingCache can return a bitmap of the layout.
                screenCutLayout.setDrawingCacheEnabled(true);

                if (ImageSaveUtil.saveImage(screenCutLayout.getDrawingCache(),  "wx_public_nu", WXPublicNumActivity.this))
                {
                    ToastUtils.show(WXPublicNumActivity.this,"图片保存成功！");
                }

                // Turning the cache off after saving means the next long press renders the layout
                // again.
                screenCutLayout.setDrawingCacheEnabled(false);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }


    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Top-bar back goes through the same ActivityStack path as the system back
                    // key.
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }
}
