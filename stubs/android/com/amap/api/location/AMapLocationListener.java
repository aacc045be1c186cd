// Stand-in for AMap's AMapLocationListener (library not served).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
