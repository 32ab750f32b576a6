// Stands in, on branch issue6 only, for the first-commit fragment ReceivablesFragment_Parent
// (screens from other versions, J36), which is not in the build yet: ReceivablesPayActivity names
// it and reads its chosen nearby merchant and area. Delete this file when that fragment comes
// into the build.
package com.norrovan.good.collecting.silver.ui.fragment.main.juhe;

import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;

public class ReceivablesFragment_Parent extends BaseFragment {
    public static HsyLifeMerchant selectedLifeMerchant;
    public static Area selectedArea;
}
