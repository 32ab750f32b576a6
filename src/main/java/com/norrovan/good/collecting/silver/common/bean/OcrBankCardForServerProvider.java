package com.norrovan.good.collecting.silver.common.bean;

/**
 * What the server read from a bank card picture: the bank's name and the card number.
 */
public class OcrBankCardForServerProvider {
    private String bankName;
    private String cardNumber;

    public String getBankName() {
        return bankName;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
