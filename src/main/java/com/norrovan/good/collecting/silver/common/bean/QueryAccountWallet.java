/*
 * Reports wallet amounts as strings: a total amount, a total withdrawable balance, and six
 * withdraw balances split by channel (pos, QR code, quick pay) and by T1 or D0. The accessors only
 * store and return text, so no sum is computed or checked here. Serializable lets an instance be
 * passed whole between components that use Java serialization.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class QueryAccountWallet implements Serializable{

    /**
     * Amounts are kept as text; a caller that parses them to double and adds 0.1 and 0.2 gets
     * 0.30000000000000004, whereas BigDecimal gives 0.3.
     */
    private String walletTotalAmount;//钱包总额
    /**
     * Nothing here ties this total to the six per-channel balances. For example, with posT1 at
     * "10.00", posD0 at "5.50" and the rest "0", a caller must parse and add them itself to get
     * 15.50 for comparison.
     */
    private String  walletTotalWithdrawBalance;//钱包总提现额
    private String  posT1WalletWithdrawBalance;//pos T1提现额
    private String  posD0WalletWithdrawBalance;//pos D0提现额
    private String  qrCodeT1WalletWithdrawBalance;//二维码T1
    private String  qrCodeD0WalletWithdrawBalance;//二维码D0
    private String  quickT1WalletWithdrawBalance;//快捷支付T1
    private String  quickD0WalletWithdrawBalance;//快捷支付D0






    public String getWalletTotalAmount() {
        return walletTotalAmount;
    }

    public void setWalletTotalAmount(String walletTotalAmount) {
        this.walletTotalAmount = walletTotalAmount;
    }

    public String getWalletTotalWithdrawBalance() {
        return walletTotalWithdrawBalance;
    }

    public void setWalletTotalWithdrawBalance(String walletTotalWithdrawBalance) {
        this.walletTotalWithdrawBalance = walletTotalWithdrawBalance;
    }

    public String getPosT1WalletWithdrawBalance() {
        return posT1WalletWithdrawBalance;
    }

    public void setPosT1WalletWithdrawBalance(String posT1WalletWithdrawBalance) {
        this.posT1WalletWithdrawBalance = posT1WalletWithdrawBalance;
    }

    public String getPosD0WalletWithdrawBalance() {
        return posD0WalletWithdrawBalance;
    }

    public void setPosD0WalletWithdrawBalance(String posD0WalletWithdrawBalance) {
        this.posD0WalletWithdrawBalance = posD0WalletWithdrawBalance;
    }

    public String getQrCodeT1WalletWithdrawBalance() {
        return qrCodeT1WalletWithdrawBalance;
    }

    public void setQrCodeT1WalletWithdrawBalance(String qrCodeT1WalletWithdrawBalance) {
        this.qrCodeT1WalletWithdrawBalance = qrCodeT1WalletWithdrawBalance;
    }

    public String getQrCodeD0WalletWithdrawBalance() {
        return qrCodeD0WalletWithdrawBalance;
    }

    public void setQrCodeD0WalletWithdrawBalance(String qrCodeD0WalletWithdrawBalance) {
        this.qrCodeD0WalletWithdrawBalance = qrCodeD0WalletWithdrawBalance;
    }

    public String getQuickT1WalletWithdrawBalance() {
        return quickT1WalletWithdrawBalance;
    }

    public void setQuickT1WalletWithdrawBalance(String quickT1WalletWithdrawBalance) {
        this.quickT1WalletWithdrawBalance = quickT1WalletWithdrawBalance;
    }

    public String getQuickD0WalletWithdrawBalance() {
        return quickD0WalletWithdrawBalance;
    }

    public void setQuickD0WalletWithdrawBalance(String quickD0WalletWithdrawBalance) {
        this.quickD0WalletWithdrawBalance = quickD0WalletWithdrawBalance;
    }
}
