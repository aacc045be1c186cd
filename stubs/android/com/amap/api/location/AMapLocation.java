// Stand-in for AMap's AMapLocation (library not served): an android Location with an address and an error code (0: a fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String address;
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getAddress() {
        return address;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
