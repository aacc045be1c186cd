/*
 * Lets the user pick an appointment type: the two rows send "1" or "2" to FanHuiListener, and the
 * close icon only dismisses. The dialog cannot be canceled with the back key or by touching
 * outside it.
 */
package com.caltezo.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.caltezo.utils.clickWithTrigger
import com.ixmetro.commonlibrary.R

/**
 * 预约类型--弹框
 */
class YuYueTypeDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    private var fanHuiListener: FanHuiListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_yy_type)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Closing sends no callback, so the caller is not told that no type was picked.
        findViewById<ImageView>(R.id.ivClose).clickWithTrigger(200) {
            dismiss()
        }
        // Picking a row does not dismiss, so the listener has to close the dialog or it stays
        // open.
        findViewById<LinearLayout>(R.id.llYYGR).clickWithTrigger(200) { //个人
            fanHuiListener?.fanHui("1")
        }
        findViewById<LinearLayout>(R.id.llYYTT).clickWithTrigger(200) { //团体
            fanHuiListener?.fanHui("2")
        }
    }

    fun setFanHuiListener(fanHuiListener: FanHuiListener) {
        this.fanHuiListener = fanHuiListener
    }

    /**
     * Dialog 监听
     */
    interface FanHuiListener {
        fun fanHui(type: String)
    }
}
