/*
 * Lets the user pick a bank type and then a sub-branch within a city passed in by the previous
 * screen, and returns both as an activity result. onCreate wires the lists and the search box,
 * reads selectedCity from the intent extras, then loads bank types. A successful type load
 * preselects the first type and chains into loadSubBanks with an empty name, which preselects the
 * first branch. Tapping a type clears the branch selection and reloads branches, and a search
 * action reloads them filtered by the typed name for the current type. Confirm returns RESULT_OK
 * with both selections and type "2" when both are set, otherwise 101, as back does.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.BankType;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.SubBank;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.BankTypeAdapter;
import com.norrovan.good.collecting.silver.ui.adapter.SubBankAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :用户银行信息 支行信息
 */
public class MerchantBankActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Reassigned by each successful type load; father_list positions index into it.
     */
    private List<BankType> bankTypeList = new ArrayList<>();
    /**
     * Reassigned by each successful branch load and emptied in place on a type tap; son_list
     * positions index into it.
     */
    private List<SubBank> subBankList = new ArrayList<>();
    private EditText bankNameEdit;
    private BankTypeAdapter bankTypeAdapter;
    private SubBankAdapter subBankAdapter;
    private BankType selectedBankType; //选中的银行类型
    private SubBank selectedSubBank; //选中的支行信息
    /**
     * Read once in initViews from the extra "selectedCity". Its areaCode is sent as cityCode in
     * every branch query.
     */
    private Area selectedCity;
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.ok_submit: //提交后将选择的银行类型跟支行信息返回
                    // If either selection is missing, for example after a type tap whose branch
                    // query came back empty, the result is 101 with no extras.
                    if(selectedSubBank != null &&selectedBankType != null){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("selectedSubBank", selectedSubBank);
                        bundle.putSerializable("selectedBankType",selectedBankType);
                        bundle.putString("type","2");
                        intent.putExtras(bundle);
                        setResult(RESULT_OK,intent);
                    }else{
                        setResult(101);
                    }
                    ActivityStack.getInstance().finishActivity(MerchantBankActivity.this);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_bank);
        initViews();
        // initViews runs first so that selectedCity and both adapters are in place before the type
        // callback chains into loadSubBanks.
        loadBankTypes();
    }

    private void initViews(){
        TopView topView = (TopView) findViewById(R.id.toptitle);
        topView.setOnclick(clickListener);
        topView.setOkSubmitOnclick(clickListener);
        ListView father_list = (ListView) findViewById(R.id.father_list);
        ListView son_list = (ListView) findViewById(R.id.son_list);
        bankNameEdit = (EditText) findViewById(R.id.et_bankname);
        father_list.setOnItemClickListener(this);
        son_list.setOnItemClickListener(this);
        bankTypeAdapter = new BankTypeAdapter(this, bankTypeList,-1);
        subBankAdapter = new SubBankAdapter(this, subBankList,-1);
        father_list.setAdapter(bankTypeAdapter);
        son_list.setAdapter(subBankAdapter);
        //从前一界面获取城市的信息
        selectedCity = (Area) getIntent().getExtras().get("selectedCity");
        bankNameEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank or whitespace-only input becomes an empty bankName, the same as the
                // default unfiltered load; any other text is sent trimmed.
                String bankNameStr = StringUtils.isEmpty(bankNameEdit.getText().toString().trim()) ?
                        "" : bankNameEdit.getText().toString().trim();
                loadSubBanks(bankNameStr);
            }
            // Returning false leaves the event unconsumed, so the editor's default handling of the
            // action still runs.
            return false;
        });
    }

    /**获取银行类型信息**/
    private void loadBankTypes(){
        showLoading();
        CommDataObserver dataObserver = new CommDataObserver<CommonData>(this) {
            @Override public void onCompleted() { hideLoading(); }
            @Override public void onError(Throwable e) { hideLoading(); }
            @Override public void onSuccess(CommonData data) {
                if(data.getCode().equals("00")) {
                    bankTypeList =  GsonUtil.gsonToObjectList(data,BankType.class);
                    if (bankTypeList == null || bankTypeList.size() == 0) {
                        showToast("没有银行信息，返回重试");
                    } else {
                        // Index 0 here matches selectedBankType being the first type in the list.
                        bankTypeAdapter.setBankTypes(bankTypeList,0);
                        selectedBankType = bankTypeList.get(0);
                        // This relies on selectedBankType being assigned on the line before, since
                        // loadSubBanks reads its typeCode.
                        loadSubBanks("");//默认加载
                    }
                }
            }
        };
        NetWorks.BankTypeListAll(null, this, dataObserver);
    }

    /**
     * 通过 银行类型和所选城市 = 获取该类型该城市银行支行列表信息
     * @param bankName 支行名称
     */
    private void loadSubBanks(String bankName){
        showLoading();
        Map<String,String> map = new HashMap<>();
        // Both selectedBankType and selectedCity must be non-null here; this method does not check
        // them.
        map.put("bankCode",selectedBankType.getTypeCode());//银行编号
        map.put("cityCode",selectedCity.getAreaCode());//城市编号
        map.put("bankName",bankName);//默认为空
        CommDataObserver dataObserver = new CommDataObserver<CommonData>(this) {
            @Override public void onCompleted() { hideLoading(); }
            @Override public void onError(Throwable e) { hideLoading(); }
            @Override public void onSuccess(CommonData data) {
                if(data.getCode().equals("00")) {
                    subBankList = GsonUtil.gsonToObjectList(data,SubBank.class);
                    // A null or empty result leaves the adapter rows and selectedSubBank as they
                    // were. After a type tap both were already cleared, so confirm then returns
                    // 101.
                    if (subBankList == null || subBankList.size() == 0) {
                        showToast("查询数据为空，请重新选择！");
                    } else {
                        subBankAdapter.setBanks(subBankList,0);
                        selectedSubBank = subBankList.get(0);
                    }
                }
            }
        };
        NetWorks.SubBankList(map, this, dataObserver);
    }

    @Override
    public void onBackPressed() {
        setResult(101);
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.father_list) {
            selectedBankType = bankTypeList.get(position);
            bankTypeAdapter.setSelectedPosition(position);
            selectedSubBank = null;
            // removeAll with the list itself empties it in place. That same object is then passed
            // to the adapter with -1 for no selection.
            subBankList.removeAll(subBankList);
            subBankAdapter.setBanks(subBankList,-1);
            loadSubBanks("");
        }else if(parent.getId() == R.id.son_list){
            // Ignores taps while the list field is null or empty, so get(position) is never called
            // on it in that state.
            if(subBankList == null || subBankList.size() <= 0) return;
            selectedSubBank = subBankList.get(position);
            subBankAdapter.setSelectedIndex(position);
        }
    }
}
