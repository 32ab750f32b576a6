package com.norrovan.good.collecting.silver.ui.fragment.main.juhe;

import com.norrovan.good.collecting.silver.common.base.BaseFragment;

/**
 * The "碰一碰" tab of ReceivablesFragment_Parent. The first commit names it and holds none of its
 * code: the tab shows no page of its own.
 */
public class ReceivablesFragment_pos extends BaseFragment {
}
