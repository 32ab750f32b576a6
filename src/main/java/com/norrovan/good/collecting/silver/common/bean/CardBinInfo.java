package com.norrovan.good.collecting.silver.common.bean;

/**
 * What a card number's BIN tells: the issuing bank and the card type (1 debit, 2 credit,
 * 3 semi-credit).
 */
public class CardBinInfo {
    private String bankName;
    private int cardType;

    public String getBankName() {
        return bankName;
    }

    public int getCardType() {
        return cardType;
    }
}
