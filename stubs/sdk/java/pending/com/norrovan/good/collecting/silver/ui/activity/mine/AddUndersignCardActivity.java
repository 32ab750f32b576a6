// Stands in, on branch issue6 only, for the first-commit screen com.norrovan.good.collecting.silver.ui.activity.mine.AddUndersignCardActivity, which belongs to
// the cards area (J28) and is not in the build yet: the collect screens name it. Delete this file when the
// owner's version comes into the build.
package com.norrovan.good.collecting.silver.ui.activity.mine;

import com.norrovan.good.collecting.silver.common.base.BaseActivity;

public class AddUndersignCardActivity extends BaseActivity {
}
