// Stand-in for JAnalytics' PurchaseEvent (not served by the registry): a purchase and its goods.
package cn.jiguang.analytics.android.api;

public class PurchaseEvent extends Event {

    public PurchaseEvent() {
        super("purchase");
    }

    public PurchaseEvent setPurchaseGoodsid(String id) {
        values.put("goods_id", id);
        return this;
    }

    public PurchaseEvent setPurchaseGoodsname(String name) {
        values.put("goods_name", name);
        return this;
    }

    public PurchaseEvent setPurchasePrice(double price) {
        values.put("price", price);
        return this;
    }

    public PurchaseEvent setPurchaseSuccess(boolean success) {
        values.put("success", success);
        return this;
    }

    public PurchaseEvent setPurchaseCurrency(Currency currency) {
        values.put("currency", currency);
        return this;
    }

    public PurchaseEvent setPurchaseGoodstype(String type) {
        values.put("goods_type", type);
        return this;
    }

    public PurchaseEvent setPurchaseGoodsCount(int count) {
        values.put("goods_count", count);
        return this;
    }
}
