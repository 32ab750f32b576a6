package com.norrovan.good.collecting.silver.ui.listener;

/**
 * A tap on a list row; the adapter hands over the row's item.
 */
public interface ItemClickListener {
    void onItemClicked(Object item);
}
