package com.norrovan.good.collecting.silver.threelib.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.bean.AppHsyMerchantMsgValidBean;
import com.norrovan.good.collecting.silver.common.bean.AppHsyMerchantRegBean;
import com.norrovan.good.collecting.silver.common.bean.BaseNetCode;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.GetClientPrivateKeyBean;
import com.norrovan.good.collecting.silver.common.bean.TokenBean;
import com.norrovan.good.collecting.silver.common.bean.params.CompanyAuthAddInfo;
import com.norrovan.good.collecting.silver.common.bean.params.MerchantAddInfo;
import com.norrovan.good.collecting.silver.common.bean.NfcAddShopInfo;
import com.norrovan.good.collecting.silver.common.bean.MerchantDetailBean;
import com.norrovan.good.collecting.silver.common.bean.MerchantMCCBean;
import com.norrovan.good.collecting.silver.common.bean.ProtocolPayBean;
import com.norrovan.good.collecting.silver.common.bean.QrCodeSweptBean;
import com.norrovan.good.collecting.silver.common.bean.QueryTransRecordBean;
import com.norrovan.good.collecting.silver.common.bean.QueryTransStatusBean;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPackBean;
import com.norrovan.good.collecting.silver.common.bean.QueryWalletFlowBean;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.threelib.retrofit.sm2.SMEncrypt;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * The app's client of its server. Every call is a form POST to {server}/{method name}; the reply
 * is JSON {code, message, data}. Requests run on the io scheduler, replies reach the observer on
 * the main thread. After the key exchange each request carries the header X-Client-Key (the SM3
 * digest of the client key), and after login X-Session-Id (the session from the login reply).
 * The server address is the system property norrovan.server.url, else the string server_url.
 */
public class NetWorks {
    private static final Gson GSON = new Gson();
    private static Api api;
    private static String apiUrl;

    interface Api {
        @FormUrlEncoded
        @POST("{name}")
        Observable<JsonElement> post(@Path("name") String name, @FieldMap Map<String, String> params);
    }

    private static synchronized Api api(Context context) {
        String url = System.getProperty("norrovan.server.url");
        if (url == null || url.isEmpty()) {
            Context c = context != null ? context : NorroVanApplication.getInstance();
            url = c.getString(R.string.server_url);
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if (api == null || !url.equals(apiUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        if (ApiCode.clientKey != null && !ApiCode.clientKey.isEmpty()) {
                            request.header("X-Client-Key", SMEncrypt.SM3(ApiCode.clientKey));
                        }
                        if (ApiCode.userInfo != null && ApiCode.userInfo.getSessionId() != null) {
                            request.header("X-Session-Id", ApiCode.userInfo.getSessionId());
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Api.class);
            apiUrl = url;
        }
        return api;
    }

    private static <T> void post(String name, Map<String, String> params, Context context, final Class<T> type, Observer<? super T> observer) {
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        api(context).post(name, form)
                .map(json -> GSON.fromJson(json, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    // ---- start and sign-in ----

    public static void GetClientPrivateKey(Map<String, String> params, Observer<GetClientPrivateKeyBean> observer) {
        post("GetClientPrivateKey", params, null, GetClientPrivateKeyBean.class, observer);
    }

    public static void AppEnvironmentalDetection(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AppEnvironmentalDetection", params, context, CommonData.class, observer);
    }

    public static void AppTestLicense(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AppTestLicense", params, context, CommonData.class, observer);
    }

    public static void FindNewestVersion(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("FindNewestVersion", params, context, CommonData.class, observer);
    }

    public static void GetDxyTokenForLogin(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("GetDxyTokenForLogin", params, context, CommonData.class, observer);
    }

    public static void AppHsyMerchLogin(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AppHsyMerchLogin", params, context, CommonData.class, observer);
    }

    public static void MerchantLoginMsgValid(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MerchantLoginMsgValid", params, context, CommonData.class, observer);
    }

    public static void AppHsyMerchantValidateMsg(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AppHsyMerchantValidateMsg", params, context, CommonData.class, observer);
    }

    public static void AppHsyMerchantValidateMsg(Map<String, String> params, Observer<BaseNetCode> observer) {
        post("AppHsyMerchantValidateMsg", params, null, BaseNetCode.class, observer);
    }

    public static void AppHsyMerchantMsgValid(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AppHsyMerchantMsgValid", params, context, CommonData.class, observer);
    }

    public static void AppHsyMerchantMsgValid(Map<String, String> params, Observer<AppHsyMerchantMsgValidBean> observer) {
        post("AppHsyMerchantMsgValid", params, null, AppHsyMerchantMsgValidBean.class, observer);
    }

    public static void AppHsyMerchantPwdReSet(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AppHsyMerchantPwdReSet", params, context, CommonData.class, observer);
    }

    public static void AppHsyMerchantPwdReSet(Map<String, String> params, Observer<BaseNetCode> observer) {
        post("AppHsyMerchantPwdReSet", params, null, BaseNetCode.class, observer);
    }

    public static void AppHsyMerchantReg(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AppHsyMerchantReg", params, context, CommonData.class, observer);
    }

    public static void AppHsyMerchantReg(Map<String, String> params, Observer<AppHsyMerchantRegBean> observer) {
        post("AppHsyMerchantReg", params, null, AppHsyMerchantRegBean.class, observer);
    }

    public static void SetLoginGesturePwd(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("SetLoginGesturePwd", params, context, CommonData.class, observer);
    }

    public static void ActiveDepositSearch(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ActiveDepositSearch", params, context, CommonData.class, observer);
    }

    // ---- shared: merchant details, tokens, addresses, risk, reference lists ----

    public static void MerchantDetail(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MerchantDetail", params, context, CommonData.class, observer);
    }

    public static void MerchantDetail(Map<String, String> params, Observer<MerchantDetailBean> observer) {
        post("MerchantDetail", params, null, MerchantDetailBean.class, observer);
    }

    public static void GetToken(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("GetToken", params, context, CommonData.class, observer);
    }

    public static void QueryNeedSupplyStatus(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryNeedSupplyStatus", params, context, CommonData.class, observer);
    }

    public static void QueryRiskValid(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryRiskValid", params, context, CommonData.class, observer);
    }

    public static void ListQkUserAddress(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ListQkUserAddress", params, context, CommonData.class, observer);
    }

    public static void QueryAccountSettleCard(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryAccountSettleCard", params, context, CommonData.class, observer);
    }

    public static void QueryAccountWallet(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryAccountWallet", params, context, CommonData.class, observer);
    }

    public static void QueryMerchantPayPwdStatus(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryMerchantPayPwdStatus", params, context, CommonData.class, observer);
    }

    public static void QueryTransStatus(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryTransStatus", params, context, CommonData.class, observer);
    }

    public static void QueryTransStatus(Map<String, String> params, Observer<QueryTransStatusBean> observer) {
        post("QueryTransStatus", params, null, QueryTransStatusBean.class, observer);
    }

    public static void GetUndersignCardPack(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("GetUndersignCardPack", params, context, CommonData.class, observer);
    }

    public static void GetUndersignCardPack(Map<String, String> params, Observer<UndersignCardPackBean> observer) {
        post("GetUndersignCardPack", params, null, UndersignCardPackBean.class, observer);
    }

    public static void MerchantReSignSms(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MerchantReSignSms", params, context, CommonData.class, observer);
    }

    public static void MerchantReSign(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MerchantReSign", params, context, CommonData.class, observer);
    }

    public static void MposMerchantLocation(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MposMerchantLocation", params, context, CommonData.class, observer);
    }

    public static void MerchUpSpInfo(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MerchUpSpInfo", params, context, CommonData.class, observer);
    }

    public static void IsInsertUpperLimit(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("IsInsertUpperLimit", params, context, CommonData.class, observer);
    }

    public static void AddCupMer(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AddCupMer", params, context, CommonData.class, observer);
    }

    public static void MccSel(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MccSel", params, context, CommonData.class, observer);
    }

    public static void MccSel(Map<String, String> params, Observer<MerchantMCCBean> observer) {
        post("MccSel", params, null, MerchantMCCBean.class, observer);
    }

    public static void TerminalList(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("TerminalList", params, context, CommonData.class, observer);
    }

    public static void FindMcc(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("FindMcc", params, context, CommonData.class, observer);
    }

    public static void ProvinceListAll(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ProvinceListAll", params, context, CommonData.class, observer);
    }

    public static void CityListAll(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("CityListAll", params, context, CommonData.class, observer);
    }

    public static void BankTypeListAll(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("BankTypeListAll", params, context, CommonData.class, observer);
    }

    public static void SubBankList(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("SubBankList", params, context, CommonData.class, observer);
    }

    public static void listCareerAll(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("listCareerAll", params, context, CommonData.class, observer);
    }

    // ---- main screen, home page, collecting ----

    public static void CountTransInfo(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("CountTransInfo", params, context, CommonData.class, observer);
    }

    public static void QueryTransRecord(Map<String, String> params, Observer<QueryTransRecordBean> observer) {
        post("QueryTransRecord", params, null, QueryTransRecordBean.class, observer);
    }

    public static void GenerateQRCode(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("GenerateQRCode", params, context, CommonData.class, observer);
    }

    public static void AliPayMainSweepConsume(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AliPayMainSweepConsume", params, context, CommonData.class, observer);
    }

    public static void WxPayMainSweepConsume(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("WxPayMainSweepConsume", params, context, CommonData.class, observer);
    }

    public static void QueryIsSuggestAroundMerch(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryIsSuggestAroundMerch", params, context, CommonData.class, observer);
    }

    public static void GetHsyLifeMerchants(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("GetHsyLifeMerchants", params, context, CommonData.class, observer);
    }

    public static void AreaSearch(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AreaSearch", params, context, CommonData.class, observer);
    }

    public static void RaletedProvinceList(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("RaletedProvinceList", params, context, CommonData.class, observer);
    }

    public static void ParamterUpdate(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ParamterUpdate", params, context, CommonData.class, observer);
    }

    public static void MposSignIn(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MposSignIn", params, context, CommonData.class, observer);
    }

    public static void MposConsume(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MposConsume", params, context, CommonData.class, observer);
    }

    public static void QueryScanCode(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryScanCode", params, context, CommonData.class, observer);
    }

    public static void ScanCodeConsume(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ScanCodeConsume", params, context, CommonData.class, observer);
    }

    public static void ProtocolPay(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ProtocolPay", params, context, CommonData.class, observer);
    }

    // ---- wallet ----

    public static void QueryWithdrawDepositLimit(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryWithdrawDepositLimit", params, context, CommonData.class, observer);
    }

    public static void WithdrawalFeeCalculation(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("WithdrawalFeeCalculation", params, context, CommonData.class, observer);
    }

    public static void WithdrawDeposit(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("WithdrawDeposit", params, context, CommonData.class, observer);
    }

    public static void QueryWithdrawDepositRecord(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryWithdrawDepositRecord", params, context, CommonData.class, observer);
    }

    public static void QueryWalletFlow(Map<String, String> params, Observer<QueryWalletFlowBean> observer) {
        post("QueryWalletFlow", params, null, QueryWalletFlowBean.class, observer);
    }

    // ---- mine, settings, notices ----

    public static void MerchLogout(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MerchLogout", params, context, CommonData.class, observer);
    }

    public static void MerchantCancel(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MerchantCancel", params, context, CommonData.class, observer);
    }

    public static void AppHsyMerchantPwdEdit(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AppHsyMerchantPwdEdit", params, context, CommonData.class, observer);
    }

    public static void UpdateMerchantPayPwd(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("UpdateMerchantPayPwd", params, context, CommonData.class, observer);
    }

    public static void AppMerchantMobileEdit(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AppMerchantMobileEdit", params, context, CommonData.class, observer);
    }

    public static void AppMerchantBaseInfoEdit(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AppMerchantBaseInfoEdit", params, context, CommonData.class, observer);
    }

    public static void FindHsyAnnounce(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("FindHsyAnnounce", params, context, CommonData.class, observer);
    }

    public static void GetYcTeamleaderInfo(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("GetYcTeamleaderInfo", params, context, CommonData.class, observer);
    }

    public static void HsyPayPwdSetting(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("HsyPayPwdSetting", params, context, CommonData.class, observer);
    }

    // ---- onboarding ----

    public static void OcrMatchIdentityForServerProvider(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("OcrMatchIdentityForServerProvider", params, context, CommonData.class, observer);
    }

    public static void OcrBankCardForServerProvider(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("OcrBankCardForServerProvider", params, context, CommonData.class, observer);
    }

    public static void SaveLivenessForMerch(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("SaveLivenessForMerch", params, context, CommonData.class, observer);
    }

    public static void HoldIdCardImgSupply(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("HoldIdCardImgSupply", params, context, CommonData.class, observer);
    }

    public static void AppMerchantInfoSupply(MerchantAddInfo info, String token, Context context, Observer<CommonData> observer) {
        post("AppMerchantInfoSupply", form(info, token), context, CommonData.class, observer);
    }

    public static void AppMerchantInfoManualSupply(MerchantAddInfo info, String token, Context context, Observer<CommonData> observer) {
        post("AppMerchantInfoManualSupply", form(info, token), context, CommonData.class, observer);
    }

    public static void MerInfoSupply(MerchantAddInfo info, String token, Context context, Observer<CommonData> observer) {
        post("MerInfoSupply", form(info, token), context, CommonData.class, observer);
    }

    public static void AppMerchantIdCardExpiredModify(MerchantAddInfo info, String token, Context context, Observer<CommonData> observer) {
        post("AppMerchantIdCardExpiredModify", form(info, token), context, CommonData.class, observer);
    }

    public static void appMerchantIdCardExpiredManualSupply(MerchantAddInfo info, String token, Context context, Observer<CommonData> observer) {
        post("appMerchantIdCardExpiredManualSupply", form(info, token), context, CommonData.class, observer);
    }

    public static void CompanyUserAuth(CompanyAuthAddInfo info, Context context, Observer<CommonData> observer) {
        post("CompanyUserAuth", form(info, null), context, CommonData.class, observer);
    }

    // The county level and the risk-checked lists of MerchantAearMoreActivity, the area picker of CompanyAuthActivity.
    /** A details bean as form fields: text fields as they are, lists and nested beans as JSON. */
    private static Map<String, String> form(Object bean, String token) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(bean).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        if (token != null) {
            params.put("token", token);
        }
        return params;
    }

    // ---- cards and membership ----

    public static void AppMerchantSettlementCardEdit(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AppMerchantSettlementCardEdit", params, context, CommonData.class, observer);
    }

    public static void QueryAccountBankCardRecord(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryAccountBankCardRecord", params, context, CommonData.class, observer);
    }

    public static void queryCardBinInfo(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("queryCardBinInfo", params, context, CommonData.class, observer);
    }

    public static void UndersignSMS(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("UndersignSMS", params, context, CommonData.class, observer);
    }

    public static void Undersign(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("Undersign", params, context, CommonData.class, observer);
    }

    public static void merchantNonSelfSignSms(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("merchantNonSelfSignSms", params, context, CommonData.class, observer);
    }

    public static void merchantNonSelfSign(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("merchantNonSelfSign", params, context, CommonData.class, observer);
    }

    public static void MerchantUnSignCard(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MerchantUnSignCard", params, context, CommonData.class, observer);
    }

    public static void listQkUserNonSelfBankCard(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("listQkUserNonSelfBankCard", params, context, CommonData.class, observer);
    }

    public static void MemberCardTypeQuery(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MemberCardTypeQuery", params, context, CommonData.class, observer);
    }

    public static void WithdrawMemberBuy(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("WithdrawMemberBuy", params, context, CommonData.class, observer);
    }

    public static void OrderStatusQuery(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("OrderStatusQuery", params, context, CommonData.class, observer);
    }

    public static void buyRecordQuery(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("buyRecordQuery", params, context, CommonData.class, observer);
    }

    // ---- card readers and terminals ----

    public static void ApplyList(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ApplyList", params, context, CommonData.class, observer);
    }

    public static void BindTerminal(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("BindTerminal", params, context, CommonData.class, observer);
    }

    public static void ReplaceBind(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ReplaceBind", params, context, CommonData.class, observer);
    }

    public static void HsyMerchantSessionIdObtainValidateInfo(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("HsyMerchantSessionIdObtainValidateInfo", params, context, CommonData.class, observer);
    }

    public static void ReplaceApply(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ReplaceApply", params, context, CommonData.class, observer);
    }

    public static void ReplaceApplyList(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ReplaceApplyList", params, context, CommonData.class, observer);
    }

    public static void AddChannelMerchant(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AddChannelMerchant", params, context, CommonData.class, observer);
    }

    public static void MerchantUnionCompanyReport(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MerchantUnionCompanyReport", params, context, CommonData.class, observer);
    }

    public static void MerchantUnionCompanyReportAdd(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MerchantUnionCompanyReportAdd", params, context, CommonData.class, observer);
    }

    // ---- NFC shops and payment channels ----

    public static void CheckQrcMerStatus(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("CheckQrcMerStatus", params, context, CommonData.class, observer);
    }

    public static void QrCodeStatusOpt(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QrCodeStatusOpt", params, context, CommonData.class, observer);
    }

    public static void AddQrcMerchantNeedInfo(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AddQrcMerchantNeedInfo", params, context, CommonData.class, observer);
    }

    public static void AddQrcMerchant(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AddQrcMerchant", params, context, CommonData.class, observer);
    }

    public static void SendSms(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("SendSms", params, context, CommonData.class, observer);
    }

    public static void QueryProvinceList(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryProvinceList", params, context, CommonData.class, observer);
    }

    public static void QueryCityList(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryCityList", params, context, CommonData.class, observer);
    }

    public static void QueryMcc(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryMcc", params, context, CommonData.class, observer);
    }

    public static void QuerySubMcc(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QuerySubMcc", params, context, CommonData.class, observer);
    }

    public static void ApplyNfcList(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ApplyNfcList", params, context, CommonData.class, observer);
    }

    public static void ListNfcStoreName(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ListNfcStoreName", params, context, CommonData.class, observer);
    }

    public static void NfcStoreListChain(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("NfcStoreListChain", params, context, CommonData.class, observer);
    }

    public static void CancelNfcStoreName(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("CancelNfcStoreName", params, context, CommonData.class, observer);
    }

    public static void stopIndirectShop(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("stopIndirectShop", params, context, CommonData.class, observer);
    }

    public static void AddNfcStoreNameChain(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AddNfcStoreNameChain", params, context, CommonData.class, observer);
    }

    public static void EditNfcStoreName(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("EditNfcStoreName", params, context, CommonData.class, observer);
    }

    public static void QueryProvinceListChain(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryProvinceListChain", params, context, CommonData.class, observer);
    }

    public static void QueryCityListChain(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("QueryCityListChain", params, context, CommonData.class, observer);
    }

    public static void CityListAllRisk(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("CityListAllRisk", params, context, CommonData.class, observer);
    }

    public static void CountyListAll(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("CountyListAll", params, context, CommonData.class, observer);
    }

    public static void CountyListAllRisk(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("CountyListAllRisk", params, context, CommonData.class, observer);
    }

    public static void FindWxTowClass(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("FindWxTowClass", params, context, CommonData.class, observer);
    }

    public static void FindWxThreeClass(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("FindWxThreeClass", params, context, CommonData.class, observer);
    }

    public static void WxInsert(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("WxInsert", params, context, CommonData.class, observer);
    }

    public static void FindAlipayClass(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("FindAlipayClass", params, context, CommonData.class, observer);
    }

    public static void AlipayInsert(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AlipayInsert", params, context, CommonData.class, observer);
    }

    public static void MerchantUnionReport(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("MerchantUnionReport", params, context, CommonData.class, observer);
    }

    public static void Apply(NfcAddShopInfo info, Context context, Observer<CommonData> observer) {
        post("Apply", form(info), context, CommonData.class, observer);
    }

    public static void ApplyChain(NfcAddShopInfo info, Context context, Observer<CommonData> observer) {
        post("ApplyChain", form(info), context, CommonData.class, observer);
    }

    public static void AddNfcStoreName(NfcAddShopInfo info, Context context, Observer<CommonData> observer) {
        post("AddNfcStoreName", form(info), context, CommonData.class, observer);
    }

    public static void AddQkUserAddress(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("AddQkUserAddress", params, context, CommonData.class, observer);
    }

    public static void EditQkUserAddress(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("EditQkUserAddress", params, context, CommonData.class, observer);
    }

    public static void DeleteQkUserAddress(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("DeleteQkUserAddress", params, context, CommonData.class, observer);
    }

    public static void ApplyTerminal(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("ApplyTerminal", params, context, CommonData.class, observer);
    }

    public static void TerminalModelList(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("TerminalModelList", params, context, CommonData.class, observer);
    }

    /** A bean's fields as form fields; a list field goes as its JSON text. */
    private static Map<String, String> form(Object bean) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(bean).getAsJsonObject().entrySet()) {
            params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return params;
    }

    // ---- screens from other versions ----

    public static void GetToken(Map<String, String> params, Observer<TokenBean> observer) {
        post("GetToken", params, null, TokenBean.class, observer);
    }

    public static void ApplyServerProvider(Map<String, String> params, Observer<BaseNetCode> observer) {
        post("ApplyServerProvider", params, null, BaseNetCode.class, observer);
    }

    public static void GenerateQRCode(Map<String, String> params, Observer<QrCodeSweptBean> observer) {
        post("GenerateQRCode", params, null, QrCodeSweptBean.class, observer);
    }

    public static void ProtocolPay(Map<String, String> params, Observer<ProtocolPayBean> observer) {
        post("ProtocolPay", params, null, ProtocolPayBean.class, observer);
    }

    public static void PayQuery(Map<String, String> params, Observer<QueryTransStatusBean> observer) {
        post("PayQuery", params, null, QueryTransStatusBean.class, observer);
    }
}
