/*
 * Home screen of the merchant app: an endlessly swiping image banner with indicator dots, today's
 * transaction totals, and a grid of entries that open other screens. When the view is first built
 * it looks up the merchant and then the verification status, which is stored in the static
 * checkStatus. Most entries are gated on that status through checkAndStart before the target
 * activity starts. Today's totals are fetched again on every resume. A once-per-app-version notice
 * dialog may appear while the view is built.
 */
package com.norrovan.good.collecting.silver.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.CountTransInfo;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.bean.QueryRiskValid;
import com.norrovan.good.collecting.silver.common.uitls.DateUtil;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.HtmlViewActivity;
import com.norrovan.good.collecting.silver.ui.activity.UseBooksActivity;
import com.norrovan.good.collecting.silver.ui.activity.UseNewContentActivity;
import com.norrovan.good.collecting.silver.ui.activity.UserAgreement1Activity;
import com.norrovan.good.collecting.silver.ui.activity.auth.AddCardInfoHandActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.OrderActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank.ReceivablesPayActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.BankCardMangerActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.MemberBuyActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos.DeviceListActivity;
import com.norrovan.good.collecting.silver.ui.activity.nfc.NfcMyShopListActivity;
import com.norrovan.good.collecting.silver.ui.view.dialog.NoticeDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    //认证status状态
    public static String checkStatus = "0";
    /**
     * Static and public, so it is shared by every instance and outlives this fragment; no code in
     * this class assigns it.
     */
    public static QueryRiskValid riskInfo;
    /**
     * Inflated once and reused, so the network lookups and the notice check in onCreateView run
     * only on the first view creation of this instance.
     */
    private View rootView;



    private ViewPager bannerPager;
    /**
     * One dot per banner image, indexed like bannerImages; onPageSelected recolours them.
     */
    private ImageView[] cycleViews;
    private ImageView dot;
    private ViewGroup pointContainer;

    /**
     * The three banner drawables; their order fixes which screen onBannerClick opens for each (0,
     * 1, 2).
     */
    private int[] bannerImages = new int[]{
            R.mipmap.home_banner9,
            R.mipmap.home_banner5,
            R.mipmap.home_banner7
    };

    /**
     * Sent as the "isMember" extra by startApplyActivity; nothing in this class changes it from 0.
     */
    private int memberFlag = 0;

    private TextView totalAmountView, totalCountView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView and queryRiskValid run only here, so returning to the fragment does not repeat
        // the dialogs or the status query.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
            initView(rootView);
            queryRiskValid();

        }

        // A reused view may still be attached to the container of an earlier view creation;
        // Android throws IllegalStateException when a view that already has a parent is added
        // again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing is recorded only while this fragment is actually showing, matching the same
        // check in onResume so start and end calls pair up.
        if (!isHidden() && getUserVisibleHint()) {
            AnalyticsHelper.endPage("首页");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            AnalyticsHelper.startPage("首页");
        }
        // Runs on every resume, not just the first, so returning from a payment screen refreshes
        // today's totals.
        loadTransInfo();
    }

    /**
     * The result is ignored; success of the merchant lookup only triggers the verification-status
     * query.
     */
    private void onRiskValidated(Object result) {
        querySupplyStatus();
    }

    private void queryRiskValid() {
        try {
            // The call goes to queryMerchantDetail despite this method's name; exceptions thrown
            // while starting the request are only printed, and the status query is then never
            // made.
            NetRequests.getInstance().queryMerchantDetail(getActivity(), result -> onRiskValidated(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View rootView) {
        // Must run after rootView is assigned, because initPoints reads the field rather than the
        // parameter.
        initPoints();
        bannerPager = (ViewPager) rootView.findViewById(R.id.guide_vp);
        bannerPager.setAdapter(new BannerAdapter(bannerImages));
        bannerPager.addOnPageChangeListener(this);

        // The adapter reports Integer.MAX_VALUE pages, so starting at 3 * 100 = 300 leaves 300
        // pages to swipe left; 300 % 3 = 0 shows the first image, matching the dot initPoints
        // styles as current.
        bannerPager.setCurrentItem(bannerImages.length * 100);

        // Show the version notice once per version unless it was turned off
        if(!NorroVanApplication.mSharedPref.getBoolean("sp_main_version_tips_login", false)){
            int loginVs = NorroVanApplication.mSharedPref.getInt("sp_main_version_login", 0);
            int nowVs = DateUtil.getVersionCode();
            // The stored version is written before the dialog opens, so any dismissal (confirm,
            // cancel or back) still counts as seen for this version.
            if(nowVs != loginVs){
                NorroVanApplication.mSharedPref.putInt("sp_main_version_login", nowVs);
                DialogHelper.showNoticeDialog(getActivity(), new NoticeDialog.NoticeListener() {
                    @Override
                    public void onNoMoreTips() {
                        NorroVanApplication.mSharedPref.putBoolean("sp_main_version_tips_login", true);
                    }

                    @Override
                    public void onConfirm() {
                        // This goes through the status gate, which at this point usually still
                        // sees "0" because the status query is asynchronous, unless an earlier
                        // query in this process already set the static field.
                        checkAndStart(NfcMyShopListActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }

        rootView.findViewById(R.id.home_get_mon).setOnClickListener(this);
        rootView.findViewById(R.id.home_jinrong).setOnClickListener(this);
        rootView.findViewById(R.id.home_baoxian).setOnClickListener(this);
        rootView.findViewById(R.id.home_device).setOnClickListener(this);

        rootView.findViewById(R.id.home_nfc).setOnClickListener(this);
        rootView.findViewById(R.id.home_withdrawcard).setOnClickListener(this);


        rootView.findViewById(R.id.pro_).setOnClickListener(this);
        rootView.findViewById(R.id.tan_).setOnClickListener(this);



        totalAmountView = (TextView) rootView.findViewById(R.id.total_int);
        totalCountView = (TextView) rootView.findViewById(R.id.total_num);
    }

    /**
     * Start and end dates are both today, so the counts cover the current calendar day only.
     */
    private void loadTransInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("transDateStart", DateUtil.getCurrentDate("yyyy-MM-dd"));
        map.put("transDateEnd", DateUtil.getCurrentDate("yyyy-MM-dd"));
        NetWorks.CountTransInfo(map, getContext(), new CommDataObserver<CommonData>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                // On a network error both totals fall back to zero; a reply whose code is not "00"
                // leaves the previous text unchanged.
                totalAmountView.setText("0.00");
                totalCountView.setText("0");
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    CountTransInfo countTransInfo = GsonUtil.gsonToObject(commonData, CountTransInfo.class);

                    // Each of the four channel amounts falls back to "0.00" when empty; a
                    // non-numeric string would make the BigDecimal constructor throw
                    // NumberFormatException.
                    BigDecimal amountQuateral = new BigDecimal(!StringUtils.isEmpty(countTransInfo.getQuicktotalAmount()) ? countTransInfo.getQuicktotalAmount() : "0.00");
                    BigDecimal amountPos = new BigDecimal(!StringUtils.isEmpty(countTransInfo.getPostotalAmount()) ? countTransInfo.getPostotalAmount() : "0.00");
                    BigDecimal amountQr = new BigDecimal(!StringUtils.isEmpty(countTransInfo.getQrcodetotalAmount()) ? countTransInfo.getQrcodetotalAmount() : "0.00");
                    BigDecimal amountNfc = new BigDecimal(!StringUtils.isEmpty(countTransInfo.getNfcConsumeTotalAmount()) ? countTransInfo.getNfcConsumeTotalAmount() : "0.00");

                    // BigDecimal keeps decimal scale, so "12.50" + "3.00" + "0.00" + "0.00" is
                    // shown as "15.50" rather than a float approximation.
                    BigDecimal amountAll = amountQuateral.add(amountPos).add(amountQr).add(amountNfc);
                    totalAmountView.setText(amountAll.toString());

                    // Same fallback for counts with "0"; for example counts "2", "1", "" and null
                    // give 2 + 1 + 0 + 0 = 3.
                    long countQuateral = Long.valueOf(!StringUtils.isEmpty(countTransInfo.getQuicktotalCount()) ? countTransInfo.getQuicktotalCount() : "0").longValue();
                    long countQr = Long.valueOf(!StringUtils.isEmpty(countTransInfo.getQrcodetotalCount()) ? countTransInfo.getQrcodetotalCount() : "0").longValue();
                    long countPos = Long.valueOf(!StringUtils.isEmpty(countTransInfo.getPostotalCount()) ? countTransInfo.getPostotalCount() : "0").longValue();
                    long countNfc = Long.valueOf(!StringUtils.isEmpty(countTransInfo.getNfcConsumeTotalCount()) ? countTransInfo.getNfcConsumeTotalCount() : "0").longValue();
                    long total = countQuateral + countQr + countPos + countNfc;
                    totalCountView.setText(total + "");
                }
            }
        });
    }

    /**
     * "0" (the initial value), "1" and "3" each block with a toast; any other value, including "2"
     * set by querySupplyStatus, opens the screen.
     */
    private void checkAndStart(Class<?> cls) {
        if (checkStatus.equals("0")) {
            showToast("请先实名认证!");
        } else if (checkStatus.equals("3")) {
            showToast("审核未通过!");
        } else if (checkStatus.equals("1")) {
            showToast("实名认证审核中!");
        } else {
            startApplyActivity(cls);
        }
    }

    /**
     * Every gated screen receives the same three extras, whatever the target class.
     */
    private void startApplyActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("isMember", memberFlag);
        intent.putExtra("titlename", "申请标签");
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    private void openUseBooks(String tag) {
        Intent intent = new Intent(getActivity(), UseBooksActivity.class);
        intent.putExtra("tag", tag);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Taps repeated too quickly on the same view id are dropped so a screen is not started
        // twice.
        if(com.norrovan.good.collecting.silver.common.uitls.ClickUtils.isFastClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.home_get_mon: {
                checkAndStart(ReceivablesPayActivity.class);
                break;
            }

            case R.id.home_baoxian: {
                checkAndStart(BankCardMangerActivity.class);
                break;
            }

            case R.id.home_jinrong: {
                checkAndStart(OrderActivity.class);
                break;
            }

            case R.id.home_device: {
                checkAndStart(DeviceListActivity.class);
                break;
            }


            case R.id.home_nfc: {
                checkAndStart(NfcMyShopListActivity.class);
                break;
            }
            case R.id.home_withdrawcard: {
                checkAndStart(MemberBuyActivity.class);
                break;
            }

            // The two guide entries open the same activity with tag "0" or "1" and skip the
            // verification gate.
            case R.id.pro_: {
                openUseBooks("0");
                break;
            }
            case R.id.tan_: {
                openUseBooks("1");
                break;
            }
        }
    }

    private void showIdCardDialog() {
        // On confirm this calls showLoading(true), which issues the queryRiskValid request.
        DialogHelper.showRightClickDialog(getActivity(), () -> onIdCardDialogConfirm());
    }

    private void onIdCardDialogConfirm() {
        showLoading(true);
    }

    /**
     * Public, and despite the name it shows nothing locally: it forwards the flag to the
     * queryRiskValid request.
     */
    public void showLoading(boolean isShow) {
        NetRequests.getInstance().queryRiskValid(getActivity(), isShow);
    }

    private void querySupplyStatus() {
        NetRequests.getInstance().queryNeedSupplyStatus(getActivity(), result -> {
            QueryNeedSupplyStatus status = (QueryNeedSupplyStatus) result;
            // Stored before any checks, so every later checkAndStart call uses the latest status
            // even if no dialog follows.
            checkStatus = status.getSupplyCheckStatus();
            // Only status "2" can raise prompts. The hand-held ID photo prompt and the expiring ID
            // prompt are checked independently, so both dialogs can appear together.
            if (status.getSupplyCheckStatus().equals("2")) {
                if (!StringUtils.isEmpty(status.getIsNeedSupplyHoldIdCardImg()) && status.getIsNeedSupplyHoldIdCardImg().equals("1")) {
                    DialogHelper.showDialogWithRightClick(getActivity(), "提示", "为不影响您的正常使用\n请在我的页面补全手持身份证照片", "取消", "立即补全", () -> openAddCardInfo());
                }

                // The ID prompt needs all three: info flag "0", expiry flag "1", and an ID check
                // status that is present but not "1".
                if (!StringUtils.isEmpty(status.getIsNeedPerfectInfo()) && status.getIsNeedPerfectInfo().equals("0")) {
                    if (!StringUtils.isEmpty(status.getIsIdCardNoSoonExpired()) && status.getIsIdCardNoSoonExpired().equals("1")) {
                        if (!StringUtils.isEmpty(status.getIdCardNoCheckStatus()) && !status.getIdCardNoCheckStatus().equals("1")) {
                            showIdCardDialog();
                        }
                    }
                }
            }
        });
    }

    private void openAddCardInfo() {
        // Reuses the gated launch path's extras but is called directly, so no status check happens
        // here.
        startApplyActivity(AddCardInfoHandActivity.class);
    }

    private void initPoints() {
        pointContainer = (ViewGroup) rootView.findViewById(R.id.guide_ll_point);
        cycleViews = new ImageView[bannerImages.length];
        for (int i = 0; i < bannerImages.length; i++) {
            dot = new ImageView(getActivity());
            // Layout parameters are in pixels: each dot is 40 by 6 with a 10 pixel right and
            // bottom margin.
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(40, 6);
            pointParams.setMargins(0, 0, 10, 10);
            dot.setLayoutParams(pointParams);
            cycleViews[i] = dot;
            // The first dot gets banner_nor because that is the drawable onPageSelected gives the
            // current page, and the pager starts on image 0.
            if (i == 0) {
                dot.setBackgroundResource(R.mipmap.banner_nor);
            } else {
                dot.setBackgroundResource(R.mipmap.banner_sel);
            }
            pointContainer.addView(cycleViews[i]);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Folds the virtual page into an image index; for example position 301 gives 301 % 3 = 1,
        // so the second dot becomes current.
        int selectPosition = position % bannerImages.length;
        int size = bannerImages.length;
        for (int i = 0; i < size; i++) {
            cycleViews[selectPosition].setBackgroundResource(R.mipmap.banner_nor);
            if (selectPosition != i) {
                cycleViews[i].setBackgroundResource(R.mipmap.banner_sel);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Serves the pages of the endless banner by mapping each virtual position onto mData with
     * modulo, building a fresh view per page.
     */
    class BannerAdapter extends PagerAdapter {
        int[] mData;

        public BannerAdapter(int[] data) {
            this.mData = data;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // A new view is built for every page; destroyItem removes it when the pager drops the
            // page.
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // picItem is captured for the click lambda so the handler knows which image was tapped
            // regardless of the virtual position.
            final int picItem = position % mData.length;
            int picId = mData[position % mData.length];
            // The drawable id is loaded through Glide as an Integer resource rather than decoded
            // directly.
            Glide.with(getActivity()).load(Integer.valueOf(picId)).into(view);
            view.setOnClickListener(v -> onBannerClick(picItem, v));
            // Insertion index 0 only affects child order in the container; the pager positions
            // pages itself.
            container.addView(view, 0);
            return view;
        }

        private void onBannerClick(int picItem, View v) {
            if(com.norrovan.good.collecting.silver.common.uitls.ClickUtils.isFastClick(v.getId())) return;
            // Each image index opens its own screen; an index outside 0 to 2 does nothing.
            if (picItem == 0) {
                Intent intent = new Intent(getActivity(), UserAgreement1Activity.class);
                intent.putExtra("type", "15");
                startActivity(intent);
            } else if (picItem == 1) {
                startActivity(new Intent(getActivity(), UseNewContentActivity.class)
                        .putExtra("title", "设备使用说明")
                        .putExtra("type", "1"));
            } else if (picItem == 2) {
                startActivity(new Intent(getActivity(), HtmlViewActivity.class)
                        .putExtra("title", "碰一碰使用说明")
                        .putExtra("url", "https://d.xiumi.us/stage/v5/3Lr4h/222618878"));
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A near-unbounded count lets the pager keep swiping in both directions around the
            // starting page set in initView.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }
    }
}
