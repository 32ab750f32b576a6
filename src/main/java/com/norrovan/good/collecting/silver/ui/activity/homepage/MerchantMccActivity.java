/*
 * Lets the user pick one industry category from a list supplied by the server and returns it to
 * the caller. loadMccList sends a request signed with the session id. On success it adds an extra
 * entry with an empty code at the head of the list and makes it the current choice. Taps move the
 * choice and the highlight. The top bar's submit button returns the choice with RESULT_OK, and
 * back closes without setting a result.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.uitls.SignUtil;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.common.uitls.UserSession;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.common.bean.MerchantMCC;
import com.norrovan.good.collecting.silver.common.bean.MerchantMCCBean;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.adapter.MerchantMccAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * 行业类别
 */
public class MerchantMccActivity extends AutoLayoutActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Replaced by the server's list on success; the same list is given to the adapter, so
     * onItemClick's index into this field matches the rows on screen.
     */
    private List<MerchantMCC> mccList = new ArrayList<>();

    /**
     * Stays null until the list arrives or the user taps an item. The "全部" entry highlighted by
     * default sets it when the list arrives.
     */
    private MerchantMCC selectedMcc;

    private MerchantMccAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityManager.getInstance().pushActivity(this);
        setContentView(R.layout.activity_merchant_mcc);
        initViews();
        loadMccList();
    }

    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        topView.setOkSubmitOnclick(this);

        ListView fatherList = (ListView) findViewById(R.id.father_list);
        fatherList.setOnItemClickListener(this);

        // Starts with the still-empty field list and selection -1; setData later supplies the
        // server list and index 0.
        adapter = new MerchantMccAdapter(this, mccList, -1);
        fatherList.setAdapter(adapter);
    }

    private void loadMccList() {
        Map params = new HashMap();
        String sessionId = UserSession.instance.getSessionId();
        params.put("sessionId", sessionId);
        // The signature covers the key text followed by the session id only. sessionId is read
        // once, so the value sent and the value signed are the same.
        params.put("sign", SignUtil.sign("YOUR_SIGN_KEY" + sessionId));
        NetWorks.MccSel(params, new Observer<MerchantMCCBean>() {
            @Override
            public void onNext(MerchantMCCBean result) {
                handleMccResult(result);
            }

            public void handleMccResult(MerchantMCCBean merchantMCCBean) {
                String code = merchantMCCBean.getCode();
                if (code.equals("00")) {
                    mccList = merchantMCCBean.getData();
                    // With a null or empty list nothing else changes: the adapter keeps its rows
                    // and selectedMcc keeps its value, so OK then closes with no result.
                    if (mccList != null && mccList.size() != 0) {
                        // "全部" (all) entry is prepended and preselected
                        MerchantMCC item = new MerchantMCC();
                        item.setCode("");
                        item.setName("全部");
                        mccList.add(0, item);
                        // Position 0 ("全部") is highlighted and becomes selectedMcc, so pressing
                        // OK without a tap returns it.
                        adapter.setData(mccList, 0);
                        selectedMcc = mccList.get(0);
                    }
                } else {
                    ToastUtils.show(MerchantMccActivity.this, merchantMCCBean.getMessage());
                    // On session expiry, StartActivity is flagged for login and opened, and then
                    // every activity the manager tracks is closed.
                    if (merchantMCCBean.getCode().equals("03000002")) {
                        StartActivity.loginRequired = 1;
                        Intent intent = new Intent(MerchantMccActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityManager.getInstance().finishAllActivities();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network failure only shows a toast; the list stays empty, so pressing OK
                // closes without a result.
                ToastUtils.show(MerchantMccActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok_submit:
                // Without a choice, finish() still runs but no result is set, so the caller
                // receives RESULT_CANCELED.
                if (selectedMcc != null) {
                    Intent intent = new Intent();
                    // The caller gets the choice as a Serializable inside a Bundle stored under
                    // "bundle", with "type" set to "2" alongside it.
                    intent.putExtra("type", "2");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("merchantMCC", selectedMcc);
                    intent.putExtra("bundle", bundle);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mccList including the entry added at 0, and it lines up with the
        // adapter rows because both hold the same list.
        selectedMcc = mccList.get(position);
        adapter.setSelection(position);
    }
}
