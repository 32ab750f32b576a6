// Stand-in for com.chanpay.library's item click listener (the library is not served by the
// registry): a tapped row and its item.
package com.chanpay.library.listener;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View v, T data);
}
