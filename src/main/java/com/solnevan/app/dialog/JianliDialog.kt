/*
 * Shows a part-shadow popup menu of resume actions and reports each choice to OnTypeClickListener
 * as a string code. The five rows send "1" to "5". Because every row calls dismiss() and
 * beforeDismiss always sends "-1", a listener also receives "-1" whenever the popup closes,
 * including after a row tap.
 */
package com.solnevan.app.dialog

import android.content.Context
import android.widget.LinearLayout
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.impl.PartShadowPopupView
import com.solnevan.app.R

class JianliDialog(mContext: Context, private val onTypeClickListener: OnTypeClickListener) :
    PartShadowPopupView(mContext) {

    override fun onCreate() {
        super.onCreate()
        findViewById<LinearLayout>(R.id.llDel).clickWithTrigger {
            dismiss()
            onTypeClickListener.onClickType("1")
        }
        findViewById<LinearLayout>(R.id.llFuJian).clickWithTrigger {
            dismiss()
            onTypeClickListener.onClickType("2")
        }
        findViewById<LinearLayout>(R.id.llGengXin).clickWithTrigger {
            dismiss()
            onTypeClickListener.onClickType("3")
        }
        findViewById<LinearLayout>(R.id.llMoBan).clickWithTrigger {
            dismiss()
            onTypeClickListener.onClickType("4")
        }
        findViewById<LinearLayout>(R.id.llYinSi).clickWithTrigger {
            dismiss()
            onTypeClickListener.onClickType("5")
        }
    }

    /**
     * Fires for every way the popup closes, so "-1" works as the generic closed signal.
     */
    override fun beforeDismiss() {
        super.beforeDismiss()
        onTypeClickListener.onClickType("-1")
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_jianli
    }

    /**
     * Gets "1" to "5" for a row, or "-1" when the popup closes.
     */
    interface OnTypeClickListener {
        fun onClickType(type: String)
    }

}
