// Placeholder on branch issue8 only, so that MineFragment (J16) compiles and can start this
// screen: the real BankCardMangerActivity belongs to the cards area (J28). The lead drops this file (all of stubs/pending) when the
// owner's version is merged.
package com.norrovan.good.collecting.silver.ui.activity.mine;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

public class BankCardMangerActivity extends BaseActivity {
}
