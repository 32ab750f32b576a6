// Stands in, on branch issue6 only, for the first-commit screen com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank.MerchantWechatActivity, which belongs to
// the NFC and channels area (J35) and is not in the build yet: the collect screens name it. Delete this file when the
// owner's version comes into the build.
package com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

public class MerchantWechatActivity extends BaseActivity {
}
