// Placeholder on branch issue8 only, so that MineFragment (J16) compiles and can start this
// screen: the real CompanyPosInsertInfoActivity belongs to the terminals area (J32). The lead drops this file (all of stubs/pending) when the
// owner's version is merged.
package com.norrovan.good.collecting.silver.ui.activity.mpos69;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

public class CompanyPosInsertInfoActivity extends BaseActivity {
}
