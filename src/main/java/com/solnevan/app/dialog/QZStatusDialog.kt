/*
 * Shows a part-shadow popup where the user picks a job-seeking status. Each choice dismisses the
 * popup and then passes "1" or "0" to OnItemClickListener, while Cancel dismisses without calling
 * the listener.
 */
package com.solnevan.app.dialog

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.impl.PartShadowPopupView
import com.solnevan.app.R

class QZStatusDialog(mContext: Context, private val onItemClickListener: OnItemClickListener) :
    PartShadowPopupView(mContext) {


    /**
     * Returns the app screen width as the cap so the popup can span the full width.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getAppScreenWidth()
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvYesJob).clickWithTrigger {
            dismiss()
            onItemClickListener.onItemClick("1")
        }

        findViewById<TextView>(R.id.tvNoJob).clickWithTrigger {
            dismiss()
            onItemClickListener.onItemClick("0")
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_qz_status
    }

    /**
     * isJob is a string, "1" for tvYesJob and "0" for tvNoJob, not a boolean.
     */
    interface OnItemClickListener {
        fun onItemClick(isJob: String)
    }
}
