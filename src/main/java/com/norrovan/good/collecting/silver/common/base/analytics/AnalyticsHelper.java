/*
 * Sends app analytics to the JAnalytics SDK: page start and end markers, login and registration
 * results, named count events, and payment and withdrawal results built as purchase events. Each
 * method is static, builds one SDK event object and passes it to JAnalyticsInterface with
 * NorroVanApplication.getInstance() as the context, so the application instance must exist before
 * any call. Error text goes under the key "errormsg" on the login-error, count, purchase and
 * withdrawal events.
 */
package com.norrovan.good.collecting.silver.common.base.analytics;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.Currency;
import cn.jiguang.analytics.android.api.Event;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.LoginEvent;
import cn.jiguang.analytics.android.api.PurchaseEvent;
import cn.jiguang.analytics.android.api.RegisterEvent;

import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.uitls.BankIconUtils;

/**
 * 功能描述: 统计帮助类
 */

public class AnalyticsHelper {

    private static int sessionFlag = 1;

    // 行为页面
    public static void startPage(String pageName) {
        // Records entry to pageName. The matching endPage call should pass the identical name so
        // that both calls refer to one page.
        JAnalyticsInterface.onPageStart(NorroVanApplication.getInstance(), pageName);
    }

    public static void endPage(String pageName) {
        // Closes the page opened by startPage with the same pageName.
        JAnalyticsInterface.onPageEnd(NorroVanApplication.getInstance(), pageName);
    }

    // 登录事件
    public static void recordLogin(String loginMethod, boolean isLoginSuccess) {
        LoginEvent loginEvent = new LoginEvent()
                .setLoginMethod(loginMethod)
                .setLoginSuccess(isLoginSuccess);
        JAnalyticsInterface.onEvent(NorroVanApplication.getInstance(), loginEvent);
    }

    /**
     * Works like recordLogin but also attaches errorMsg under "errormsg". The variable is typed as
     * Event so addKeyValue can be called on it after the chained LoginEvent setters.
     */
    public static void recordLoginError(String loginMethod, boolean isLoginSuccess, String errorMsg) {
        Event loginEvent = new LoginEvent()
                .setLoginMethod(loginMethod)
                .setLoginSuccess(isLoginSuccess);
        loginEvent.addKeyValue("errormsg", errorMsg);
        JAnalyticsInterface.onEvent(NorroVanApplication.getInstance(), loginEvent);
    }

    //注册事件
    public static void recordRegister(String registerMethod, boolean isRegisterSuccess) {
        RegisterEvent registerEvent = new RegisterEvent()
                .setRegisterMethod(registerMethod)
                .setRegisterSuccess(isRegisterSuccess);
        JAnalyticsInterface.onEvent(NorroVanApplication.getInstance(), registerEvent);
    }

    /**
     * 事件计算
     */
    public static void recordCountEvent(String eventName, String errorMsg) {
        // eventName becomes the event id, and errorMsg is added as an extra key/value pair on that
        // event.
        Event countEvent = new CountEvent().setEventId(eventName);
        countEvent.addKeyValue("errormsg", errorMsg);
        JAnalyticsInterface.onEvent(NorroVanApplication.getInstance(), countEvent);
    }

    /**
     * 购买事件
     */
    public static void recordPurchase(String payType, double amount, boolean isSuccess, String errorMsg) {
        // payType fills both the goods id and the goods name, the count is fixed at 1, the
        // currency is CNY and the goods type "收付款" marks the payment kind. The amount is first
        // turned into its string form (12.5 becomes "12.5") and passed through
        // BankIconUtils.parseDouble, and that result becomes the price.
        Event purchaseEvent = new PurchaseEvent()
                .setPurchaseGoodsid(payType)
                .setPurchaseGoodsname(payType)
                .setPurchasePrice(BankIconUtils.parseDouble("" + amount))
                .setPurchaseSuccess(isSuccess)
                .setPurchaseCurrency(Currency.CNY)
                .setPurchaseGoodstype("收付款")
                .setPurchaseGoodsCount(1)
                .addKeyValue("errormsg", errorMsg);
        JAnalyticsInterface.onEvent(NorroVanApplication.getInstance(), purchaseEvent);
    }

    public static void recordWithdrawal(String payType, double amount, boolean isSuccess, String errorMsg) {
        // Builds the same purchase-shaped event as recordPurchase, but tags the goods type "提现卡"
        // and sets amount as the price directly, without the string round trip.
        Event purchaseEvent = new PurchaseEvent()
                .setPurchaseGoodsid(payType)
                .setPurchaseGoodsname(payType)
                .setPurchasePrice(amount)
                .setPurchaseSuccess(isSuccess)
                .setPurchaseCurrency(Currency.CNY)
                .setPurchaseGoodstype("提现卡")
                .setPurchaseGoodsCount(1)
                .addKeyValue("errormsg", errorMsg);
        JAnalyticsInterface.onEvent(NorroVanApplication.getInstance(), purchaseEvent);
    }

}
