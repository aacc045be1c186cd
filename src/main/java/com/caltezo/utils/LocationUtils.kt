/*
 * Keeps one process-wide wrapper around an AMap location client and publishes each successful fix
 * through the companion's aMapLocation. initLocation must run first, because it stores the context
 * that the constructor and init read. startLoaction builds the client and its options lazily and
 * then starts it. stopLocation tears both down, so the next start builds them afresh.
 */
package com.caltezo.utils

import android.content.Context
import android.location.LocationManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class LocationUtils private constructor() {
    private var locationManager: LocationManager
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    companion object {
        private var locationUtils: LocationUtils? = null
        var aMapLocation: AMapLocation? = null
        private lateinit var mContext: Context
        /**
         * Each call replaces the stored context, but the instance is built only once. The check is
         * repeated inside a lock on the class object, so concurrent first calls still create a
         * single instance.
         */
        fun initLocation(mContext: Context): LocationUtils {
            this.mContext = mContext

            if (locationUtils == null) {
                synchronized(LocationUtils::class.java) {
                    if (locationUtils == null) {
                        locationUtils =
                            LocationUtils()
                    }
                }
            }
            return locationUtils!!
        }
    }

    private val mLocationListener: AMapLocationListener = LocationListener()

    private class LocationListener : AMapLocationListener {
        override fun onLocationChanged(mapLocation: AMapLocation) {
            // The latest successful fix is stored on the companion so callers can read it
            // without the instance. It stays null until the first one.
            if (mapLocation.errorCode == 0) aMapLocation = mapLocation
        }
    }


    @Throws(Exception::class)
    fun startLoaction(recur: Boolean) {
        // init only fills in what is null, so recur takes effect only on the first start after
        // construction or after stopLocation. Starting with true and later with false keeps the
        // two-second repeating mode.
        init(recur)
        mLocationClient?.setLocationOption(mLocationOption)
        // A client that is already running is stopped and started again, so the options set just
        // above apply at once.
        if (mLocationClient?.isStarted == true) {
            mLocationClient?.stopLocation()
            mLocationClient?.startLocation()
        } else {
            mLocationClient?.startLocation()
        }
    }


    fun stopLocation() {
        // The listener is unregistered before the client is destroyed. Nulling both fields
        // afterwards lets init rebuild them on the next start. aMapLocation is left as it is, so
        // the last fix stays readable after stopping.
        if (mLocationClient != null) {
            mLocationClient?.unRegisterLocationListener(mLocationListener)
            mLocationClient?.stopLocation()
            mLocationClient?.onDestroy()
        }
        mLocationClient = null
        mLocationOption = null
    }

    @Throws(Exception::class)
    private fun init(recur: Boolean) {
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(mContext)
            mLocationClient?.setLocationListener(mLocationListener)
        }

        if (mLocationOption == null) {
            mLocationOption = AMapLocationClientOption()
            mLocationOption?.isNeedAddress = true //是否返回地址信息
            mLocationOption?.httpTimeOut = 10 * 1000 //httpConnection超时
            mLocationOption?.isLocationCacheEnable = false //定位缓存设置
            mLocationOption?.isMockEnable = false

            // Repeating mode asks for a fix every 2000 ms. The other branch requests a single fix,
            // with isOnceLocationLatest also set, and sets no interval.
            if (recur) {
                mLocationOption?.interval = 2 * 1000
                mLocationOption?.isOnceLocation = false
                mLocationOption?.isOnceLocationLatest = false
            } else {
                mLocationOption?.isOnceLocation = true
                mLocationOption?.isOnceLocationLatest = true
            }
        }
    }

    /**
     * Runs when initLocation constructs the instance and reads the context it has just stored.
     * mContext is lateinit, so constructing the instance before it was set would throw.
     */
    init {
        locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }


}
