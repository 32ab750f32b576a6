// Placeholder on branch issue8 only, so that MineFragment (J16) compiles: the real
// HomePageFragment belongs to the collect area (J08); MineFragment shares its checkStatus (the
// merchant's authentication state). The lead drops this file (all of stubs/pending) when the
// owner's version is merged.
package com.norrovan.good.collecting.silver.ui.fragment.main;

import com.norrovan.good.collecting.silver.common.base.BaseFragment;

public class HomePageFragment extends BaseFragment {
    public static String checkStatus = "";
}
