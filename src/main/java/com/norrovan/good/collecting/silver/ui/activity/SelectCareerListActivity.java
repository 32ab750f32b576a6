/*
 * Lets the user pick a career from a list loaded from the server and returns the choice to the
 * caller. onCreate calls initViews, which attaches the item listener and starts loadCareers.
 * loadCareers fills careers and the adapter only when the response code is "00" and the parsed
 * list is not empty. Tapping a row marks it on the adapter and puts the matching CareerBean under
 * the "career" key with RESULT_OK, then finishes.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.CareerBean;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.CareerAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCareerListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    /**
     * Starts empty and is replaced with the parsed server list on success; the click handler reads
     * rows from it by position, so it must stay in step with the adapter's data.
     */
    private List<CareerBean> careers = new ArrayList<>();
    private CareerAdapter careerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_insertali);
        initViews();
    }

    private void initViews() {
        ((TopView) findViewById(R.id.top_big_more)).setOnclick(this);
        listView = (ListView) findViewById(R.id.listview);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows exist only after onSuccess has set the adapter, so careerAdapter and
                // careers are both filled whenever this runs.
                careerAdapter.setSelectedPosition(i);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast throws ClassCastException unless CareerBean implements Serializable,
                // which Bundle.putSerializable requires.
                bundle.putSerializable("career", (Serializable) careers.get(i));
                intent.putExtras(bundle);
                // The caller gets the chosen career in onActivityResult under the "career" key,
                // together with RESULT_OK.
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });
        loadCareers();
    }

    private void loadCareers() {
        // Hidden again in both onCompleted and onError, so the indicator ends whichever way the
        // request finishes.
        showLoading();
        NetWorks.listCareerAll(null, this, new CommDataObserver<CommonData>(this) {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(CommonData data) {
                        // Only code "00" counts as success; any other code leaves the list without
                        // an adapter, so the screen stays blank.
                        if (data.getCode().equals("00")) {
                            careers = GsonUtil.gsonToObjectList(data, CareerBean.class);
                            // A null or empty list also sets no adapter, and the earlier empty
                            // careers is replaced by what the parser returned.
                            if (careers != null && careers.size() != 0) {
                                careerAdapter = new CareerAdapter(SelectCareerListActivity.this, careers);
                                // The first row starts out marked as selected before any tap, for
                                // example row 0 of a 5-row list.
                                careerAdapter.setSelectedPosition(0);
                                listView.setAdapter(careerAdapter);
                            }
                        }
                    }
                }
        );
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {

        // Only the back view is handled; other ids from the top bar do nothing.
        switch (v.getId()) {
            case R.id.back: //返回
                finish();
                break;
        }
    }
}
