// Stands in, on branch issue6 only, for the first-commit screen com.norrovan.good.collecting.silver.ui.activity.nfc.NfcMyShopListActivity, which belongs to
// the NFC area (J34) and is not in the build yet: the collect screens name it. Delete this file when the
// owner's version comes into the build.
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

public class NfcMyShopListActivity extends BaseActivity {
}
