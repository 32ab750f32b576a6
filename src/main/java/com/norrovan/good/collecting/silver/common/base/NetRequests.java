package com.norrovan.good.collecting.silver.common.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.MerchantDetail;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.bean.QueryRiskValid;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests that many screens share. Each hands its result to a DataCallback on the main thread;
 * a reply other than "00" shows the server's message (CommDataObserver) and calls back nothing,
 * except listQkUserAddress, which hands over the whole reply.
 */
public class NetRequests {
    private static final NetRequests INSTANCE = new NetRequests();

    public interface DataCallback<T> {
        void onSuccess(T data);
    }

    public static NetRequests getInstance() {
        return INSTANCE;
    }

    /** A one-time token of the given type (the server's tokenType) for the request that follows. */
    public void getToken(Context context, String type, final DataCallback<Token> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("tokenType", type);
        NetWorks.GetToken(params, context, new CommDataObserver<CommonData>(context) {
            @Override
            public void onSuccess(CommonData data) {
                if (ApiCode.SUCCESS.equals(data.getCode())) {
                    callback.onSuccess(GsonUtil.gsonToObject(data, Token.class));
                }
            }
        });
    }

    /** The merchant's details: kept in ApiCode.merchantInfo and handed to the callback. */
    public void queryMerchantDetail(Context context, final DataCallback<Object> callback) {
        NetWorks.MerchantDetail(null, context, new CommDataObserver<CommonData>(context) {
            @Override
            public void onSuccess(CommonData data) {
                if (ApiCode.SUCCESS.equals(data.getCode())) {
                    ApiCode.merchantInfo = GsonUtil.gsonToObject(data, MerchantDetail.class);
                    callback.onSuccess(ApiCode.merchantInfo);
                }
            }
        });
    }

    /** The merchant's authentication, supply and report states (a QueryNeedSupplyStatus). */
    public void queryNeedSupplyStatus(Context context, final DataCallback<Object> callback) {
        NetWorks.QueryNeedSupplyStatus(null, context, new CommDataObserver<CommonData>(context) {
            @Override
            public void onSuccess(CommonData data) {
                if (ApiCode.SUCCESS.equals(data.getCode())) {
                    callback.onSuccess(GsonUtil.gsonToObject(data, QueryNeedSupplyStatus.class));
                }
            }
        });
    }

    /**
     * The risk check before (re)authentication: status 0 opens the ID photo screen, any other the face check. realName is true when the
     * merchant updates the ID details of an authenticated account (the screens' "isrealname").
     */
    public void queryRiskValid(final Context context, final boolean realName) {
        NetWorks.QueryRiskValid(null, context, new CommDataObserver<CommonData>(context) {
            @Override
            public void onSuccess(CommonData data) {
                if (ApiCode.SUCCESS.equals(data.getCode())) {
                    QueryRiskValid risk = GsonUtil.gsonToObject(data, QueryRiskValid.class);
                    String screen = risk.getStatus() == 0
                            ? "ui.activity.auth.CardInfoHandActivity" : "ui.activity.auth.FaceActivity";
                    Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(),
                            "com.norrovan.good.collecting.silver." + screen));
                    intent.putExtra("isrealname", realName);
                    if (!(context instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    /** The merchant's delivery addresses: the whole reply (a CommonData), null when it failed. */
    public void listQkUserAddress(Context context, final DataCallback<Object> callback) {
        NetWorks.ListQkUserAddress(null, context, new CommDataObserver<CommonData>(context) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onSuccess(null);
            }

            @Override
            public void onSuccess(CommonData data) {
                callback.onSuccess(data);
            }
        });
    }
}
