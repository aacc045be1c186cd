/*
 * Centered popup that shows the caller's title and forwards a tap on the return button to a
 * listener, which can be replaced after construction.
 */
package com.caltezo.dialog

import android.content.Context
import android.widget.TextView
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.core.CenterPopupView
import com.ixmetro.commonlibrary.R

class JiedaoSubmitSuccessDialog(context: Context, private val title: String, fanHuiListener: FanHuiListener) :
    CenterPopupView(context) {

    private var fanHuiListener: FanHuiListener? = fanHuiListener

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_jiedao_success
    }

    override fun onCreate() {
        super.onCreate()
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
        // This tap does not dismiss the popup; closing it, if wanted, is left to the listener.
        findViewById<TextView>(R.id.tvReturn).clickWithTrigger(200) {
            fanHuiListener?.fanHui()

        }
    }
    interface FanHuiListener {
        fun fanHui()
    }

    fun setFanHuiListener(fanHuiListener: FanHuiListener) {
        this.fanHuiListener = fanHuiListener
    }
}
