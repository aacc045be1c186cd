/*
 * Bottom-anchored dialog that offers navigation to a stored point in whichever of three map apps
 * are installed. The caller stores the coordinates and address with setInfo, and onCreate hides
 * the row of each missing app. Each row tap first reports its type code to the optional listener
 * and then hands the point to MapUtils. Back presses and outside taps cannot cancel it, so only
 * the dismiss button closes it.
 */
package com.caltezo.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.utils.MapUtils
import com.caltezo.utils.clickWithTrigger
import com.ixmetro.commonlibrary.R

class MapDialog(context: Context) : Dialog(context, R.style.CustomDialog) {


    private var fanHuiListener: FanHuiListener? = null
    /**
     * Until setInfo runs, taps pass these initial values to MapUtils, so setInfo should be called
     * before the dialog is shown.
     */
    private var lat:Double=0.0
    private var lng:Double=0.0
    private var address:String=""
   public fun setInfo(lat:Double,lng:Double,address:String){
        this.lat=lat
        this.lng=lng
        this.address=address
   }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_map)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // A Dialog creates its window in its constructor, so the non-null assertion holds here;
        // the gravity pins the sheet to the bottom of the screen.
        window!!.setGravity(Gravity.BOTTOM)
        if(MapUtils.isInstalled("com.baidu.BaiduMap")){
            setShowMapbaidu(true)
        }else{
            setShowMapbaidu(false)
        }
        if(MapUtils.isInstalled("com.autonavi.minimap")){
            setShowMapgd(true)
        }else{
            setShowMapgd(false)
        }
        if(MapUtils.isInstalled("com.tencent.map")){
            setShowMaptx(true)
        }else{
            setShowMaptx(false)
        }

        findViewById<LinearLayout>(R.id.ll_map_gd).clickWithTrigger {
            // The listener is told first and the map app is launched after; the dialog stays open.
            fanHuiListener?.ShareType(1)
            //高德
            MapUtils.goToGaodeMap(lat,lng,address)

        }
        findViewById<LinearLayout>(R.id.ll_map_bd).clickWithTrigger {
            fanHuiListener?.ShareType(2)
            //百度
            MapUtils.goToBaiduMap(lat,lng,address,"com.ixmetro.commonlibrary")

        }
        findViewById<LinearLayout>(R.id.ll_map_tx).clickWithTrigger {
            fanHuiListener?.ShareType(3)
            //腾讯
            MapUtils.goToTencentMap(lat,lng,address)

        }
        findViewById<TextView>(R.id.bt_dissmiss).clickWithTrigger {
            this.dismiss()
        }

    }
    interface FanHuiListener {
        fun ShareType(type: Int)//1:高德  2:百度 3:腾讯

    }

    fun setFanHuiListener(fanHuiListener: FanHuiListener) {
        this.fanHuiListener = fanHuiListener
    }

    /**
     * Looks the row up in the content view, so call it only after onCreate has set the layout; a
     * hidden row uses GONE, so it takes no space.
     */
    fun setShowMapbaidu(show:Boolean){
        if(show){
            findViewById<LinearLayout>(R.id.ll_map_bd).visibility=View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.ll_map_bd).visibility=View.GONE
        }

    }
    fun setShowMapgd(show:Boolean){
        if(show){
            findViewById<LinearLayout>(R.id.ll_map_gd).visibility=View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.ll_map_gd).visibility=View.GONE
        }

    }


    fun setShowMaptx(show:Boolean){
        if(show){
            findViewById<LinearLayout>(R.id.ll_map_tx).visibility=View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.ll_map_tx).visibility=View.GONE
        }

    }
}
