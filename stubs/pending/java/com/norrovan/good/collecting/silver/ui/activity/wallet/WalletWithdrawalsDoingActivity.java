// Placeholder on branch issue8 only, so that MineFragment (J16) compiles and can start this
// screen: the real WalletWithdrawalsDoingActivity belongs to the wallet area (J13). The lead drops this file (all of stubs/pending) when the
// owner's version is merged.
package com.norrovan.good.collecting.silver.ui.activity.wallet;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

public class WalletWithdrawalsDoingActivity extends BaseActivity {
}
