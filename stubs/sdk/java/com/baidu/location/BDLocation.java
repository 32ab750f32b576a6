// Stand-in for the Baidu location SDK's BDLocation (not served by the registry): one location
// result as LocationClient reports it. Only the members the app reads.
package com.baidu.location;

public class BDLocation {

    /** A fix was found (the stand-in's fixes all come from the platform's LocationManager). */
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be had. */
    public static final int TypeServerError = 167;
    /** The network failed while locating. */
    public static final int TypeNetWorkException = 63;
    /** Nothing to locate from (no provider, no permission). */
    public static final int TypeCriteriaException = 62;

    int locType = TypeServerError;
    double latitude;
    double longitude;
    String province;
    String city;
    String addrStr;
    String locationDescribe;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
