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
import com.norrovan.good.collecting.silver.common.bean.MerchantDetailBean;
import com.norrovan.good.collecting.silver.common.bean.MerchantMCCBean;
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

    // ---- main screen, home page, collecting (J07-J12) ----

    // ---- wallet (J13-J15) ----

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

    // ---- mine, settings, notices (J16-J23) ----

    public static void HsyMerchantSessionIdObtainValidateInfo(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("HsyMerchantSessionIdObtainValidateInfo", params, context, CommonData.class, observer);
    }

    public static void HsyPayPwdSetting(Map<String, String> params, Context context, Observer<CommonData> observer) {
        post("HsyPayPwdSetting", params, context, CommonData.class, observer);
    }

    // ---- onboarding (J24-J26) ----

    // ---- cards and membership (J27-J29) ----

    // ---- card readers and terminals (J30-J32) ----

    // ---- NFC shops and payment channels (J33-J35) ----

    // ---- screens from other versions (J36) ----
}
