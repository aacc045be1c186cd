/*
 * Drives MapDialog under Robolectric. Packages are installed into the shadow package manager, and
 * the dialog is shown with or without a point. The tests check which map rows are visible, the
 * type the listener reports, and the URI of the activity each row starts. With no point set,
 * tapping a row shows a toast and starts nothing.
 */
package com.caltezo

import android.app.Activity
import android.content.pm.PackageInfo
import android.view.View
import android.widget.LinearLayout
import com.caltezo.dialog.MapDialog
import com.ixmetro.commonlibrary.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** L7: the map chooser and the navigation it starts. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    private val activity: Activity by lazy { Robolectric.buildActivity(WebActivity::class.java).setup().get() }

    /**
     * Each name becomes an installed PackageInfo, so checks against the package manager for that
     * package now find it.
     */
    private fun install(vararg names: String) = names.forEach {
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    /**
     * setInfo runs only when both coordinates are given. Passing null for either leaves the dialog
     * without a point, which the last test relies on.
     */
    private fun dialog(lat: Double?, lng: Double?, chosen: MutableList<Int>): MapDialog {
        val dialog = MapDialog(activity)
        if (lat != null && lng != null) dialog.setInfo(lat, lng, "会展中心")
        dialog.setFanHuiListener(object : MapDialog.FanHuiListener {
            override fun ShareType(type: Int) {
                chosen += type
            }
        })
        dialog.show()
        return dialog
    }

    @Test
    fun onlyInstalledMapsAreOfferedAndAmapNavigatesToThePoint() {
        // Only the ll_map_gd package is installed, so the ll_map_bd and ll_map_tx rows are
        // expected to stay GONE.
        install("com.autonavi.minimap")
        val chosen = mutableListOf<Int>()
        val dialog = dialog(22.53, 113.93, chosen)
        assertEquals(View.VISIBLE, dialog.findViewById<LinearLayout>(R.id.ll_map_gd).visibility)
        assertEquals(View.GONE, dialog.findViewById<LinearLayout>(R.id.ll_map_bd).visibility)
        assertEquals(View.GONE, dialog.findViewById<LinearLayout>(R.id.ll_map_tx).visibility)
        dialog.findViewById<LinearLayout>(R.id.ll_map_gd).performClick()
        // Tapping the ll_map_gd row reports type 1 to the listener.
        assertEquals(listOf(1), chosen)
        // nextStartedActivity removes the intent it returns. The URI must carry 22.53 and 113.93
        // unchanged as lat and lon.
        val uri = shadowOf(activity).nextStartedActivity.data.toString()
        assertTrue(uri, uri.startsWith("androidamap://navi?") && uri.contains("lat=22.53") && uri.contains("lon=113.93"))
    }

    @Test
    fun baiduIsGivenTheGcjPoint() {
        install("com.baidu.BaiduMap")
        val dialog = dialog(22.53, 113.93, mutableListOf())
        dialog.findViewById<LinearLayout>(R.id.ll_map_bd).performClick()
        val uri = shadowOf(activity).nextStartedActivity.data.toString()
        // The same 22.53 and 113.93 are expected unchanged in the latlng parameter, labelled
        // coord_type=gcj02 rather than converted.
        assertTrue(uri, uri.startsWith("baidumap://map/direction?") && uri.contains("latlng:22.53,113.93") && uri.contains("coord_type=gcj02"))
    }

    @Test
    fun aPlaceWithoutCoordinatesIsRefused() {
        install("com.autonavi.minimap")
        dialog(null, null, mutableListOf()).findViewById<LinearLayout>(R.id.ll_map_gd).performClick()
        assertEquals("地址错误，定位失败", LibTestHost.toastText())
        // No intent may have been started when the point is missing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
