package com.norrovan.stub.server;

import static com.norrovan.stub.server.StubServer.Level.LOGIN;
import static com.norrovan.stub.server.StubServer.Reply.fail;
import static com.norrovan.stub.server.StubServer.Reply.ok;

/**
 * Server stand-in: calls that only the screens from other versions make (J36): the application to
 * become a service provider (detail "serverProviderApply" = "1" once sent).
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
    }
}
