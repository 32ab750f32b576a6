/*
 * Routes each CommonData emitted by an RxJava call by its code string: "00" and unrecognised codes
 * reach the subclass's onSuccess, while two listed codes send the user to LoginActivity and finish
 * the stacked activities. Errors only show their message as a toast.
 */
package com.norrovan.good.collecting.silver.threelib.retrofit;

import android.content.Context;
import android.content.Intent;

import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.ui.activity.start.LoginActivity;

import rx.Subscriber;

public abstract class CommDataObserver<T> extends Subscriber<CommonData> {
    /**
     * Used for every toast and activity start, so it must stay valid while the subscription lives.
     */
    private Context context;

    public CommDataObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.show(context, e.getMessage());
    }

    @Override
    public void onNext(CommonData commonData) {
        if (commonData.getCode().equals("00")) {
            onSuccess(commonData);
        } else if (commonData.getCode().equals("03000002")) {
            ToastUtils.show(context, "登录信息已失效或已在其他设备登录");
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ActivityStack.getInstance().finishAllActivities();
        } else if (commonData.getCode().equals("03000077")) {
            // Only this branch clears the stored is_login flag; the previous branch leaves it
            // unchanged.
            NorroVanApplication.mSharedPref.put("is_login", false);
            ToastUtils.show(context, "登录信息已失效,请重新登录");
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ActivityStack.getInstance().finishAllActivities();
        } else {
            // Other codes show the server message but still pass the data on
            ToastUtils.show(context, commonData.getMessage());
            onSuccess(commonData);
        }
    }

    /**
     * Called for "00" and for any unlisted code, so implementations needing to tell success apart
     * must check getCode themselves.
     */
    public abstract void onSuccess(CommonData commonData);
}
