/*
 * Shows a centered status popup whose title, icon resource and return-button visibility are fixed
 * at construction. onCreate applies these values to the layout. It also routes taps on the return
 * button to the current FanHuiListener, which does nothing unless one is supplied.
 */
package com.caltezo.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.core.CenterPopupView
import com.ixmetro.commonlibrary.R

class DialogStatusView(
    context: Context, private val title: String,
    private val icon: Int, private val isShowButton: Boolean,
    private var fanHuiListener: FanHuiListener = object : FanHuiListener {
        /**
         * The default listener does nothing, so the return button can be shown without a handler.
         */
        override fun fanHui() {}
    }
) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_status_view
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getAppScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()
        if (isShowButton) {
            findViewById<TextView>(R.id.tvReturn).visibility =
                View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvReturn).visibility =
                View.GONE
        }
        findViewById<TextView>(R.id.tvTitle).text =
            title
        findViewById<ImageView>(R.id.ivIcon).setImageResource(
            icon
        )

        // The lambda reads the field at click time, so a listener set later through
        // setFanHuiListener is the one that gets called.
        findViewById<TextView>(R.id.tvReturn).clickWithTrigger(200) {
            fanHuiListener.fanHui()
        }
    }

    fun setFanHuiListener(fanHuiListener: FanHuiListener) {
        this.fanHuiListener = fanHuiListener
    }

    interface FanHuiListener {
        fun fanHui()
    }
}
