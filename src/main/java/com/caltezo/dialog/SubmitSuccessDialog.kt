/*
 * Shows a non-cancelable success notice whose close icon and return button both report back
 * through FanHuiListener. onCreate inflates the layout and wires the clicks. The setters write
 * straight into the inflated views, so they work only after the dialog has been shown. The
 * listener must be set before a click to receive it.
 */
package com.caltezo.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.utils.clickWithTrigger
import com.ixmetro.commonlibrary.R

/**
 * 提交成功--弹框
 */
class SubmitSuccessDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    private var fanHuiListener: FanHuiListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_submit_success)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<ImageView>(R.id.ivClose).clickWithTrigger(200) {
            dismiss()
            // The dialog is dismissed first, so the listener runs while it is already closing.
            fanHuiListener?.fanHui()
        }
        // Unlike the close icon, this button does not dismiss, so closing the dialog is left to
        // the listener.
        findViewById<TextView>(R.id.tvReturn).clickWithTrigger(200) { //返回
            fanHuiListener?.fanHui()
        }
    }

    fun setTitle(title: String) {
        // An empty string leaves the layout's default text in place.
        if (title != "") findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setContent(content: String) {
        if (content != "") findViewById<TextView>(R.id.tvContent).text = content
    }

    fun setSubmit(content: String) {
        if (content != "") findViewById<TextView>(R.id.tvReturn).text = content
    }

    fun setFanHuiListener(fanHuiListener: FanHuiListener) {
        this.fanHuiListener = fanHuiListener
    }

    /**
     * Dialog 监听
     */
    interface FanHuiListener {
        fun fanHui()
    }
}
