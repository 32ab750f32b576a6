/*
 * Lets a merchant choose a WeChat category and submit it. A tab for personal, company or merchant
 * sets classType to 1, 2 or 3 and reloads a two-level list: loadTopClasses fills the left list and
 * loads the right list for its first item, and tapping a left item loads that item's sub-classes.
 * The chosen sub-class id in selectedClassId is the only value commit sends, and it is cleared
 * whenever the lists reload. subClassRequestId ties each sub-class response to the latest request,
 * so late replies are discarded.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyWXSecond;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.adapter.WxSecondAdapter2;
import com.norrovan.good.collecting.silver.ui.view.TopView;

import java.util.HashMap;
import java.util.List;

public class MerchantWechatActivity extends BaseActivity  implements View.OnClickListener {

    private ListView classListView;
    private ListView subClassListView;

    /**
     * Lists behind the left and right views; item clicks index into them by position, so each must
     * be the list its adapter was built from.
     */
    private List<HsyWXSecond> classList;
    private List<HsyWXSecond> subClassList;

    private WxSecondAdapter2 classAdapter;
    private WxSecondAdapter2 subClassAdapter;

    private TextView personalText;
    private TextView companyText;
    private TextView businessText;
    private View personalLine;
    private View companyLine;
    private View businessLine;

    /**
     * Empty means nothing can be submitted; it is set to the first sub-class when a sub-class list
     * loads and replaced by a tap on the right list.
     */
    private String selectedClassId;
    /**
     * Counter bumped by every top-class load and every sub-class request; only a sub-class
     * response whose captured value still matches it is applied.
     */
    private int subClassRequestId;
    /**
     * 1 personal, 2 company, 3 merchant, per the tab handlers; it starts on personal, which is
     * what the first load in initViews requests.
     */
    private int classType = 1;


    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endPage("微信报备");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startPage("微信报备");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_insertwx);

        initViews();
    }

    private void initViews(){

        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);

        classListView = (ListView) findViewById(R.id.listview);
        subClassListView = (ListView) findViewById(R.id.listview2);

        personalText = (TextView) findViewById(R.id.tv_personal);
        companyText = (TextView) findViewById(R.id.tv_company);
        businessText = (TextView) findViewById(R.id.tv_business);
        personalLine = findViewById(R.id.v_personal);
        companyLine = findViewById(R.id.v_company);
        businessLine = findViewById(R.id.v_business);




        findViewById(R.id.btn_commit).setOnClickListener(this);

        findViewById(R.id.rl_personal).setOnClickListener(this);
        findViewById(R.id.rl_company).setOnClickListener(this);
        findViewById(R.id.rl_business).setOnClickListener(this);


        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                classAdapter.setSelectedPosition(position);
                // Cleared first so commit stays blocked until the new sub-classes arrive and
                // select their first entry.
                selectedClassId="";
                loadSubClasses(classList.get(position).getTwoClass());
            }
        });

        subClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subClassAdapter.setSelectedPosition(position);
                selectedClassId = subClassList.get(position).getClassId();
            }
        });

        loadTopClasses();
    }

    /**
     * 根据mcc类型查分类；
     */
    private void loadTopClasses(){
        selectedClassId = "";
        // Bumping the counter here makes any sub-class reply still in flight for the previous tab
        // fail its id check and be dropped.
        subClassRequestId++;
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("classType",classType+"");
        NetWorks.FindWxTowClass(paramsMap,this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData bean) {
                if (bean.getCode().equals("00")) {
                    classList = GsonUtil.gsonToObjectList(bean, HsyWXSecond.class);
                    // A null or empty result clears the list view and returns early without
                    // setting a new adapter.
                    if(classList == null || classList.size() ==0){
                        classListView.setAdapter(null);
                        return;
                    }
                    classAdapter = new WxSecondAdapter2(MerchantWechatActivity.this,classList);
                    classListView.setAdapter(classAdapter);

                    // The first class's sub-classes load automatically, so the right list fills
                    // without a tap.
                    loadSubClasses(classList.get(0).getTwoClass());
                } else {
                    showToast(bean.getMessage());
                }
            }
        });
    }

    /**
     * 根据左侧id查到右侧的3级分类信息；
     */
    private void loadSubClasses(String twoClass) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("classType", "" + classType);
        paramsMap.put("twoClass", "" + twoClass);
        // Example: with the counter at 4, tapping class A sends request 5 and class B sends 6; if
        // A's reply arrives last it sees 5 != 6 and is dropped, leaving B's list shown.
        final int requestId = ++subClassRequestId;
        NetWorks.FindWxThreeClass(paramsMap,this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData bean) {
                if (requestId != subClassRequestId) {
                    return;
                }
                if (bean.getCode().equals("00")) {
                    subClassList = GsonUtil.gsonToObjectList(bean, HsyWXSecond.class);

                    // An empty sub-class list clears the right view and leaves selectedClassId
                    // empty, so commit shows the selection prompt.
                    if(subClassList == null || subClassList.size() ==0){
                        subClassListView.setAdapter(null);
                        return;
                    }

                    // Pre-selects the first sub-class so commit works without a tap on the right
                    // list.
                    selectedClassId = subClassList.get(0).getClassId();
                    subClassAdapter = new WxSecondAdapter2(MerchantWechatActivity.this,subClassList);
                    subClassListView.setAdapter(subClassAdapter);
                } else {
                    showToast(bean.getMessage());
                }
            }
        });


    }




    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回；
                finish();
                break;
            case R.id.rl_personal://个人；
                // Tapping the active tab does nothing, so no reload resets the current selection.
                if(classType == 1){
                    break;
                }else{
                    classType = 1;
                    personalText.setTextColor(getResources().getColor(R.color.red_light));
                    companyText.setTextColor(getResources().getColor(R.color.text_black333));
                    businessText.setTextColor(getResources().getColor(R.color.text_black333));

                    personalLine.setVisibility(View.VISIBLE);
                    companyLine.setVisibility(View.INVISIBLE);
                    businessLine.setVisibility(View.INVISIBLE);

                    loadTopClasses();
                }
                break;
            case R.id.rl_company://企业；
                if(classType == 2){
                    break;
                }else{
                    personalText.setTextColor(getResources().getColor(R.color.text_black333));
                    companyText.setTextColor(getResources().getColor(R.color.red_light));
                    businessText.setTextColor(getResources().getColor(R.color.text_black333));

                    personalLine.setVisibility(View.INVISIBLE);
                    companyLine.setVisibility(View.VISIBLE);
                    businessLine.setVisibility(View.INVISIBLE);

                    // Must be set before loadTopClasses, which reads classType for its request.
                    classType = 2;
                    loadTopClasses();
                }
                break;
            case R.id.rl_business://商户；
                if(classType == 3){
                    break;
                }else{
                    classType = 3;

                    personalText.setTextColor(getResources().getColor(R.color.text_black333));
                    companyText.setTextColor(getResources().getColor(R.color.text_black333));
                    businessText.setTextColor(getResources().getColor(R.color.red_light));

                    personalLine.setVisibility(View.INVISIBLE);
                    companyLine.setVisibility(View.INVISIBLE);
                    businessLine.setVisibility(View.VISIBLE);

                    loadTopClasses();
                }
                break;
            case R.id.btn_commit://保存；
                // An empty id means either no sub-class list has loaded yet or the lists were just
                // reset by a class tap or tab change.
                if(StringUtils.isEmpty(selectedClassId)){
                    showToast("选择后操作...");
                    break;
                }else{
                    submitWechat();
                }
                break;
        }
    }

    private void submitWechat(){
        showLoading();
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("classId",selectedClassId);
        NetWorks.WxInsert(paramsMap,this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData bean) {
                hideLoading();
                // Code "00" records success, shows the message and closes; other codes record the
                // server message as the event value and leave the screen open.
                if (bean.getCode().equals("00")) {
                    AnalyticsHelper.recordCountEvent("appInsertWechat","成功");
                    showToast(bean.getMessage());
                    finish();
                } else {
                    AnalyticsHelper.recordCountEvent("appInsertWechat",bean.getMessage());
                }
            }
        });
    }
}
