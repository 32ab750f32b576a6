package com.norrovan.stub.server;

import java.util.HashMap;
import java.util.Map;

import static com.norrovan.stub.server.StubServer.Level.LOGIN;
import static com.norrovan.stub.server.StubServer.Reply.fail;
import static com.norrovan.stub.server.StubServer.Reply.ok;

/**
 * Server stand-in: calls that only the screens from other versions make: the application to
 * become a service provider (detail "serverProviderApply" = "1" once sent); the status of an
 * order by its type (PayQuery, ReceivablesResultActivity), from the payments the stand-in keeps.
 */
public final class OtherVersionsApi {

    OtherVersionsApi(StubServer server) {
        // Needs a token of type 37 from GetToken.
        server.on("ApplyServerProvider", LOGIN, call -> {
            if (!server.merchant.useToken(call.account, "37", call.param("token"))) {
                return fail("03000003", "令牌无效，请重新提交");
            }
            if ("1".equals(call.account.details.get("serverProviderApply"))) {
                return fail("05030001", "已提交申请，请勿重复提交");
            }
            call.account.details.put("serverProviderApply", "1");
            return ok("申请已提交", null);
        });

        // A signed form: the merchant's own order of the asked type (transTypeCode, e.g. "1500" quick pay).
        server.on("PayQuery", LOGIN, call -> {
            if (!Texts.unsign(call.params, server.store.data.get("signKey").getAsString())) {
                return fail("03000004", "签名校验失败");
            }
            for (Store.Payment p : server.store.payments) {
                if (p.orderNo.equals(call.param("orderNo")) && p.merchantNo.equals(call.account.merchantNo)
                        && p.payType.equals(call.param("transTypeCode"))) {
                    Map<String, String> data = new HashMap<>();
                    data.put("orderAmount", p.amount);
                    data.put("orderStatus", MerchantApi.orderStatus(p));
                    return ok("成功", data);
                }
            }
            return fail("01", "订单不存在");
        });
    }
}
