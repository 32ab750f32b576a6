// Stand-in for com.chanpay.library's SimpleCommonRecyclerAdapter (the library is not served by
// the registry): CommonRecyclerAdapter with one row layout and one binding variable.
package com.chanpay.library.adapter;

public class SimpleCommonRecyclerAdapter<T> extends CommonRecyclerAdapter<T> {
    private final int layoutId;
    private final int variableId;

    public SimpleCommonRecyclerAdapter(int layoutId, int variableId) {
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layoutId;
    }

    @Override
    protected int getVariableId(int viewType) {
        return variableId;
    }
}
