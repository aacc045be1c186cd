/*
 * Puts a drawable resource on one side of a TextView through setCompoundDrawables. That call uses
 * each drawable's bounds as given, so bounds are set to the drawable's minimum width and height
 * first. Every call passes null for the other sides, which clears any drawable already shown
 * there.
 */
package com.caltezo.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView

/**
 *
 * 使用Drawable设置TextView左边或者右边显示图片
 */
object ViewLRIconUtils {

    /**
     * With mipmap 0 no resource is loaded. The chosen side is cleared along with the rest, so
     * nothing is shown.
     */
    fun setDrawable(mContext: Context, textView: TextView, isLeft: Boolean, mipmap: Int) {
        val drawable: Drawable?
        if (mipmap == 0) {
            drawable = null
        } else {
            drawable = mContext.resources.getDrawable(mipmap)
            // 这一步必须要做,否则不会显示.
            drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        }
        if (isLeft) {
            textView.setCompoundDrawables(drawable, null, null, null)
        } else {
            textView.setCompoundDrawables(null, null, drawable, null)
        }
    }

    /**
     *
     * @param location 0 1 2 3 left,top,right,bottom
     */
    fun setDrawable(mContext: Context, textView: TextView, location: Int, mipmap: Int) {
        // This overload has no 0 check, so every mipmap is loaded as a resource id.
        val drawable = mContext.resources.getDrawable(mipmap)
        // A location outside 0 to 3 loads the drawable but leaves the TextView unchanged.
        when (location) {
            0 // left
            -> {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight) //**设置图片离左部件的位置
                textView.setCompoundDrawables(drawable, null, null, null) //**设置图标在左部件的位置 左上右下
            }
            1 // top
            -> {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight) //**设置图片离上部件的位置
                textView.setCompoundDrawables(null, drawable, null, null)
            }
            2 // right
            -> {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight) //**设置图片离右部件的位置
                textView.setCompoundDrawables(null, null, drawable, null) //**设置图标在右部件的位置 左上右下
            }
            3 // bottom
            -> {
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight) //**设置图片离下部件的位置
                textView.setCompoundDrawables(null, null, null, drawable)
            }
        }

    }
}
