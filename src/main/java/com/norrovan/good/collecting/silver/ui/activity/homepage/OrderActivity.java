package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.QueryTransRecord;
import com.norrovan.good.collecting.silver.common.bean.QueryTransRecordBean;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.adapter.OrderListAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.ArrayList;

import rx.Observer;

/**
 * The merchant's transaction orders (QueryTransRecord), newest first, opened from the home page
 * (交易订单) and the mine page (订单管理). A tapped order opens its sales slip (OrderDetailsPActivity).
 */
public class OrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setTitleText("交易订单");
        topView.bindActivity(this, true);
        OrderListAdapter adapter = new OrderListAdapter(this, new ArrayList<>());
        ListView list = (ListView) findViewById(R.id.order_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, OrderDetailsPActivity.class)
                .putExtra("queryTransInfo", (QueryTransRecord) adapter.getItem(position))));
        NetWorks.QueryTransRecord(null, new Observer<QueryTransRecordBean>() {
            @Override
            public void onNext(QueryTransRecordBean bean) {
                if ("00".equals(bean.getCode())) {
                    adapter.setRecords(bean.getData().getRecords());
                } else {
                    showToast(bean.getMessage());
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showNetworkError(e);
            }
        });
    }
}
