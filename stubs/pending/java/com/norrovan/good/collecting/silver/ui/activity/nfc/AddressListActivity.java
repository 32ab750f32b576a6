// Placeholder on branch issue8 only, so that MineFragment (J16) compiles and can start this
// screen: the real AddressListActivity belongs to the terminals area (J30). The lead drops this file (all of stubs/pending) when the
// owner's version is merged.
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

public class AddressListActivity extends BaseActivity {
}
