/*
 * Shows a centered popup with an icon and a title, which closes itself one second after creation
 * and then calls the optional dismiss listener.
 */
package com.caltezo.dialog

import android.content.Context
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.yalantis.ucrop.util.ScreenUtils
import com.ixmetro.commonlibrary.R

class SuccessCenterView(
    context: Context,
    private val title: String,
    private val icon: Int?,
    private var onDismissListener: OnDismissListener?
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_qd_success
    }

    override fun onCreate() {
        super.onCreate()
        // A null icon falls back to the default mipmap.
        findViewById<ImageView>(R.id.ivSuccess).setImageResource(icon?:R.mipmap.icon_select_blue_true)
        findViewById<TextView>(R.id.tvSuccess).text = title
        // The no-argument Handler posts to the looper of the thread running onCreate, and the 1000
        // ms delay sets how long the popup stays visible.
        Handler().postDelayed({
            dismiss()
            onDismissListener?.onDismiss()
        },1000)
    }

    override fun getMaxWidth(): Int {
        // The popup may grow to the full screen width.
        return ScreenUtils.getScreenWidth(context)
    }

    interface OnDismissListener {
        fun onDismiss()
    }

}
