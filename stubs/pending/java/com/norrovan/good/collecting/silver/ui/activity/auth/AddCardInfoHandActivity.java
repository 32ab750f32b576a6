// Placeholder on branch issue8 only, so that MineFragment (J16) compiles and can start this
// screen: the real AddCardInfoHandActivity belongs to the onboarding area (J24). The lead drops this file (all of stubs/pending) when the
// owner's version is merged.
package com.norrovan.good.collecting.silver.ui.activity.auth;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

public class AddCardInfoHandActivity extends BaseActivity {
}
