package com.norrovan.good.collecting.silver.common.bean;

import java.math.BigDecimal;

/**
 * One wallet of the withdrawal screen: its name ("MD0", "MD1", "PD0", "PD1", "MPD0", "MPD1"), its
 * withdrawable balance and whether it is the selected one. The natural order is by balance.
 */
public class WalletTypeBean implements Comparable<WalletTypeBean> {
    private String name;
    private String balance;
    private boolean select;

    public WalletTypeBean(String name, String balance) {
        this.name = name;
        this.balance = balance;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int compareTo(WalletTypeBean other) {
        return amount(balance).compareTo(amount(other.balance));
    }

    private static BigDecimal amount(String value) {
        try {
            return new BigDecimal(value);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
