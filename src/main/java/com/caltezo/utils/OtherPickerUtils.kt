/*
 * Shows a wheel picker of up to three linked string columns, styled with one accent colour, and
 * passes the chosen indices to the caller's listener. The built picker is kept in the companion's
 * picker field. The custom layout's buttons read that field when tapped, so they act on whichever
 * picker was built last.
 */
package com.caltezo.utils

import android.content.Context
import android.graphics.Color
import android.widget.Button
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.ixmetro.commonlibrary.R

class OtherPickerUtils private constructor() {
    companion object {
        lateinit var picker: OptionsPickerView<String>
        /**
         * colorCode must be a string Color.parseColor accepts, such as "#RRGGBB", or building the
         * picker throws IllegalArgumentException.
         */
        fun picker(mContext: Context?,
                   list1: List<String>,
                   onSelectItemListener: OnSelectItemListener,
                   colorCode: String = "#285CBC",
                   options2Items: List<List<String>>? = null,
                   options3Items: List<List<List<String>>>? = null
        ) {
            // With a null context nothing is built or shown, and any earlier picker stays in the
            // field.
            mContext ?: return
            picker =
                OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, option2, options3, v ->
                    onSelectItemListener.onSelectItem(options1, option2, options3)
                }).setLayoutRes(R.layout.item_picker_3) {
                    // 自定义布局中的确定、取消按钮
                    val submit = it.findViewById<Button>(R.id.btnSubmit)
                    val cancel = it.findViewById<Button>(R.id.btnCancel)
                    // returnData makes the library call the select listener above with the current
                    // wheel indices, so onSelectItem runs before the dialog closes.
                    submit.setOnClickListener {
                        picker.returnData()
                        picker.dismiss()
                    }
                    // Cancel closes without calling returnData, so the listener is never told.
                    cancel.setOnClickListener {
                        picker.dismiss()
                    }
                }
                    // 是否显示单位
                    .isCenterLabel(false)
                    // 分割线颜色
                    .setDividerColor(Color.parseColor(colorCode))
                    // 显示item 的条数
                    .setItemVisibleCount(5)
                    .setTextColorOut(Color.parseColor("#AAB9C0"))  //设置非选中项的颜色
                    .setTextColorCenter(Color.parseColor(colorCode)) //设置选中项的颜色
                    .setLineSpacingMultiplier(2.5f)
                    .build<String>()
            // options2Items and options3Items may be null for a one- or two-column picker.
            picker.setPicker(list1, options2Items, options3Items)
            picker.show()
        }

    }

    /**
     * Receives the selected position in each column, in the order of list1, options2Items and
     * options3Items.
     */
    fun interface OnSelectItemListener {
        fun onSelectItem(index1: Int, index2: Int, index3: Int)
    }
}
