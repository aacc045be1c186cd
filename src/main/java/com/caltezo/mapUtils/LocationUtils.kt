/*
 * Runs AMap SDK position updates and publishes the latest good fix through the shared longitude
 * and latitude fields. initLocation must come first: it stores the context that the constructor
 * and the client read, then returns one double-checked instance. startLocation builds the client
 * and option lazily in init and starts or restarts updates; stopLocation tears them down so the
 * next start rebuilds both.
 */
package com.caltezo.mapUtils

import android.content.Context
import android.location.LocationManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class LocationUtils private constructor() {
    companion object {
        private var locationUtils: LocationUtils? = null
        /**
         * These stay 0.0 until the first fix with error code 0 arrives and then hold the most
         * recent one; being static, every caller reads the same pair.
         */
        var longitude = 0.0
        var latitude = 0.0
        private lateinit var mContext:Context

        fun initLocation(mContext: Context): LocationUtils {
            // Stored on every call, even when the instance already exists; the instance is created
            // after this line because its init block reads mContext.
            this.mContext=mContext
            if (locationUtils == null) {
                synchronized(LocationUtils::class.java) {
                    if (locationUtils == null)
                        locationUtils = LocationUtils()
                }
            }
            return locationUtils!!
        }
    }

    /**
     * One listener instance is kept for the lifetime of this object, so a client rebuilt after
     * stopLocation registers the same one.
     */
    private val mLocationListener = LocationListener()

    private var mLocationClient: AMapLocationClient? = null   //声明AMapLocationClient类对象
    private var mLocationOption: AMapLocationClientOption? = null

    private var locationManager: LocationManager

    init {
        locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * 开启定位
     *
     * @param recur true-循环定位 false-单次定位
     */
    @Throws(Exception::class)
    fun startLocation(recur: Boolean) {
        // Client and option are only built when null, so recur takes effect only on the first
        // start or after stopLocation; a later startLocation(true) after startLocation(false)
        // keeps the single-fix option.
        init(recur)
        mLocationClient?.setLocationOption(mLocationOption)

        // An already running client is stopped and started again rather than left running.
        if (mLocationClient != null && mLocationClient!!.isStarted) {
            mLocationClient?.stopLocation()
            mLocationClient?.startLocation()
        } else {
            mLocationClient?.startLocation()
        }
    }

    /**
     * 关闭定位
     */
    fun stopLocation() {
        if (null != mLocationClient) {
            // 关闭定位
            mLocationClient!!.unRegisterLocationListener(mLocationListener)
            mLocationClient!!.stopLocation()
            mLocationClient!!.onDestroy()
        }

        // Cleared even when the client was already null, so stopLocation can be called any number
        // of times.
        mLocationClient = null
        mLocationOption = null
    }

    /**
     * 初始化定位
     *
     * @param recur true-循环定位 false-单次定位
     */
    @Throws(Exception::class)
    private fun init(recur: Boolean) {
        if (mLocationClient == null) {
            // 初始化定位对象
            mLocationClient = AMapLocationClient(mContext)
            // 设置定位变化的监听器
            mLocationClient!!.setLocationListener(mLocationListener)
        }

        if (mLocationOption == null) {
            // 初始化定位参数
            mLocationOption = AMapLocationClientOption()
            // 设置是否需要显示地址信息
            mLocationOption!!.isNeedAddress = false
            // 设置网络请求超时时间
            mLocationOption!!.httpTimeOut = 10000
            // 设置是否开启定位缓存机制
            mLocationOption!!.isLocationCacheEnable = false
            // 关闭模拟定位
            mLocationOption!!.isMockEnable = false
            // 设置是否返回地址信息
            mLocationOption!!.isNeedAddress = true

            mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

            if (recur) {
                // 设置定位间隔
                mLocationOption!!.interval = 2000
                // 设置是否单次定位
                mLocationOption!!.setOnceLocation(false)
                // 是否等待WiFi刷新
                mLocationOption!!.setOnceLocationLatest(false)
            } else {
                // 设置是否单次定位
                mLocationOption!!.setOnceLocation(true)
                // 是否等待WiFi刷新
                mLocationOption!!.setOnceLocationLatest(true)
            }
        }
    }

    private class LocationListener : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            // Each successful fix overwrites the shared coordinates; a failed attempt keeps the
            // last good ones.
            if (aMapLocation.errorCode != 0) return
            LocationUtils.longitude = aMapLocation.longitude
            LocationUtils.latitude = aMapLocation.latitude
            aMapLocation.address
        }
    }


}
