// Stand-in for JAnalytics' Currency (not served by the registry): the currency of a purchase.
package cn.jiguang.analytics.android.api;

public enum Currency {
    CNY
}
