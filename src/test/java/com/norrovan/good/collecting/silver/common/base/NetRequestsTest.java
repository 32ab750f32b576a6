package com.norrovan.good.collecting.silver.common.base;

import static org.junit.Assert.assertEquals;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/** The shared requests after login: merchant details (kept in ApiCode.merchantInfo, masked) and supply status. */
public class NetRequestsTest extends AppTestBase {

    @Test
    public void merchantDetailIsKeptMaskedAndSupplyStatusFollowsTheDetails() {
        String mobile = logInNewMerchant("13900099001");
        server.merchant.setDetail(mobile, "realName", "张三");
        server.merchant.setDetail(mobile, "idCardNo", "440106199001011234");
        server.merchant.setDetail(mobile, "supplyCheckStatus", "2");

        AtomicReference<Object> detail = new AtomicReference<>();
        NetRequests.getInstance().queryMerchantDetail(app, detail::set);
        waitUntil("the merchant detail", () -> detail.get() != null);
        assertEquals("张三", ApiCode.merchantInfo.getRealName());
        assertEquals("4401**********1234", ApiCode.merchantInfo.getIdCardNoMask());

        AtomicReference<Object> status = new AtomicReference<>();
        NetRequests.getInstance().queryNeedSupplyStatus(app, status::set);
        waitUntil("the supply status", () -> status.get() != null);
        assertEquals("2", ((QueryNeedSupplyStatus) status.get()).getSupplyCheckStatus());
        assertEquals("0", ((QueryNeedSupplyStatus) status.get()).getCompanyUserAuthStatus());
    }
}
