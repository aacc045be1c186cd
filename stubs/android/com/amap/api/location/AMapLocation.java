// Stand-in for AMap's AMapLocation (library not served): an android Location with an address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getAddress() {
        return address;
    }
}
