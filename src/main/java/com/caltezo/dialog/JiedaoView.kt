/*
 * Partial-shadow popup with a single action: tapping it dismisses the popup and then notifies the
 * listener passed in the constructor, in that order.
 */
package com.caltezo.dialog

import android.content.Context
import android.widget.TextView
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.impl.PartShadowPopupView
import com.ixmetro.commonlibrary.R

class JiedaoView(mContext: Context, private var onItemListener: JiedaoView.OnItemListener) :
    PartShadowPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.view_jiedao
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvChangeUser).clickWithTrigger {
            dismiss()
            onItemListener.onChangeUser()
        }
    }


    /**
     * The callback carries no data, since only one choice exists.
     */
    interface OnItemListener {
        fun onChangeUser()
    }
}
