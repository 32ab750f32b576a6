// Stand-in for com.chanpay.library's banner holder creator (obfuscated name kept; the library is
// not served by the registry): makes one holder per banner page.
package com.chanpay.library.widget.mzbanner.a;

public interface a_2<VH extends b_2> {
    VH a();
}
