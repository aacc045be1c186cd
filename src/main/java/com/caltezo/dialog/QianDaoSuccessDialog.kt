/*
 * Non-cancelable centered dialog with two exits: the close icon dismisses it without telling
 * anyone, while the return button notifies the optional listener without dismissing, so the
 * listener decides whether to close.
 */
package com.caltezo.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.utils.clickWithTrigger
import com.ixmetro.commonlibrary.R

class QianDaoSuccessDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    /**
     * Stays null until setFanHuiListener is called; a return tap before that does nothing.
     */
    private var fanHuiListener: FanHuiListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_qd_success)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<ImageView>(R.id.ivClose).clickWithTrigger(200) {
            dismiss()
        }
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
