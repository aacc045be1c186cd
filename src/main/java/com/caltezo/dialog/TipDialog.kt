/*
 * Asks the user to confirm an action: cancel only dismisses, while confirm dismisses and then
 * calls SubmitListener.submit. The title and message are held in fields and copied to the views in
 * onCreate. setTitle and setMessage must therefore be called before the dialog is first shown, and
 * later calls do not refresh the views.
 */
package com.caltezo.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.caltezo.utils.clickWithTrigger
import com.ixmetro.commonlibrary.R

/**
 * @Description 提示框
 */
class TipDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    private var submitListener: SubmitListener? = null
    private var title = ""
    private var message = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<Button>(R.id.tvCancel).clickWithTrigger(200) { dismiss() }
        findViewById<Button>(R.id.tvConfirm).clickWithTrigger(200) {
            dismiss()
            submitListener?.submit()
        }
        // The title view is made visible only when a title was set; otherwise it keeps the
        // visibility given by the layout.
        if (title != "") {
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = title
        }
        if (message != "") {
            findViewById<TextView>(R.id.tvMessage).text = message
        }
    }

    /**
     * Empty strings are ignored, so a title or message that has been set cannot be cleared back to
     * empty.
     */
    fun setTitle(title: String) {
        if (title != "") {
            this.title = title
        }
    }

    fun setMessage(message: String) {
        if (message != "") {
            this.message = message
        }
    }

    /**
     * Despite the name, this sets the SubmitListener that the confirm button calls.
     */
    fun setFanHuiListener(submitListener: SubmitListener) {
        this.submitListener = submitListener
    }

    interface SubmitListener {
        fun submit()
    }

}
