/*
 * A two-level picker for a merchant business category: a main list and a sub list, whose chosen
 * pair is returned to the caller. The "isChain" extra picks the source. Chain mode builds the six
 * main categories from two local parallel arrays and loads subs with FindMcc. The other mode loads
 * main categories with QueryMcc and subs with QuerySubMcc. In both modes the first main entry is
 * preselected and its subs load at once. Tapping a main entry reloads the subs, and tapping a sub
 * entry returns the pair under "nfcmccbig" and "nfcmccsamll".
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyMccAliList;
import com.norrovan.good.collecting.silver.common.bean.HsyWXSecond;
import com.norrovan.good.collecting.silver.common.bean.MerchantNFCMCC;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.MccNameAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:选择经营类型
 */
public class NfcSelectMccActivity extends BaseActivity implements View.OnClickListener {
    private ListView mainList;
    private ListView subList;
    private MccNameAdapter mainAdapter;
    private MccNameAdapter subAdapter;
    private MerchantNFCMCC selectedMain;
    private MerchantNFCMCC selectedSub;
    /**
     * This is read from the intent before initView, which branches on it to choose the loading
     * path.
     */
    private boolean isChain;

    private List<MerchantNFCMCC> mainMccs = new ArrayList<>();
    private List<MerchantNFCMCC> subMccs = new ArrayList<>();
    /**
     * These are parallel arrays: the name at index i pairs with the code at the same index, so
     * both must keep the same length and order.
     */
    private String[] mccNames = {"餐娱类", "房产汽车类", "公益类", "批发类", "民生类", "一般类"};
    private String[] mccCodes = {"L001", "L002", "L003", "L014", "L006", "L010"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applynfc_mcc);
        isChain = getIntent().getBooleanExtra("isChain", false);
        initView();
    }

    private void initChainMccs() {
        // For example, index 0 yields a main entry with the first name and code "L001", which
        // becomes the default selection.
        for (int i = 0; i < mccNames.length; i++) {
            MerchantNFCMCC bigMcc = new MerchantNFCMCC();
            bigMcc.setMccName(mccNames[i]);
            bigMcc.setMccCode(mccCodes[i]);
            mainMccs.add(bigMcc);
        }
        mainAdapter.setNfcMccs(mainMccs);
        selectedMain = mainMccs.get(0);
        // Subs for the default main entry load right away, so the sub list is not empty on first
        // view.
        findChainSubMcc();
    }

    private void initView() {
        ((TopView) findViewById(R.id.topview)).setOnclick(this);
        // Both adapters are created before either loading path runs, since each path pushes its
        // results into them.
        mainList = (ListView) findViewById(R.id.listview);
        subList = (ListView) findViewById(R.id.listview2);
        mainAdapter = new MccNameAdapter(this, mainMccs);
        mainList.setAdapter(mainAdapter);
        subAdapter = new MccNameAdapter(this, subMccs);
        subList.setAdapter(subAdapter);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        if (isChain) {
            initChainMccs();
        } else {
            queryMainMcc();
        }
        mainList.setOnItemClickListener((parent, view, position, id) -> {
            mainAdapter.setSelectedIndex(position);
            selectedMain = mainMccs.get(position);

            if (isChain) {
                // FindMcc results are appended to subMccs, so the old list is cleared and the view
                // emptied first; otherwise subs of two categories would mix.
                subMccs.clear();
                subAdapter.setNfcMccs(subMccs);
                findChainSubMcc();
            } else {
                // Unlike the chain path, the old subs stay on screen until the new reply arrives.
                querySubMcc();
            }

        });

        subList.setOnItemClickListener((parent, view, position, id) -> {
            subAdapter.setSelectedIndex(position);
            // A sub tap returns at once. The adapter draws from this same list, so the position
            // indexes it directly.
            selectedSub = subMccs.get(position);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("nfcmccbig", selectedMain);
            bundle.putSerializable("nfcmccsamll", selectedSub);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void queryMainMcc() {
        showLoading();
        NetWorks.QueryMcc(null, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                NfcSelectMccActivity.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                NfcSelectMccActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    // The reply's list replaces mainMccs and goes to the adapter, keeping click
                    // positions in step. A null or empty list leaves the page with no subs loaded.
                    mainMccs = GsonUtil.gsonToObjectList(commonData, MerchantNFCMCC.class);
                    if (mainMccs != null && mainMccs.size() != 0) {
                        mainAdapter.setNfcMccs(mainMccs);
                        selectedMain = mainMccs.get(0);
                        NfcSelectMccActivity.this.querySubMcc();
                    }
                }
            }
        });
    }


    /**
     * Requires selectedMain to be set. It replaces subMccs and preselects the first entry. An
     * empty "00" reply shows a failure toast and empties the sub list.
     */
    private void querySubMcc() {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("mccName", "");
        params.put("pMcc", selectedMain.getMccCode());
        NetWorks.QuerySubMcc(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                NfcSelectMccActivity.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                NfcSelectMccActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    // The list reference changes here, so subAdapter must be given the new list
                    // for tapped positions to match the rows.
                    subMccs = GsonUtil.gsonToObjectList(commonData, MerchantNFCMCC.class);
                    if (subMccs != null && subMccs.size() != 0) {
                        subAdapter.setNfcMccs(subMccs);
                        subAdapter.setSelectedIndex(0);
                        selectedSub = subMccs.get(0);
                    } else {
                        subMccs = new ArrayList<>();
                        subAdapter.setNfcMccs(subMccs);
                        selectedSub = null;
                        NfcSelectMccActivity.this.showToast("查询失败");
                    }
                }
            }
        });
    }

    private void findChainSubMcc() {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("mccType", selectedMain.getMccCode());
        params.put("pageNum", "1");
        // A single page of up to 300 entries is requested, so a category with more subs shows only
        // the first 300.
        params.put("pageSize", "300");
        NetWorks.FindMcc(params, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onCompleted() {
                NfcSelectMccActivity.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                NfcSelectMccActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    // The reply wraps the list in HsyMccAliList. Each HsyWXSecond is copied into a
                    // MerchantNFCMCC so both modes feed the adapter the same type.
                    HsyMccAliList mccAliList = GsonUtil.gsonToObject(commonData, HsyMccAliList.class);
                    List<HsyWXSecond> mccInfoList = mccAliList.getMccInfoList();
                    if (mccInfoList != null && mccInfoList.size() != 0) {
                        for (int i = 0; i < mccInfoList.size(); i++) {
                            MerchantNFCMCC merchantNFCMCC = new MerchantNFCMCC();
                            merchantNFCMCC.setMccCode(mccInfoList.get(i).getMcc());
                            merchantNFCMCC.setMccName(mccInfoList.get(i).getMccName());
                            subMccs.add(merchantNFCMCC);
                        }
                        // The first sub is preselected, so commit works without a tap.
                        subAdapter.setSelectedIndex(0);
                        subAdapter.setNfcMccs(subMccs);
                        selectedSub = subMccs.get(0);
                    } else {
                        // On an empty reply the toast shows, while selectedSub keeps whatever it
                        // held before.
                        NfcSelectMccActivity.this.showToast("查询失败");
                    }


                }
            }
        });
    }


    /**
     * Back closes the page. Commit returns the selected pair, the preselected one until a tap
     * changes it, as a tap on a sub entry does.
     */
    @RequiresApi(api = 23)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.btn_commit:
                // Commit is ignored while selectedSub is null, as before any sub list has loaded
                // or after a QuerySubMcc reply with no entries.
                if (selectedSub != null) {
                    setResult(RESULT_OK, new Intent().putExtra("nfcmccbig", selectedMain).putExtra("nfcmccsamll", selectedSub));
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
