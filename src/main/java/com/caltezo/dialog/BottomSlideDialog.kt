package com.caltezo.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ixmetro.commonlibrary.R

/**
 * Bottom sheet of items plus 取消, shown at once. Tapping item i reports i - 1, so the first item
 * reports -1; the title row is shown only with showTitle.
 */
class BottomSlideDialog(
    context: Context?, showTitle: Boolean, title: String?, items: Array<String>, listener: DialogOnitem
) {
    fun interface DialogOnitem {
        fun onItemClickListener(position: Int)
    }

    init {
        if (context != null) {
            val dialog = BottomDialog(context, R.style.ActionSheetDialogStyle)
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            layout.setBackgroundColor(Color.WHITE)
            fun row(text: String?, color: Int): TextView {
                val tv = TextView(context)
                tv.text = text
                tv.gravity = Gravity.CENTER
                tv.textSize = 16f
                tv.setTextColor(color)
                tv.setPadding(0, 40, 0, 40)
                layout.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                return tv
            }
            if (showTitle) row(title, Color.parseColor("#999999"))
            items.forEachIndexed { i, item ->
                row(item, Color.parseColor("#333333")).setOnClickListener {
                    dialog.dismiss()
                    listener.onItemClickListener(i - 1)
                }
            }
            row("取消", Color.parseColor("#666666")).setOnClickListener { dialog.dismiss() }
            dialog.setContentView(layout)
            dialog.show()
        }
    }
}
