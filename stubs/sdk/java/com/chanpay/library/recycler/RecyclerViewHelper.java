// Stand-in for com.chanpay.library's RecyclerViewHelper (the library is not served by the
// registry): gives a RecyclerView a vertical list layout.
package com.chanpay.library.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewHelper {
    public static void setup(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }
}
