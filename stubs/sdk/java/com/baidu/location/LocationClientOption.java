// Stand-in for the Baidu location SDK's LocationClientOption (not served by the registry): the
// settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;

    /** When set, each fix also carries its address (province, city, address text). */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
