package com.norrovan.good.collecting.silver.common.bean;

/**
 * A Bluetooth device in the search list: name, address, bond state (BluetoothDevice.BOND_*) and
 * whether the user selected it.
 */
public class BluetoothItem {

    private String name;
    private String address;
    private int bondState;
    private boolean selected;

    public BluetoothItem(String name, String address, int bondState, boolean selected) {
        this.name = name;
        this.address = address;
        this.bondState = bondState;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getBondState() {
        return bondState;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
