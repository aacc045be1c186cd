/*
 * Opens turn-by-turn navigation in an external map app from a place name and coordinates.
 * gotoGaoDeDangHang checks the coordinates, then that the app package is installed, and only then
 * starts a VIEW activity for a navi URI.
 */
package com.caltezo.mapUtils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.blankj.utilcode.util.ToastUtils
import com.caltezo.utils.Klog
import com.caltezo.utils.PackageUtils

import java.net.URISyntaxException

/**
 * 导航
 */
class DaoHangUtils private constructor() {
    companion object {
        private var utils: DaoHangUtils? = null
        fun initUtils(): DaoHangUtils {
            if (utils == null) {
                utils = DaoHangUtils()
            }
            return utils!!
        }
    }

    /**
     * 调用高德地图APP
     */
    fun gotoGaoDeDangHang(context: Context, address: String, latitude: Double, longitude: Double) {
        // A coordinate of exactly 0.0 on either axis is taken as no position, so for example (0.0,
        // 116.4) is rejected with a toast.
        if (latitude == 0.0 || longitude == 0.0) {
            ToastUtils.showShort("地址错误，定位失败")
            return
        }
        if (!PackageUtils.isAvilible(context, "com.autonavi.minimap")) {
            ToastUtils.showShort("请先安装高德地图客户端")
            return
        }

        try {
            // The address is percent-encoded so a space or & in it can't split the query; lat and
            // lon are appended in Double's default text form, e.g. 39.9 becomes lat=39.9.
            val intent = Intent("android.intent.action.VIEW",
                    Uri.parse("androidamap://navi?sourceApplication=" +
                            "&poiname=" + Uri.encode(address) +
                            "&lat=" + latitude +
                            "&lon=" + longitude +
                            "&dev=0"))
            context.startActivity(intent)
        } catch (e: URISyntaxException) {
            Klog.e("intent", e.message + "")
        }
    }
}
