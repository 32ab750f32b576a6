// Stand-in for com.chanpay.library's banner page holder (obfuscated names kept; the library is
// not served by the registry): a(context) makes the page's view, a(context, position, data) binds
// it.
package com.chanpay.library.widget.mzbanner.a;

import android.content.Context;
import android.view.View;

public interface b_2<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
