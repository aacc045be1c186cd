/*
 * Shows a three-option type picker in a part-shadow popup and reports the choice as a code string:
 * empty for tvAll, "1" for tvGR and "2" for tvTD. Each click colors its own label with the
 * highlight color and resets the other two to the normal color. It then dismisses the popup and
 * calls OnItemListener, so the listener runs after the popup has started closing.
 */
package com.caltezo.dialog

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.impl.PartShadowPopupView
import com.ixmetro.commonlibrary.R

/**
 * @Description 类型选择器
 *
 */
class TypeDialogView(mContext: Context, private var onItemListener: OnItemListener) : PartShadowPopupView(mContext) {

    override fun onCreate() {
        super.onCreate()
        // The labels are recolored before dismiss, so the views of this instance keep the last
        // chosen highlight.
        findViewById<TextView>(R.id.tvAll).clickWithTrigger {
            findViewById<TextView>(R.id.tvAll).setTextColor(Color.parseColor("#5199FF"))
            findViewById<TextView>(R.id.tvGR).setTextColor(Color.parseColor("#443939"))
            findViewById<TextView>(R.id.tvTD).setTextColor(Color.parseColor("#443939"))
            dismiss()
            // The empty string is the code for the all option, so callers must not read an empty
            // type as missing.
            onItemListener.onSelectType("")
        }
        findViewById<TextView>(R.id.tvGR).clickWithTrigger {
            findViewById<TextView>(R.id.tvGR).setTextColor(Color.parseColor("#5199FF"))
            findViewById<TextView>(R.id.tvTD).setTextColor(Color.parseColor("#443939"))
            findViewById<TextView>(R.id.tvAll).setTextColor(Color.parseColor("#443939"))
            dismiss()
            // The code for tvGR is passed as a string, not a number.
            onItemListener.onSelectType("1")
        }
        findViewById<TextView>(R.id.tvTD).clickWithTrigger {
            findViewById<TextView>(R.id.tvTD).setTextColor(Color.parseColor("#5199FF"))
            findViewById<TextView>(R.id.tvGR).setTextColor(Color.parseColor("#443939"))
            findViewById<TextView>(R.id.tvAll).setTextColor(Color.parseColor("#443939"))
            dismiss()
            onItemListener.onSelectType("2")
        }
    }

    interface OnItemListener {
        fun onSelectType(type: String)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.view_type_dialog
    }

}
