/*
 * Shows a partial-shadow popup of five choices. Each tap closes the popup first and then reports a
 * fixed code string to the listener given at construction, so the caller reacts after the popup is
 * gone.
 */
package com.caltezo.dialog

import android.content.Context
import android.widget.TextView
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.impl.PartShadowPopupView
import com.ixmetro.commonlibrary.R

class GuanliView(mContext: Context, private var onItemListener: GuanliView.OnItemListener) :
    PartShadowPopupView(mContext) {
    /**
     * XPopup inflates this layout into the popup body before onCreate runs, so every id looked up
     * below must exist in it.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.view_guanli
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvTeacher).clickWithTrigger {
            dismiss()
            onItemListener.onChangeUser("4")
        }
        findViewById<TextView>(R.id.tvSchool).clickWithTrigger {
            dismiss()
            onItemListener.onChangeUser("3")
        }
        //街道
        findViewById<TextView>(R.id.tvJieDao).clickWithTrigger {
            dismiss()
            onItemListener.onChangeUser("1")
        }
        findViewById<TextView>(R.id.tvShequ).clickWithTrigger {
            dismiss()
            onItemListener.onChangeUser("2")
        }
        findViewById<TextView>(R.id.tvChangguan).clickWithTrigger {
            dismiss()
            onItemListener.onChangeUser("5")
        }
    }


    interface OnItemListener {
        fun onChangeUser(type: String)
    }
}
