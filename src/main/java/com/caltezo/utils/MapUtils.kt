/*
 * The Gaode route goes through DaoHangUtils, while Baidu and Tencent get a deep-link URI sent as
 * an ACTION_VIEW intent from the current activity. Every launcher needs a current activity from
 * AppManager and silently does nothing without one. isInstalled passes a package name to
 * PackageUtils.
 */
package com.caltezo.utils

import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.Utils
import com.caltezo.AppManager
import com.caltezo.mapUtils.DaoHangUtils

/**
 * Starts route planning to a GCJ-02 point in one of the installed map apps.
 */
object MapUtils {

    fun isInstalled(packageName: String): Boolean = PackageUtils.isAvilible(Utils.getApp(), packageName)

    fun goToGaodeMap(lat: Double, lng: Double, address: String) {
        val activity = AppManager.getAppManager().currentActivity() ?: return
        DaoHangUtils.initUtils().gotoGaoDeDangHang(activity, address, lat, lng)
    }

    fun goToBaiduMap(lat: Double, lng: Double, address: String, src: String) {
        // The address is URI-encoded so a '|' or '&' in it cannot break the query.
        start("baidumap://map/direction?destination=name:${Uri.encode(address)}|latlng:$lat,$lng" +
                "&coord_type=gcj02&mode=driving&src=$src")
    }

    fun goToTencentMap(lat: Double, lng: Double, address: String) {
        start("qqmap://map/routeplan?type=drive&to=${Uri.encode(address)}&tocoord=$lat,$lng" +
                "&referer=${Utils.getApp().packageName}")
    }

    private fun start(uri: String) {
        val activity = AppManager.getAppManager().currentActivity() ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }
}
