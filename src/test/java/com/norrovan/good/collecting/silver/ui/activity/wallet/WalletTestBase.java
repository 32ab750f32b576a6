package com.norrovan.good.collecting.silver.ui.activity.wallet;

import com.norrovan.good.collecting.silver.AppTestBase;

/**
 * A merchant for the wallet tests: logged in, with a settle card, the pay password 123456 and
 * paid scan-code payments.
 */
public abstract class WalletTestBase extends AppTestBase {

    protected String merchant(String mobile, String... paid) {
        logInNewMerchant(mobile);
        server.merchant.setDetail(mobile, "bankAccountNo", "6222021234567890123");
        server.merchant.setDetail(mobile, "bankName", "工商银行");
        server.merchant.setPayPassword(mobile, "123456");
        for (String amount : paid) {
            server.merchant.addPayment(mobile, amount, "wechat", "1");
        }
        return mobile;
    }
}
