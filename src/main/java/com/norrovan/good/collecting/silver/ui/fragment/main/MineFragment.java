/*
 * Runs the merchant's account screen, showing wallet amounts, review and report states, and
 * company name, and routing each tap to the matching page or request. Every resume starts a chain
 * of requests: refreshWallet, then refreshSupplyStatus in its success callback, then
 * refreshMerchantInfo in that one's, so each step sees what the previous one stored. The shared
 * state is supplyStatus and the static HomePageFragment.checkStatus, both written by
 * refreshSupplyStatus, and most click branches read them to decide whether to open a page, show a
 * toast or do nothing. Two side flows keep their own state: the contact flow fetches two phone
 * numbers, lists them and dials through a CALL_PHONE permission round trip using pendingPhone, and
 * the location flow fills areaName, which gates the area picker whose result is saved and reported
 * to the server.
 */
package com.norrovan.good.collecting.silver.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.MerchUpSpInfo;
import com.norrovan.good.collecting.silver.common.bean.QueryAccountWallet;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.DialogHelper;
import com.norrovan.good.collecting.silver.common.uitls.LocationHelper;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.MerchantCareerActivity;
import com.norrovan.good.collecting.silver.ui.activity.auth.AddCardInfoHandActivity;
import com.norrovan.good.collecting.silver.ui.activity.auth.MerchantAddNetFailActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.LifeAearActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.OrderActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.AboutActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.BankCardGActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.BankCardMangerActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.CreditAuthentAct;
import com.norrovan.good.collecting.silver.ui.activity.mine.MemberBuyActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.MemberBuyRecordActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.NoticesActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.SetActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos.MerchantInsertPosActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos69.CompanyAuthActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos69.CompanyInsertmf69Activity;
import com.norrovan.good.collecting.silver.ui.activity.mpos69.CompanyPosInsertInfoActivity;
import com.norrovan.good.collecting.silver.ui.activity.wallet.WalletDetailsActivity;
import com.norrovan.good.collecting.silver.ui.activity.wallet.WalletWithdrawalsDoingActivity;
import com.norrovan.good.collecting.silver.ui.view.dialog.ActionDialog;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的界面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached inflated tree; onCreateView reuses it so the bound views and the location helper are
     * created only once per fragment instance.
     */
    private View rootView;
    private TextView realNameText, nameTipsText, authRealNameText, totalIntText, refundStatusText, infoStatusText;
    private TextView totalNumText, memberTimeText, companyNameText, companyInfoText, companyInsertText;
    private ImageView mineInIcon, memberTypeIcon, memberBuyIcon, locationIcon, companyNameEditIcon;
    private RelativeLayout refundLayout, updateInfoLayout, handHoldCardLayout;
    /**
     * Null until the first refreshSupplyStatus response arrives; the company-auth branch of
     * onClick checks for that, but several other branches read it directly.
     */
    private QueryNeedSupplyStatus supplyStatus;
    private LocationHelper locationHelper;
    /**
     * Passed to MemberBuyActivity as the "isMember" extra.
     */
    private int memberFlag = 0;
    /**
     * areaName holds the province from the last good location fix and gates the area picker.
     * posReportStatus and posReportResult are written only when company auth status is "2" and are
     * read by checkNetInUpState to choose the company page.
     */
    private String areaName = "", posReportStatus = "", posReportResult = "", unionPayQrReportStatus = "", extraStatus = "", unionAlipayReportStatus= "" ;
    /**
     * Filled by requestUpSpInfo and requestTeamLeaderInfo; showCallDialog lists them in this
     * order.
     */
    private String upSpMobile, teamLeaderMobile;
    /**
     * Kept across the permission request so the number can be dialled from
     * onRequestPermissionsResult or onActivityResult after the user answers.
     */
    String pendingPhone; //待拨打的电话

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page only when the fragment is actually shown, mirroring the
        // condition in onResume so start and end calls stay paired.
        if (!isHidden() && getUserVisibleHint()) {
            AnalyticsHelper.endPage("我的");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind only on the first call; later calls return the same tree so field
        // references stay valid and initLocation is not run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            initViews(rootView);
            //初始化定位服务
            initLocation();
        }
        // A view can have only one parent, so the cached tree is detached from its previous
        // container; returning it still attached would make the container throw when it adds it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Looks up every view the screen updates and registers this fragment as the click listener, so
     * all taps are dispatched by view id in onClick.
     */
    private void initViews(View rootView) {
        companyNameText = rootView.findViewById(R.id.user_companyname);
        companyNameEditIcon = rootView.findViewById(R.id.user_companyname_edit);
        realNameText = rootView.findViewById(R.id.real_name);//姓名
        authRealNameText = rootView.findViewById(R.id.go_authrelname);//认证成功后隐藏
        authRealNameText.setOnClickListener(this);
        nameTipsText = rootView.findViewById(R.id.is_nametips);//认证成功后隐藏
        nameTipsText.setOnClickListener(this);
        mineInIcon = rootView.findViewById(R.id.mine_in);//认证成功后隐藏
        // Its visibility is set in refreshSupplyStatus: shown only when checkStatus is "2".
        locationIcon = rootView.findViewById(R.id.mine_location);//未认证时隐藏
        locationIcon.setOnClickListener(this);
        totalIntText=rootView.findViewById(R.id.total_int);//可提现金额
        totalNumText = rootView.findViewById(R.id.total_num);//提现中
        //会员
        memberTimeText = rootView.findViewById(R.id.tv_member_time);
        memberTypeIcon = rootView.findViewById(R.id.iv_member_type);
        memberBuyIcon = rootView.findViewById(R.id.iv_member_buy);
        memberBuyIcon.setOnClickListener(this);

        //消息
        rootView.findViewById(R.id.ok_submit).setOnClickListener(this);
        //提现
        rootView.findViewById(R.id.tixian).setOnClickListener(this);
        //会员记录
        rootView.findViewById(R.id.mine_member_record).setOnClickListener(this);
        // Routed in onClick to BankCardGActivity behind the review gate in checkAuthThenOpen.
        rootView.findViewById(R.id.mine_jie_m).setOnClickListener(this);
        //银行卡管理
        rootView.findViewById(R.id.mine_card_m).setOnClickListener(this);
        //我的-- 订单管理
        rootView.findViewById(R.id.mine_order_).setOnClickListener(this);
        //钱包明细
        rootView.findViewById(R.id.mine_order_withd).setOnClickListener(this);
        //设置
        rootView.findViewById(R.id.mine_set).setOnClickListener(this);
        //关于我们
        rootView.findViewById(R.id.mine_about).setOnClickListener(this);
        //联系上级
        rootView.findViewById(R.id.mine_link).setOnClickListener(this);
        //在线客服
        rootView.findViewById(R.id.mine_service).setOnClickListener(this);
        //手持信息照片补充
        rootView.findViewById(R.id.mine_handholdcard).setOnClickListener(this);

        //公司认证
        rootView.findViewById(R.id.mine_companyauth).setOnClickListener(this);
        //公司信息填写
        rootView.findViewById(R.id.mine_companyinsert).setOnClickListener(this);
        //信用卡认证
        rootView.findViewById(R.id.mine_credit_card).setOnClickListener(this);
        //公司名称编辑
        companyNameEditIcon.setOnClickListener(this);
        //完善资料
        refundLayout = rootView.findViewById(R.id.mine_fanxiqian);
        //资料照片
        updateInfoLayout = rootView.findViewById(R.id.mine_updateinfo);
        //手持信息照片补充
        handHoldCardLayout = rootView.findViewById(R.id.mine_handholdcard);
        // These rows start out listened; refreshSupplyStatus decides whether they are visible.
        refundLayout.setOnClickListener(this);
        updateInfoLayout.setOnClickListener(this);
        //完善资料状态
        refundStatusText = rootView.findViewById(R.id.tv_click_fanxiqian);
        //资料照片状态
        infoStatusText = rootView.findViewById(R.id.tv_click_info);
        companyInfoText = rootView.findViewById(R.id.tv_company_info);
        companyInsertText = rootView.findViewById(R.id.tv_company_insert);
        // refreshSupplyStatus enables these status texts only for the failed state, so a tap on
        // them reaches onClick only then and opens the page that shows the failure reason.
        refundStatusText.setOnClickListener(this);
        infoStatusText.setOnClickListener(this);
        companyInfoText.setOnClickListener(this);
        companyInsertText.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Same visibility condition as onPause, so analytics sees one start per end.
        if (!isHidden() && getUserVisibleHint()) {
            AnalyticsHelper.startPage("我的");
        }
        // Restarts the whole refresh chain (wallet, review status, merchant info) every time the
        // fragment resumes, so states changed on other pages show up when the user comes back.
        refreshWallet();
    }

    @Override
    public void onClick(View view) {
        // Per-view debounce: a repeated tap on the same id within ClickUtils' window is dropped
        // before any page or request starts.
        if (ClickUtils.isFastClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.go_authrelname://实名认证
            case R.id.is_nametips://未实名认证
                // Reads the static review status that refreshSupplyStatus writes; when it is empty
                // nothing happens. Status "3" opens the failure page with supplyStatus's check
                // remark, and any other value besides "1" and "2", such as "0", goes to
                // toggleLoading(false).
                if (!StringUtils.isEmpty(HomePageFragment.checkStatus)) {
                    if (HomePageFragment.checkStatus.equals("1")) {//审核中
                        showToast("资料审核中!");
                    } else if (HomePageFragment.checkStatus.equals("2")) {//审核完成
                        showToast("资料审核通过!");
                    } else if (HomePageFragment.checkStatus.equals("3")) {//审核失败
                        startActivity(new Intent(getActivity(), MerchantAddNetFailActivity.class).putExtra("info", supplyStatus.getCheckRemark()));
                    } else {
                        toggleLoading(false);
                    }
                }
                break;
            case R.id.iv_member_buy://购买会员
                // Opens the purchase page directly, with no review gate.
                startActivity(new Intent(getActivity(), MemberBuyActivity.class).putExtra("isMember", memberFlag));
                break;
            case R.id.tixian://提现--可提现金额
                // Gated: opens only when the review status is "2", otherwise shows the matching
                // toast.
                checkAuthThenOpen(WalletWithdrawalsDoingActivity.class);
                break;
            case R.id.ok_submit://我的---消息
                //消息
                openDeviceReport(NoticesActivity.class);
                break;
            case R.id.mine_member_record://会员记录
                startActivity(new Intent(getActivity(), MemberBuyRecordActivity.class));
                break;
            case R.id.mine_jie_m:
                checkAuthThenOpen(BankCardGActivity.class);
                break;
            case R.id.mine_card_m://我的--银行卡管理
                checkAuthThenOpen(BankCardMangerActivity.class);
                break;
            case R.id.mine_order_://我的--订单管理
                checkAuthThenOpen(OrderActivity.class);
                break;
            case R.id.mine_order_withd://我的--钱包明细
                checkAuthThenOpen(WalletDetailsActivity.class);
                break;
            case R.id.mine_handholdcard:
                checkAuthThenOpen(AddCardInfoHandActivity.class);
                break;
            case R.id.mine_set://我的--设置
                openDeviceReport(SetActivity.class);
                break;
            case R.id.mine_about://我的--关于我们
                openDeviceReport(AboutActivity.class);
                break;
            case R.id.mine_service:
                //初始化在线客服
                if (ApiCode.merchantInfo == null || StringUtils.isEmpty(ApiCode.merchantInfo.getMerchantNo())) {
                    refreshMerchantInfo();
                    showToast("请稍候再试！");
                    return;
                }
                AnalyticsHelper.recordCountEvent("appOnlineServer", "成功");
                openCustomerService();
                break;
            case R.id.mine_companyauth://公司认证
            case R.id.tv_company_info://公司认证
                // supplyStatus is still null before the first status response, so the company
                // branches cannot decide yet.
                if (supplyStatus == null) {
                    showToast("请稍候再试！");
                    break;
                }
                // Empty status and "0" both show the warning dialog and then go through the review
                // gate to CompanyAuthActivity. "1" and "2" deliberately do nothing. "3" opens the
                // failure page with the company remark and tag "company".
                if (!StringUtils.isEmpty(supplyStatus.getCompanyUserAuthStatus())){
                    if (supplyStatus.getCompanyUserAuthStatus().equals("0")) {
                        DialogHelper.showDialogWithRightClick(getActivity(), "提示", "商户认证完成后，快捷支付、碰一碰设备将暂时无法正常使用，请谨慎操作", "取消", "继续认证", () -> goCompanyAuthConfirm());
                    } else if (supplyStatus.getCompanyUserAuthStatus().equals("1")) {

                    } else if (supplyStatus.getCompanyUserAuthStatus().equals("2")){

                    } else if (supplyStatus.getCompanyUserAuthStatus().equals("3")){
                        startActivity(new Intent(getActivity(), MerchantAddNetFailActivity.class).putExtra("info", supplyStatus.getCompanyAuthCheckRemark()).putExtra("tag","company"));
                    }
                }else{
                    DialogHelper.showDialogWithRightClick(getActivity(), "提示", "商户认证完成后，快捷支付、碰一碰设备将暂时无法正常使用，请谨慎操作", "取消", "继续认证", () -> goCompanyAuth());
                }
                break;
            case R.id.mine_companyinsert://公司信息填写
            case R.id.tv_company_insert://公司信息填写
                // Which company page opens depends on the report fields cached by the last status
                // refresh.
                checkNetInUpState();
                break;
            case R.id.mine_credit_card://信用卡认证
                // Opened with no review gate.
                Intent intent=new Intent(getContext(), CreditAuthentAct.class);
                startActivity(intent);
                break;
            case R.id.mine_fanxiqian://完善资料
                // Perfect-info status "1" means a submission is under review, so only a toast
                // appears. Any other status opens MerchantCareerActivity with isAuth false.
                if (supplyStatus.getPerfectCheckStatus().equals("1")){
                    showToast("资料审核中!");
                }else{
                    Bundle bd=new Bundle();
                    bd.putBoolean("isAuth",false);
                    startActivity(new Intent(getActivity(),MerchantCareerActivity.class).putExtras(bd));
                }
                break;
            case R.id.mine_updateinfo:
                // Under review gives a toast; otherwise toggleLoading(true) runs the risk check
                // with the ID-card flag set.
                if (supplyStatus.getIdCardNoCheckStatus().equals("1")){
                    showToast("资料审核中!");
                }else{
                    toggleLoading(true);
                }
                break;
            case R.id.tv_click_fanxiqian:
                // The two status texts share the failure page and differ only in which description
                // they pass and in the tag, "fanxiqian" or "ziliao".
                startActivity(new Intent(getActivity(), MerchantAddNetFailActivity.class).putExtra("info", supplyStatus.getPerfectCheckDescribe()).putExtra("tag", "fanxiqian"));
                break;
            case R.id.tv_click_info:
                startActivity(new Intent(getActivity(), MerchantAddNetFailActivity.class).putExtra("info", supplyStatus.getIdCardNoCheckDescribe()).putExtra("tag", "ziliao"));
                break;
            case R.id.user_companyname_edit:
                //未填写过公司名称或者审核失败，可编辑公司名称
                String authStatus=supplyStatus.getCompanyUserAuthStatus();
                if(!StringUtils.isEmpty(authStatus)&&!authStatus.equals("0")&&!authStatus.equals("3")){
                    break;
                }

                // Both texts come from the merchant detail; if either is still empty the detail
                // has not loaded, so no reset is offered.
                if(StringUtils.isEmpty(companyNameText.getText().toString())||StringUtils.isEmpty(realNameText.getText().toString())){
                    break;
                }

                // On confirm, resetCompanyName fetches a token and then posts the default name
                // built from the real name.
                DialogHelper.showDialogWithRightClick(getActivity(), "提示", "系统将设置您的商户名称为默认商户名称", "取消", "确定", this::resetCompanyName);
                break;
            case R.id.mine_link://紧急情况联系上级
                // First tap: the numbers are not cached, so both are fetched in sequence and the
                // dialog opens from the second callback. Later taps open the dialog at once with
                // the cached numbers.
                if(!StringUtils.isEmpty(upSpMobile)){
                    //联系电话对话框
                    showCallDialog();
                }else{
                    requestUpSpInfo();
                }

                break;
            case R.id.mine_location:
                // The picker needs the current province; if there is no fix yet, location is
                // restarted and the user is told to retry.
                if(StringUtils.isEmpty(areaName)){
                    initLocation();
                    showToast("正在定位中，稍后重试！");
                    return;
                }
                Intent aearIntent = new Intent(getContext(), LifeAearActivity.class);
                aearIntent.putExtra("areaName",areaName);
                // Request code 102 is matched in onActivityResult, which saves the chosen area and
                // reports it to the server.
                startActivityForResult(aearIntent,102);
                break;
        }
    }

    private void resetCompanyName(){
        // Kept as a separate method so it can be passed as a method reference to the confirm
        // dialog.
        requestTokenAndUpdate();
    }

    /**
     * 跳转认证
     */
    private void goCompanyAuthConfirm() {
        // Called from the dialog's confirm button; the review gate still applies after the user
        // agrees.
        checkAuthThenOpen(CompanyAuthActivity.class);
    }

    /**
     * 跳转认证
     */
    private void goCompanyAuth() {
        checkAuthThenOpen(CompanyAuthActivity.class);
    }

    /**
     * 根据POS报备状态和报备结果选择进件页面
     */
    private void checkNetInUpState(){
        // Routing by POS report status: "0" or "3" opens MerchantInsertPosActivity. "1" or "2"
        // then looks at the combined result: "0" or "3" opens CompanyInsertmf69Activity, and
        // anything else opens CompanyPosInsertInfoActivity. Any other status opens nothing.
        // Example: status "2" with result "1" leads to CompanyPosInsertInfoActivity.
        if (!StringUtils.isEmpty(posReportStatus) && posReportStatus.equals("0") || posReportStatus.equals("3")) {
            checkAuthThenOpen(MerchantInsertPosActivity.class);
            return;
        }
        if (!StringUtils.isEmpty(posReportStatus) && posReportStatus.equals("1") || posReportStatus.equals("2")) {
            if (!StringUtils.isEmpty(posReportResult) && posReportResult.equals("0") || posReportResult.equals("3")) {
                checkAuthThenOpen(CompanyInsertmf69Activity.class);
                return;
            }
            checkAuthThenOpen(CompanyPosInsertInfoActivity.class);
        }
    }


    /**
     * Review gate used by most entries: only status "2" opens destClass, through openDeviceReport.
     * Example: "1" gives the in-review toast, "3" the not-passed toast, "0" the please-verify
     * toast, and an empty status asks the user to log in again.
     */
    private void checkAuthThenOpen(Class destClass) {
        if (!StringUtils.isEmpty(HomePageFragment.checkStatus)) {
            //审核状态：0：没认证过，1：审核中，2：审核通过，3：审核未通过
            if (HomePageFragment.checkStatus.equals("1")) {
                showToast("资料审核中!");
            }else if (HomePageFragment.checkStatus.equals("2")) {

                openDeviceReport(destClass);
            } else if (HomePageFragment.checkStatus.equals("3")) {
                showToast("审核未通过!");
            } else {
                showToast("请先实名认证!");
            }
        } else {
            showToast("请重新登录...");
        }
    }

    private void openDeviceReport(Class destClass) {
        // Every page opened through here, gated or not, receives the same "tag" extra.
        startActivity(new Intent(getActivity(), destClass).putExtra("tag", "设备报备"));
    }

    /**
     * 权限申请回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper interprets the answer to the request made in requestCallPermission; only
        // result 2 leads to dialling the number saved in pendingPhone.
        int result = PermissionHelper.getInstance(getContext()).handleRequestResult(getActivity(), requestCode, permissions, grantResults);
        switch (result) {
            case 2:
                dialPhone(pendingPhone);
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 打开在线客服
     */
    public void openCustomerService() {

        // Only onClick's customer-service branch calls this, and it has already checked that
        // merchantInfo and its merchant number are present. The phone number comes from shared
        // preferences and falls back to an empty string.
        String mobile = NorroVanApplication.mSharedPref.getString("user_mobile", "");
        Information information = new Information();
        information.setAppkey("YOUR_SOBOT_APP_KEY");
        information.setUid(ApiCode.merchantInfo.getMerchantNo());
        information.setUname(ApiCode.merchantInfo.getRealName());//用户姓名--商户姓名
        information.setRealname(ApiCode.merchantInfo.getRealName());//真实姓名
        information.setTel(mobile);//手机号
        information.setUseRobotVoice(false);//前端是否关闭机器人提示语音
        information.setInitModeType(3);//设置机器人模式(0:机器人模式;1:人工模式;2:断开模式;3:机器人模式和人工模式)
        information.setTranReceptionistFlag(1);//转人工的时候是否只转接到客服状态为接待状态的客服、默认为1(1：只转接到客服状态为接待状态的客服、0：根据分配规则转接)
        information.setSkillSetId("YOUR_SOBOT_SKILL_SET_ID");//技能组id
        // Hands the identity and routing settings to the chat SDK, which opens its own chat
        // screen.
        SobotApi.startSobotChat(getActivity(), information);
    }

    /**
     * Only forwards to NetRequests.queryRiskValid; the flag is true from the update-info row and
     * false from the real-name entry.
     */
    public void toggleLoading(boolean isIdCard) {
        NetRequests.getInstance().queryRiskValid(getActivity(), isIdCard);
    }

    //联系上级
    private void requestUpSpInfo(){
        // Errors thrown while building the request are printed and swallowed. A reply other than
        // "00" leaves upSpMobile empty, so the next tap on the contact row fetches again.
        try {
            NetWorks.MerchUpSpInfo(null, getContext(),new CommDataObserver<CommonData>(getActivity()){
                @Override
                public void onSuccess(CommonData o) {
                    if (o.getCode().equals("00")) {
                        MerchUpSpInfo spInfo=GsonUtil.gsonToObject(o,MerchUpSpInfo.class);
                        upSpMobile=spInfo.getMobile();
                        // Chained here so the team-leader request starts only after the superior's
                        // number is known; the dialog then needs both.
                        requestTeamLeaderInfo();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //紧急情况联系团队长
    private void requestTeamLeaderInfo(){
        try {
            NetWorks.GetYcTeamleaderInfo(null, getContext(),new CommDataObserver<CommonData>(getActivity()){
                @Override
                public void onSuccess(CommonData o) {
                    if (o.getCode().equals("00")) {
                        MerchUpSpInfo spInfo=GsonUtil.gsonToObject(o,MerchUpSpInfo.class);
                        // The reply is parsed into the same bean type as the superior's info, and
                        // only its mobile is used.
                        teamLeaderMobile=spInfo.getMobile();
                        // On the first contact tap this is where the choice dialog finally
                        // appears.
                        showCallDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页钱包信息
     */
    private void refreshWallet() {
        // First link of the refresh chain started by onResume.
        try {
            NetWorks.QueryAccountWallet(null, getContext(),new CommDataObserver<CommonData>(getActivity()){
                @Override
                public void onSuccess(CommonData o) {
                    if (o.getCode().equals("00")) {
                        //钱包帐户
                        QueryAccountWallet queryAccountWallet=GsonUtil.gsonToObject(o,QueryAccountWallet.class);
                        // Inner catch so that a failure while setting the amounts still lets the
                        // chain go on to refreshSupplyStatus.
                        try {
                            //可提现金额
                            totalIntText.setText(queryAccountWallet.getWalletTotalAmount());

                            //提现中
                            totalNumText.setText(queryAccountWallet.getWalletTotalWithdrawBalance());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Outside the code check, so the status refresh runs for any reply that
                    // reaches onSuccess, even when the wallet code is not "00".
                    refreshSupplyStatus();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 我的页面补充信息 信息审核
     */
    private void refreshSupplyStatus() {
        // Second link: stores the status bean and redraws the rows from it, then calls
        // refreshMerchantInfo.
        NetRequests.getInstance().queryNeedSupplyStatus(getActivity(), new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                supplyStatus = (QueryNeedSupplyStatus) data;
                // Writes the static shared with HomePageFragment, so the gate in checkAuthThenOpen
                // and the real-name click use this latest value.
                HomePageFragment.checkStatus = supplyStatus.getSupplyCheckStatus();
                // States "1", "3" and "0" show the verify prompt and hide location and membership;
                // "1" and "3" also set the prompt text. Only "2" shows the location icon and
                // evaluates the extra rows below.
                if(HomePageFragment.checkStatus.equals("1")){//审核中
                    nameTipsText.setVisibility(View.VISIBLE);
                    authRealNameText.setVisibility(View.VISIBLE);
                    mineInIcon.setVisibility(View.VISIBLE);
                    locationIcon.setVisibility(View.GONE);
                    authRealNameText.setText("审核中");
                    memberTimeText.setVisibility(View.GONE);
                    memberTypeIcon.setVisibility(View.GONE);
                    memberBuyIcon.setVisibility(View.GONE);
                }else if(HomePageFragment.checkStatus.equals("2")){//实名认证成功
                    nameTipsText.setVisibility(View.GONE);
                    authRealNameText.setVisibility(View.GONE);
                    mineInIcon.setVisibility(View.GONE);
                    locationIcon.setVisibility(View.VISIBLE);
                    // The hand-held photo row appears only when the flag is exactly "1"; an empty
                    // or other value hides it.
                    if (StringUtils.isEmpty(supplyStatus.getIsNeedSupplyHoldIdCardImg())){
                        handHoldCardLayout.setVisibility(View.GONE);
                    }else if (supplyStatus.getIsNeedSupplyHoldIdCardImg().equals("1")){
                        handHoldCardLayout.setVisibility(View.VISIBLE);
                    }else{
                        handHoldCardLayout.setVisibility(View.GONE);
                    }
                    // When the ID is about to expire ("1"), the update-info row is shown with its
                    // status, and the perfect-info row is evaluated only under ID status "2". Any
                    // other flag value hides the update-info row and evaluates the perfect-info
                    // row directly.
                    if (!StringUtils.isEmpty(supplyStatus.getIsIdCardNoSoonExpired())) {
                        if (supplyStatus.getIsIdCardNoSoonExpired().equals("1")) {
                            if (!StringUtils.isEmpty(supplyStatus.getIdCardNoCheckStatus())) {
                                if (supplyStatus.getIdCardNoCheckStatus().equals("0")) {
                                    updateInfoLayout.setVisibility(View.VISIBLE);
                                    infoStatusText.setVisibility(View.VISIBLE);
                                    infoStatusText.setText("未提交");
                                    // The status text is disabled in every state except "3", so
                                    // only a failure makes it clickable to open the reason page.
                                    infoStatusText.setEnabled(false);
                                } else if (supplyStatus.getIdCardNoCheckStatus().equals("1")) {
                                    updateInfoLayout.setVisibility(View.VISIBLE);
                                    infoStatusText.setVisibility(View.VISIBLE);
                                    infoStatusText.setText("审核中");
                                    infoStatusText.setEnabled(false);
                                } else if (supplyStatus.getIdCardNoCheckStatus().equals("2")) {
                                    updateInfoLayout.setVisibility(View.VISIBLE);
                                    infoStatusText.setVisibility(View.VISIBLE);
                                    infoStatusText.setText("未提交");
                                    infoStatusText.setEnabled(false);
                                    if (!StringUtils.isEmpty(supplyStatus.getIsNeedPerfectInfo())) {
                                        if (supplyStatus.getIsNeedPerfectInfo().equals("1")) {
                                            if (!StringUtils.isEmpty(supplyStatus.getPerfectCheckStatus())) {
                                                // Same mapping as the perfect-info block further
                                                // down: "0" and "2" show 未提交, "1" 审核中, "3" 审核失败 and
                                                // enabled. An unknown value leaves the row as it
                                                // was.
                                                if(supplyStatus.getPerfectCheckStatus().equals("0")){
                                                    refundLayout.setVisibility(View.VISIBLE);
                                                    refundStatusText.setVisibility(View.VISIBLE);
                                                    refundStatusText.setText("未提交");
                                                    refundStatusText.setEnabled(false);
                                                }else if(supplyStatus.getPerfectCheckStatus().equals("1")){
                                                    refundLayout.setVisibility(View.VISIBLE);
                                                    refundStatusText.setVisibility(View.VISIBLE);
                                                    refundStatusText.setText("审核中");
                                                    refundStatusText.setEnabled(false);
                                                }else if(supplyStatus.getPerfectCheckStatus().equals("2")){
                                                    refundLayout.setVisibility(View.VISIBLE);
                                                    refundStatusText.setVisibility(View.VISIBLE);
                                                    refundStatusText.setText("未提交");
                                                    refundStatusText.setEnabled(false);
                                                }else if(supplyStatus.getPerfectCheckStatus().equals("3")){
                                                    refundLayout.setVisibility(View.VISIBLE);
                                                    refundStatusText.setVisibility(View.VISIBLE);
                                                    refundStatusText.setText("审核失败");
                                                    refundStatusText.setEnabled(true);
                                                }

                                            }
                                        } else {
                                            // The perfect-info row is hidden only when the flag is
                                            // present and not "1"; an empty flag leaves its
                                            // visibility unchanged.
                                            refundLayout.setVisibility(View.GONE);
                                        }
                                    }
                                } else if (supplyStatus.getIdCardNoCheckStatus().equals("3")) {
                                    updateInfoLayout.setVisibility(View.VISIBLE);
                                    infoStatusText.setVisibility(View.VISIBLE);
                                    infoStatusText.setText("审核失败");
                                    infoStatusText.setEnabled(true);
                                }
                            }
                        } else {
                            updateInfoLayout.setVisibility(View.GONE);
                            if (!StringUtils.isEmpty(supplyStatus.getIsNeedPerfectInfo())) {
                                if (supplyStatus.getIsNeedPerfectInfo().equals("1")) {
                                    if (!StringUtils.isEmpty(supplyStatus.getPerfectCheckStatus())) {
                                        if(supplyStatus.getPerfectCheckStatus().equals("0")){
                                            refundLayout.setVisibility(View.VISIBLE);
                                            refundStatusText.setVisibility(View.VISIBLE);
                                            refundStatusText.setText("未提交");
                                            refundStatusText.setEnabled(false);
                                        }else if(supplyStatus.getPerfectCheckStatus().equals("1")){
                                            refundLayout.setVisibility(View.VISIBLE);
                                            refundStatusText.setVisibility(View.VISIBLE);
                                            refundStatusText.setText("审核中");
                                            refundStatusText.setEnabled(false);
                                        }else if(supplyStatus.getPerfectCheckStatus().equals("2")){
                                            refundLayout.setVisibility(View.VISIBLE);
                                            refundStatusText.setVisibility(View.VISIBLE);
                                            refundStatusText.setText("未提交");
                                            refundStatusText.setEnabled(false);
                                        }else if(supplyStatus.getPerfectCheckStatus().equals("3")){
                                            refundLayout.setVisibility(View.VISIBLE);
                                            refundStatusText.setVisibility(View.VISIBLE);
                                            refundStatusText.setText("审核失败");
                                            refundStatusText.setEnabled(true);
                                        }
                                    }
                                } else {
                                    refundLayout.setVisibility(View.GONE);
                                }
                            }

                        }

                        //公司信息，审核状态: 0:未审核，1:审核中，2:审核通过，3:审核未通过

                        if (!StringUtils.isEmpty(supplyStatus.getCompanyUserAuthStatus())) {
                            if (supplyStatus.getCompanyUserAuthStatus().equals("0")) {
                                companyInfoText.setText("未提交");
                            } else if (supplyStatus.getCompanyUserAuthStatus().equals("1")) {
                                companyInfoText.setText("审核中");
                            } else if (supplyStatus.getCompanyUserAuthStatus().equals("2")) {
                                companyInfoText.setText("审核通过");
                                rootView.findViewById(R.id.mine_companyinsert).setVisibility(View.GONE);
                                // Cached for checkNetInUpState; it is refreshed only on this
                                // branch, so a value from an earlier refresh stays if the status
                                // later changes.
                                posReportStatus = supplyStatus.getPosReportStatus();
                                if (posReportStatus.equals("0")) {
                                    companyInsertText.setText("未提交");
                                } else if (posReportStatus.equals("1") || posReportStatus.equals("2")) {
                                    unionAlipayReportStatus = supplyStatus.getCompanyUnionAlipayReportStatus();
                                    unionPayQrReportStatus = supplyStatus.getCompanyUnionPayQrCodeReportStatus();
                                    // The combined result is set only when both channels report
                                    // the same value. Example: Alipay "2" and QR "2" give result
                                    // "2", black text and 报备成功. Alipay "3" with QR "1" falls to
                                    // the mixed branch, showing 支付宝 报备失败 and leaving
                                    // posReportResult at its previous value.
                                    if (unionAlipayReportStatus.equals("0") && unionPayQrReportStatus.equals("0")) {
                                        posReportResult = "0";
                                        companyInsertText.setText("未报备");
                                    } else if (unionAlipayReportStatus.equals("1") && unionPayQrReportStatus.equals("1")) {
                                        posReportResult = "1";
                                        companyInsertText.setText("报备中");
                                    } else if (unionAlipayReportStatus.equals("2") && unionPayQrReportStatus.equals("2")) {
                                        posReportResult = "2";
                                        companyInsertText.setTextColor(getResources().getColor(R.color.text_black333));
                                        companyInsertText.setText("报备成功");
                                    } else if (unionAlipayReportStatus.equals("3") && unionPayQrReportStatus.equals("3")) {
                                        posReportResult = "3";
                                        companyInsertText.setText("报备失败");
                                    } else if (unionAlipayReportStatus.equals("4") && unionPayQrReportStatus.equals("4")) {
                                        posReportResult = "4";
                                        // Value "4" on both channels is shown with the same text
                                        // as "1" but kept as its own result.
                                        companyInsertText.setText("报备中");
                                    } else {
                                        StringBuffer sb = new StringBuffer();
                                        if (unionAlipayReportStatus.equals("3")) {
                                            sb.append("支付宝 ");
                                        }
                                        if (unionPayQrReportStatus.equals("3")) {
                                            sb.append("云闪付 ");
                                        }
                                        // In a mixed state with no failed channel, the text is
                                        // left as it was.
                                        if (sb.length() > 0) {
                                            companyInsertText.setText(sb + "报备失败");
                                        }
                                    }

                                } else if (posReportStatus.equals("3")) {
                                    companyInsertText.setText("POS报备失败");
                                }
                            } else if (supplyStatus.getCompanyUserAuthStatus().equals("3")) {
                                companyInfoText.setText("审核未通过");
                            }
                        }

                    }
                }else if(HomePageFragment.checkStatus.equals("3")){
                    nameTipsText.setVisibility(View.VISIBLE);
                    authRealNameText.setVisibility(View.VISIBLE);
                    mineInIcon.setVisibility(View.VISIBLE);
                    locationIcon.setVisibility(View.GONE);
                    authRealNameText.setText("未通过");
                    memberTimeText.setVisibility(View.GONE);
                    memberTypeIcon.setVisibility(View.GONE);
                    memberBuyIcon.setVisibility(View.GONE);
                }else if(HomePageFragment.checkStatus.equals("0")){
                    nameTipsText.setVisibility(View.VISIBLE);
                    authRealNameText.setVisibility(View.VISIBLE);
                    mineInIcon.setVisibility(View.VISIBLE);
                    locationIcon.setVisibility(View.GONE);
                    memberTimeText.setVisibility(View.GONE);
                    memberTypeIcon.setVisibility(View.GONE);
                    memberBuyIcon.setVisibility(View.GONE);
                }
                // Third link: runs after supplyStatus is stored, so the edit-icon logic can use
                // the company auth status.
                refreshMerchantInfo();
            }
        });
    }

    /**
     * 初始化商户信息
     */
    private void refreshMerchantInfo() {
        // The callback ignores its data argument and reads the shared ApiCode.merchantInfo
        // instead, doing nothing while that is null.
        NetRequests.getInstance().queryMerchantDetail(getActivity(), new NetRequests.DataCallback() {

            @Override
            public void onSuccess(Object data) {
                if (ApiCode.merchantInfo != null) {
                    if(supplyStatus != null){
                        //未填写过公司名称或者审核失败，可编辑公司名
                        String mStatus=supplyStatus.getCompanyUserAuthStatus();
                        // The edit icon is hidden when company auth is present and not "0" or "3",
                        // or when there is no company name. Without a status bean, only the
                        // company name decides.
                        if(!StringUtils.isEmpty(mStatus)&&!mStatus.equals("0")&&!mStatus.equals("3")){
                            companyNameEditIcon.setVisibility(View.GONE);
                        }else if(StringUtils.isEmpty(ApiCode.merchantInfo.getCompanyName())){
                            companyNameEditIcon.setVisibility(View.GONE);
                        }else{
                            companyNameEditIcon.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(StringUtils.isEmpty(ApiCode.merchantInfo.getCompanyName())){
                            companyNameEditIcon.setVisibility(View.GONE);
                        }else{
                            companyNameEditIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    companyNameText.setText(ApiCode.merchantInfo.getCompanyName());
                    // The name is trimmed before formatting; the same formatted name also feeds
                    // the default company name in updateMerchantBaseInfo.
                    realNameText.setText(StringUtils.formatName(ApiCode.merchantInfo.getRealName().trim()));
                }
            }
        });
    }

    //联系上级方案选择
    private void showCallDialog() {
        // Item order matches the callbacks: the first item dials the superior, the second dials
        // the team leader.
        DialogHelper.showListDialog(getActivity(), new String[]{upSpMobile,teamLeaderMobile}, new ActionDialog.ActionCallback() {
            @Override
            public void onFirstItem() {
                dialPhone(upSpMobile);
            }

            @Override
            public void onSecondItem() {
                dialPhone(teamLeaderMobile);
            }
        });
    }
    private void dialPhone(String phone) {
        // Saved before the permission check so the number survives the rationale dialog and the
        // permission request.
        pendingPhone = phone;
        int result = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        // Without CALL_PHONE, a rationale dialog is shown and the request is made only if the user
        // agrees; dialling resumes from a permission callback.
        if (result != PackageManager.PERMISSION_GRANTED) { //没有拨打电话权限
            //申请拨打电话权限
            PermissionHelper.getInstance(getContext()).showRationaleDialog((AppCompatActivity) getActivity(), "为了您正常使用拨打电话功能，请您允许店小友使用手机电话权限。", () -> requestCallPermission());
            return;
        }
        // ACTION_CALL places the call directly, with no dialer confirmation, which is why the
        // permission is required.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }
    private void requestCallPermission() {
        // The permission array comes from the helper; its answer comes back through
        // onRequestPermissionsResult.
        requestPermissions(PermissionHelper.getInstance(getContext()).permissions, 120);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of the area picker changes
        // nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 121: //拨打电话
                // Dials the number saved in pendingPhone.
                dialPhone(pendingPhone);
                break;
            case 102: //选择地区
                // The picked Area is saved in shared preferences under the merchant number, then
                // its name is sent to the server as cityName.
                Bundle bundle = data.getExtras();
                Area area = (Area) bundle.getSerializable("merchantAear");
                if (ApiCode.merchantInfo != null) {
                    NorroVanApplication.mSharedPref.putSerializable(ApiCode.merchantInfo.getMerchantNo(),area);
                }
                //上报商户所在城市
                updateMerchantLocation(area.getAreaName());
                break;
            default:
                break;
        }
    }


    /**
     * 更新商户所在位置信息
     */
    void updateMerchantLocation(String name) {
        // Builds a one-entry map and posts it. A success toast appears only for code "00", and the
        // loading view is hidden in onCompleted whatever the code.
        HashMap<String, String> map = new HashMap<>();
        map.put("cityName", name);
        NetWorks.MposMerchantLocation(map, getActivity(), new CommDataObserver<CommonData>(getActivity()) {
            @Override
            public void onSuccess(CommonData o) {
                if (o.getCode().equals("00")) {
                    MineFragment.this.showToast("定位成功");
                }
            }

            @Override
            public void onCompleted() {
                MineFragment.this.hideLoading();
            }
        });
    }


    /**
     * 获取token
     */
    private void requestTokenAndUpdate() {
        // The progress message stays up until onTokenReceived hides it; "36" is passed through to
        // getToken unchanged.
        showLoadingMessage("正在提交...");
        NetRequests.getInstance().getToken(getActivity(), "36", data -> onTokenReceived(data));
    }

    /**
     * 获取token后更新商户基本信息
     */
    private void onTokenReceived(Object data) {
        // This loading view is hidden first, because updateMerchantBaseInfo shows its own right
        // after.
        hideLoading();
        Token token = (Token) data;
        updateMerchantBaseInfo(token.getToken());
    }


    private void updateMerchantBaseInfo(String token) {
        try {
            showLoading();
            // Both the name and the abbreviation become "商户_" followed by the formatted real name.
            // Example: a formatted name X is sent as "商户_X" in both fields, together with the
            // stored email.
            String realname=StringUtils.formatName(ApiCode.merchantInfo.getRealName());
            Map<String, String> map = new HashMap<>();
            map.put("token", token);
            map.put("companyName","商户_"+realname);
            map.put("companyAbbr", "商户_"+realname);
            map.put("email", ApiCode.merchantInfo.getEmail());
            NetWorks.AppMerchantBaseInfoEdit(map, getActivity(), new CommDataObserver<CommonData>(getActivity()) {
                @Override
                public void onSuccess(CommonData o) {
                    if (o.getCode().equals("00")) {
                        // On success, the merchant info is reloaded so the new name and the
                        // edit-icon state are redrawn.
                        refreshMerchantInfo();
                        MineFragment.this.showToast("修改成功！");
                    }
                    // Loading is hidden for any reply that reaches onSuccess, not only for "00".
                    MineFragment.this.hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化定位服务
     */
    private void initLocation() {
        // Each call stops the previous helper and replaces locationHelper with a new instance.
        // Results always arrive through onLocationResult.
        if (locationHelper != null) locationHelper.stop();
        locationHelper = new LocationHelper(getActivity(), bdLocation -> onLocationResult(bdLocation));

    }

    /**
     * Handles each location callback. Null is ignored, any type other than the three error types
     * counts as a fix, and each error type gets its own toast.
     */
    private void onLocationResult(BDLocation location) {
        if (location == null) {
            return;
        }
        if (location.getLocType() != BDLocation.TypeServerError
                && location.getLocType() != BDLocation.TypeNetWorkException
                && location.getLocType() != BDLocation.TypeCriteriaException) {
            // A fix is used only when it carries a city name, but it is the province that is
            // stored in areaName and later sent to the area picker.
            if (!StringUtils.isEmpty(location.getCity())) {
                try {

                    areaName = location.getProvince();
                    if (!StringUtils.isEmpty(areaName)) {
                        // locate() is called again on the helper each time a fix brings a
                        // non-empty province.
                        locationHelper.locate();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (location.getLocType() == BDLocation.TypeServerError) {
            // Posted to the UI thread because the toasts touch views.
            getActivity().runOnUiThread(() -> onLocationServerError());
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            getActivity().runOnUiThread(() -> onNetworkLocationError());
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            getActivity().runOnUiThread(() -> onNoLocationData());
        }
    }


    /**
     * Each error handler shows one fixed toast; none of them retries or clears areaName, so an
     * earlier province stays usable.
     */
    private void onLocationServerError() {
        showToast("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
    }

    private void onNetworkLocationError() {
        showToast("网络不同导致定位失败，请检查网络是否通畅");
    }

    private void onNoLocationData() {
        showToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
    }

}
