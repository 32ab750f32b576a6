/*
 * Drives the receivables screen, a tab host with three or four payment tabs, and collects the
 * context those tabs need into public static fields: device location, the matching area, a default
 * nearby merchant, the settlement card, per-channel limit flags and device login info. The view is
 * built once and cached. Building it restores the saved area, adds the tabs, starts location and
 * fetches device info. Each resume sends four independent requests that refresh the flags. A
 * successful location fix leads to an area search or a merchant query, and optionally an address
 * report, depending on cached state and on the supply-status answer.
 */
package com.norrovan.good.collecting.silver.ui.fragment.main.juhe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.baidu.location.BDLocation;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchantList;
import com.norrovan.good.collecting.silver.common.bean.InsertLimit;
import com.norrovan.good.collecting.silver.common.bean.IsSuggestAround;
import com.norrovan.good.collecting.silver.common.bean.QueryAccountSettleCard;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.uitls.LocationHelper;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.homepage.LifeCircleActivity;
import com.norrovan.good.collecting.silver.ui.view.TabFragmentTabHost;
import com.norrovan.good.collecting.silver.ui.view.TabsViewIndicatorLeft;
import com.mf.mpos.a.b_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收款
 */

public class ReceivablesFragment_Parent extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and reused on later onCreateView calls, so tabs, listeners and the location
     * start-up run only on first creation.
     */
    private View rootView;//缓存Fragment view

    private TabFragmentTabHost tabHost;

    /**
     * 选中的商圈实体类
     */
    public static HsyLifeMerchant selectedLifeMerchant;

    /**
     * Filled from the first location fix that has a non-empty city. The empty defaults let onClick
     * detect that no province is known yet.
     */
    public static String city = "";
    public static String province = "";
    public static String address = "";
    public static String locationDescription = "";

    public static double latitude;  //纬度值
    public static double longitude; //经度值

    /**
     * Restored in onCreateView from shared preferences, keyed by the merchant number. Otherwise
     * set by searchArea. queryLifeMerchants sends its area code.
     */
    public static Area selectedArea;//区域

    /**
     * 是否弹出商圈选择框 true弹出 false不弹出
     */
    public static boolean suggestAroundMerch;

    //限额开关
    public static boolean alipayLimitOn;
    public static boolean wxLimitOn;
    public static boolean posLimitOn;
    public static boolean unionAlipayLimitOn;
    public static boolean unionPayLimitOn;
    public static boolean unionWxLimitOn;

    /**
     * Replaced only when the settle-card response code is "00"; otherwise the previous value
     * stays.
     */
    public static QueryAccountSettleCard settleCard;

    /**
     * Set asynchronously by the DeviceUtils2.fetchInfo callback; stays null until that callback
     * runs.
     */
    public static String loginInfo;

    public static String merchantLabel;

    /**
     * Compile-time constants, so updatePaymentService can use them as switch case labels. They
     * must match the label strings passed to addTab, which also become the tab tags.
     */
    private final String juheTabName = "聚合码";
    private final String unionTabName = "云闪付";
    private final String alipayTabName = "支付宝";
    private final String posTabName = "碰一碰";
    private final String posLabel = "POS";

    /**
     * Receives the merchant picked in LifeCircleActivity. That screen is started only from onClick
     * with request code 101.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current selectedLifeMerchant unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                selectedLifeMerchant = (HsyLifeMerchant) data.getExtras().getSerializable("hsyLifeMerchant");
                break;
        }
    }

    /**
     * Only the select_life layout is registered with this listener, in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_life:
                if (StringUtils.isEmpty(province)) {//未定位到省份
                    initLocation();
                    showToast("正在定位中，稍后重试！");
                } else {
                    // Province and city are passed so the picker can list merchants for the
                    // located region. The result returns through onActivityResult with code 101.
                    Intent intent = new Intent(getContext(), LifeCircleActivity.class);
                    intent.putExtra("areaName", province);
                    intent.putExtra("cityName", city);
                    startActivityForResult(intent, 101);
                }
                break;
        }
    }

    /**
     * Fires the four requests on every resume without waiting for one another, so their callbacks
     * may finish in any order. hasUnionpayQr and hasCompanyAuth stay false until loadSupplyStatus
     * answers.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSuggestAround();
        loadSettleCard();
        loadInsertLimits();
        loadSupplyStatus();
    }

    /**
     * Later calls reuse rootView, so setup runs only once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Without merchant info there is no key for the saved area. selectedArea then stays as
            // it was, and the location callback may trigger searchArea.
            if (ApiCode.merchantInfo!=null){
                selectedArea= (Area) NorroVanApplication.mSharedPref.getObject(ApiCode
                        .merchantInfo.getMerchantNo());
            }
            rootView = inflater.inflate(R.layout.fragment_receivables_parent, container, false);
            initViews();
            initLocation();
            DeviceUtils2.fetchInfo(false, new NetRequests.DataCallback() {
                @Override
                public void onSuccess(Object obj) {
                    loginInfo = (String) obj;
                }
            });
        }
        // A cached view may still be attached to a previous container. Detaching it first avoids
        // the framework error for adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private LinearLayout screenCutLayout;
    private LinearLayout selectLifeLayout;

    private void initViews() {
        // Clears any merchant left over from another instance, because the field is static. This
        // forces a fresh default or user choice.
        selectedLifeMerchant = null;

        screenCutLayout = (LinearLayout) rootView.findViewById(R.id.screen_cut);

        selectLifeLayout = (LinearLayout) rootView.findViewById(R.id.select_life);
        selectLifeLayout.setOnClickListener(this);

        //初始化TabHost
        initTabHost();

        //添加导航
        addTabs();
    }

    /**
     * The child fragment manager hosts the tab fragments inside child_container, so they belong to
     * this fragment.
     */
    private void initTabHost() {
        tabHost = (TabFragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.child_container);
    }

    private void addTabs() {
        // hasCompanyAuth is set only in loadSupplyStatus's callback, and tabs are built only once,
        // when rootView is first created, before that answer. So the callback hides the 碰一碰 tab
        // when the flag turns true.
        if (hasCompanyAuth) {
            addTab("聚合码", R.mipmap.icon_receivables_juhe, ReceivablesFragment_juhe.class);
            addTab("云闪付", R.mipmap.icon_receivables_yinlian, ReceivablesFragment_union.class);
            addTab("支付宝", R.mipmap.icon_receivables_alipay, ReceivablesFragment_ali.class);
        } else {
            addTab("聚合码", R.mipmap.icon_receivables_juhe, ReceivablesFragment_juhe.class);
            addTab("云闪付", R.mipmap.icon_receivables_yinlian, ReceivablesFragment_union.class);
            addTab("支付宝", R.mipmap.icon_receivables_alipay, ReceivablesFragment_ali.class);
            addTab("碰一碰", R.mipmap.icon_receivables_pos, ReceivablesFragment_pos.class);
        }
    }

    /**
     * The label doubles as the tab tag, which lets updatePaymentService switch on
     * getCurrentTabTag.
     */
    private void addTab(String labelId, int drawableId, Class<?> c) {
        TabsViewIndicatorLeft tabView = new TabsViewIndicatorLeft(getActivity());
        tabView.setTabHint(labelId);
        tabView.setTabIcon(drawableId);
        TabHost.TabSpec spec = tabHost.newTabSpec(labelId).setIndicator(tabView);

        tabHost.addTab(spec, c, null);
        // Called once per tab, each call replacing the previous listener with an identical lambda,
        // so one listener stays active.
        tabHost.setOnTabChangedListener(tabId->onTabChanged(tabId));
    }

    private void onTabChanged(String tabId) {
        updatePaymentService();
    }

    /**
     * The three non-POS tabs fall through to one shared branch. Selecting the 碰一碰 tab does nothing
     * here.
     */
    private void updatePaymentService() {
        String tabTitle = tabHost.getCurrentTabTag();
        switch (tabTitle) {
            case juheTabName:

            case unionTabName:

            case alipayTabName:
                if (b_2.h()) b_2.g();//关闭pos服务
                break;

            case posTabName:
                break;
        }
    }

    private LocationHelper locationHelper;

    /**
     * Stops location updates so the callback cannot fire after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (locationHelper != null) locationHelper.stop();
        super.onDestroy();
    }

    /**
     * Also called from onClick while the province is unknown. Stopping the previous helper first
     * leaves only one active location listener.
     */
    private void initLocation() {
        if (locationHelper != null) locationHelper.stop();
        locationHelper = new LocationHelper(getActivity(), location -> {
            if (location == null) {
                return;
            }
            // Fix types other than the three listed error types are handled as usable. Each listed
            // error type gets its own toast instead.
            if (location.getLocType() != BDLocation.TypeServerError
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException) {
                if (!StringUtils.isEmpty(location.getCity())) {//返回的城市不为空
                    try {
                        province = location.getProvince();
                        city = location.getCity();
                        address = location.getAddrStr();
                        locationDescription = location.getLocationDescribe();
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();

                        // Depends on loadSupplyStatus having already answered. Otherwise
                        // hasUnionpayQr is still false and no address is reported for this fix.
                        if (hasUnionpayQr)
                            addCupMerchant();

                        if (!StringUtils.isEmpty(province)) {
                            // Updates stop after the first fix that has a province. Without a
                            // cached area the area is searched first, and that search then queries
                            // merchants itself.
                            locationHelper.stop();
                            if (selectedArea == null || StringUtils.isEmpty(selectedArea.getAreaName()))
                                searchArea();
                            else
                                queryLifeMerchants();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A fix without a city also ends location updates. Tapping select_life while
                    // the province is empty starts a new attempt.
                    locationHelper.stop();
                    // runOnUiThread posts the toast to the main thread, or runs it at once if
                    // already there.
                    getActivity().runOnUiThread(
                            ReceivablesFragment_Parent.this::showAddressLocateFailed);
                }
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                getActivity().runOnUiThread(
                        ReceivablesFragment_Parent.this::showServerLocateFailed);
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                getActivity().runOnUiThread(ReceivablesFragment_Parent
                        .this::showNetworkLocateFailed);
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                getActivity().runOnUiThread(ReceivablesFragment_Parent
                        .this::showNoLocationData);
            }
        });
    }

    private void showAddressLocateFailed() {
        showToast ("地址定位失败");
    }

    private void showServerLocateFailed() {
        showToast ("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu" +
                ".com，会有人追查原因");
    }

    private void showNetworkLocateFailed() {
        showToast ("网络不同导致定位失败，请检查网络是否通畅");
    }

    private void showNoLocationData() {
        showToast ("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，" +
                "可以试着重启手机");
    }

    //根据省市，查询码表中区域
    private void searchArea() {
        // Sends only the province name. The city is matched locally against the returned list.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("areaName", province);

        NetWorks.AreaSearch(params, getContext(), new CommDataObserver<CommonData>(getActivity
                ()) {
            @Override
            public void onCompleted() {
                ReceivablesFragment_Parent.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                ReceivablesFragment_Parent.this.hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {

                    List<?> areaList = GsonUtil.gsonToObjectList(commonData, Area.class);
                    if (areaList != null && areaList.size() != 0) {
                        selectedArea = (Area) areaList.get(0);//保存区域默认选择第一个

                        // Strips a trailing 市 or 县 before matching. The first area is the default
                        // choice. For example, city 杭州市 becomes 杭州, and with a list of 宁波市 and
                        // 杭州市, 宁波市 matches neither way, while 杭州市 contains 杭州 and is chosen. City
                        // is non-empty here, because searchArea is reached only after the
                        // non-empty-city check, so the substring indexes stay valid.
                        String cityTrue = city;
                        String cityStr = city.substring(city.length() - 1, city.length());
                        if (cityStr.contains("市") || cityStr.contains("县"))
                            cityTrue = city.substring(0, city.length() - 1);
                        //遍历查找区域近似匹配市
                        for (int i = 0; i < areaList.size(); i++) {
                            Area area = (Area) areaList.get(i);
                            if (area.getAreaName().contains(cityTrue) || cityTrue.contains(area
                                    .getAreaName())) {
                                selectedArea = area;
                                break;
                            }
                        }
                        // A merchant already chosen in LifeCircleActivity is kept, and no default
                        // merchant is fetched over it.
                        if (selectedLifeMerchant == null) queryLifeMerchants();
                    }
                }
            }
        });
    }

    /**
     * Fetches the first page of up to ten merchants in selectedArea, sending an empty mccCode, and
     * keeps the first merchant as the default.
     */
    private void queryLifeMerchants() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("mccCode", "");
        // With no area known, no request is sent. The loading indicator shown above is hidden
        // right away.
        if (selectedArea != null) {
            params.put("areaCode", selectedArea.getAreaCode());
            params.put("pageSize", "10");
            params.put("pageNo", "1");

            NetWorks.GetHsyLifeMerchants(params, getContext(), new CommDataObserver<CommonData>(getActivity()) {
                @Override
                public void onCompleted() {
                    ReceivablesFragment_Parent.this.hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    ReceivablesFragment_Parent.this.hideLoading();
                }

                @Override
                public void onSuccess(CommonData commonData) {
                    // Success here is checked against ApiCode.successCode, while the other
                    // requests in this class compare with "00".
                    if (commonData.getCode().equals(ApiCode.successCode)) {
                        HsyLifeMerchantList hsyLifeMerchantList =
                                GsonUtil.gsonToObject(commonData, HsyLifeMerchantList.class);
                        if (hsyLifeMerchantList.getLifeMerchants() != null &&
                                hsyLifeMerchantList.getLifeMerchants().size() > 0)
                            selectedLifeMerchant = (HsyLifeMerchant) hsyLifeMerchantList.getLifeMerchants().get(0);//保存区域默认选择第一个
                        else
                            ReceivablesFragment_Parent.this.showToast("定位失败，请重新定位！");
                    }
                }
            });
        } else {
            hideLoading();
            showToast("请开启定位，稍后重试！");
        }
    }

    /**
     * Sends no parameters; the server answers for the current session's account.
     */
    private void loadSettleCard() {
        NetWorks.QueryAccountSettleCard(null, getActivity(), new CommDataObserver<CommonData>
                (getActivity()) {
            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    settleCard = GsonUtil.gsonToObject(commonData,
                            QueryAccountSettleCard.class);
                }
            }
        });
    }

    /**
     * Each status maps to true only when it equals 1; any other value turns that channel's flag
     * off. For example, statuses 1, 0, 2 give true, false, false. Flags change only on response
     * code "00".
     */
    private void loadInsertLimits() {
        NetWorks.IsInsertUpperLimit(null, getActivity(), new CommDataObserver<CommonData>
                (getActivity()) {
            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    InsertLimit insertLimit = GsonUtil.gsonToObject(commonData, InsertLimit.class);
                    alipayLimitOn = insertLimit.getAlipayLimitStatus() == 1;
                    wxLimitOn = insertLimit.getWxLimitStatus() == 1;
                    posLimitOn = insertLimit.getPosLimitStatus() == 1;
                    unionAlipayLimitOn = insertLimit.getUnionAlipayLimitStatus() == 1;
                    unionPayLimitOn = insertLimit.getUnionPayLimitStatus() == 1;
                    unionWxLimitOn = insertLimit.getUnionWxLimitStatus() == 1;
                }
            }
        });
    }

    /**
     * 判断用户角色 企业认证状态,企业商户状态
     **/
    private boolean hasUnionpayQr = false;
    private boolean hasCompanyAuth = false;

    /**
     * Within this class, hasCompanyAuth is only ever set to true here, so once the 碰一碰 tab is
     * hidden it stays hidden for this fragment.
     */
    private void loadSupplyStatus() {
        NetRequests.getInstance().queryNeedSupplyStatus(getActivity(), new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object obj) {
                QueryNeedSupplyStatus queryNeedSupplyStatus = (QueryNeedSupplyStatus) obj;
                if (null != queryNeedSupplyStatus) {
                    if (queryNeedSupplyStatus.getCompanyUserAuthStatus().equals("2")) {//用户认证状态
                        hasCompanyAuth = true;
                        // Index 3 is the fourth tab, 碰一碰, because addTabs ran with hasCompanyAuth
                        // still false and added all four tabs.
                        tabHost.getTabWidget().getChildTabViewAt(3).setVisibility(View.GONE);
                    }
                    // True when a union-pay merchant is needed and its QR merchant status is "0",
                    // or whenever the status is "3". For example, need "0" with status "3" gives
                    // true, and need "1" with status "1" gives false.
                    if ((queryNeedSupplyStatus.getIsNeedUnionpay().equals("1") &&
                            queryNeedSupplyStatus.getUnionpayQrcodeChnMerStatus().equals
                                    ("0")) ||
                            queryNeedSupplyStatus.getUnionpayQrcodeChnMerStatus().equals
                                    ("3"))//云闪付二维码商户号状态
                        hasUnionpayQr = true;
                    else
                        hasUnionpayQr = false;
                }
            }
        });
    }

    /**
     * 判断是否弹出商圈选择框
     */
    private void loadSuggestAround() {
        // The response code is not checked. The flag is set from whatever the parsed body holds.
        NetWorks.QueryIsSuggestAroundMerch(null, getActivity(), new CommDataObserver<CommonData>
                (getActivity()) {
            @Override
            public void onSuccess(CommonData commonData) {
                IsSuggestAround isSuggestAround = GsonUtil.gsonToObject(commonData, IsSuggestAround.class);
                // Only the value 1 enables the prompt; any other value, including 0, disables it.
                suggestAroundMerch = isSuggestAround.getIsSuggestAroundMerch() == 1;
            }
        });
    }

    /**
     * 银联云闪付地址上报
     */
    private void addCupMerchant() {
        // Called from the location callback, once per usable fix, when hasUnionpayQr is true.
        HashMap<String, String> params = new HashMap<>();
        params.put("cityName", city);
        // Province, city and street address are joined with no separator. For example, 广东省 and 深圳市
        // followed by the street string form one address value.
        params.put("address", province + city + address);
        NetWorks.AddCupMer(params, getActivity(), new CommDataObserver<CommonData>(getActivity()) {
            @Override
            public void onCompleted() {
                // Loading is not shown or hidden here, so a concurrent area or merchant query
                // keeps its indicator.
            }

            @Override
            public void onSuccess(CommonData commonData) {
                commonData.getCode().equals("00");
            }
        });
    }
}
