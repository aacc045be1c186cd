/*
 * Bottom sheet for choosing an image source. Each option reports its code, 1 or 2 as listed on the
 * interface, to the optional listener and leaves the dialog open. Only the dismiss button closes
 * it, since back presses and outside taps are disabled.
 */
package com.caltezo.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.caltezo.utils.clickWithTrigger
import com.ixmetro.commonlibrary.R

class SelectPicDialog(context: Context) : Dialog(context, R.style.CustomDialog) {


    /**
     * Null until it is set, and while null, option taps have no effect.
     */
    private var fanHuiListener: FanHuiListener? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_img)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        window!!.setGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tvPhoto).clickWithTrigger {
            fanHuiListener?.ShareType(1)

        }
        findViewById<TextView>(R.id.tvCarema).clickWithTrigger {
            fanHuiListener?.ShareType(2)

        }

        findViewById<TextView>(R.id.bt_dissmiss).clickWithTrigger {
            this.dismiss()
        }

    }
    interface FanHuiListener {
        fun ShareType(type: Int)//1:相册 2:相机

    }

    fun setFanHuiListener(fanHuiListener: FanHuiListener) {
        this.fanHuiListener = fanHuiListener
    }


}
