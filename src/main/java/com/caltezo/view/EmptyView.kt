package com.caltezo.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Placeholder shown in place of a list that has no rows.
 */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        if (text.isNullOrEmpty()) text = "暂无数据"
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#999999"))
    }
}
