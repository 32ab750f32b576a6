// Placeholder on branch issue8 only, so that MineFragment (J16) compiles and can start this
// screen: the real MerchantCareerActivity belongs to the onboarding area (J24). The lead drops this file (all of stubs/pending) when the
// owner's version is merged.
package com.norrovan.good.collecting.silver.ui.activity;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

public class MerchantCareerActivity extends BaseActivity {
}
