/*
 * Gathers one apply request: the count, a team-leader value, an address id, a list of store names
 * and a list of ApplyShopInfo entries. The two lists are stored and returned by reference, so
 * changes a caller makes to a returned list show up in this object.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.util.List;

public class NfcAddShopInfo {

    private String applyNum;
    private String forTeamLeader;
    private String addrId;
    /**
     * Names and store entries are separate lists; nothing here keeps them the same length or in
     * the same order.
     */
    private List<String> nfcStoreNameList;
    private List<ApplyShopInfo>nfcStoreList;

    public List<ApplyShopInfo> getNfcStoreList() {
        return nfcStoreList;
    }

    public void setNfcStoreList(List<ApplyShopInfo> nfcStoreList) {
        this.nfcStoreList = nfcStoreList;
    }

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public String getForTeamLeader() {
        return forTeamLeader;
    }

    public void setForTeamLeader(String forTeamLeader) {
        this.forTeamLeader = forTeamLeader;
    }

    public List<String> getNfcStoreNameList() {
        return nfcStoreNameList;
    }

    public void setNfcStoreNameList(List<String> nfcStoreNameList) {
        this.nfcStoreNameList = nfcStoreNameList;
    }
}
