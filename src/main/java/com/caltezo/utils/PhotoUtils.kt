/*
 * Small screen helpers over BarUtils and KeyboardUtils: status-bar transparency, status-bar height
 * and hiding the soft keyboard.
 */
package com.caltezo.utils

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import java.lang.ref.WeakReference

object PhotoUtils {
    /**
     * Makes the status bar transparent with the content drawn under it.
     */
    fun translucentStatusBar(activity: WeakReference<Activity>) {
        // Does nothing once the activity behind the weak reference has been collected.
        activity.get()?.let { BarUtils.transparentStatusBar(it) }
    }

    fun getStatusBarHeight(context: WeakReference<Context>): Int = BarUtils.getStatusBarHeight()

    fun hideInput(activity: Activity) {
        KeyboardUtils.hideSoftInput(activity)
    }
}
