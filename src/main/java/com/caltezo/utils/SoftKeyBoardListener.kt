/*
 * Infers soft keyboard opening and closing from changes in an activity window's visible height and
 * reports each change in pixels to a listener. setListener creates an instance, whose init
 * registers a global layout listener on the decor view, and then attaches the callback. The layout
 * listener holds the instance, so it stays alive without the caller keeping a reference.
 */
package com.caltezo.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 软键盘监听
 */
class SoftKeyBoardListener(activity: Activity) {
    private val rootView: View //activity的根视图
    /**
     * Holds the last visible height seen. Zero means none has been recorded yet, so the first
     * layout pass only sets a baseline.
     */
    private var rootViewVisibleHeight = 0
    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

    private fun setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener?) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    companion object {
        fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            val softKeyBoardListener = SoftKeyBoardListener(activity)
            softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener)
        }
    }

    init {
        //获取activity的根视图
        rootView = activity.window.decorView

        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            //获取当前界面可视部分
            rootView.getWindowVisibleDisplayFrame(rect)
            //获取可视部分的高度
            val screenHeight = rect.height()
            if (rootViewVisibleHeight == 0) {
                //第一次，记录初始可视高度
                rootViewVisibleHeight = screenHeight
                return@OnGlobalLayoutListener
            }

            //可视高度未变化
            if (rootViewVisibleHeight == screenHeight) {
                return@OnGlobalLayoutListener
            }

            //可视高度减少超过200，认为软键盘弹出
            if (rootViewVisibleHeight - screenHeight > 200) {
                onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - screenHeight)
                rootViewVisibleHeight = screenHeight
                return@OnGlobalLayoutListener
            }
            //可视高度增加超过200，认为软键盘收起
            if (screenHeight - rootViewVisibleHeight > 200) {
                onSoftKeyBoardChangeListener?.keyBoardHide(screenHeight - rootViewVisibleHeight)
                rootViewVisibleHeight = screenHeight
                return@OnGlobalLayoutListener
            }
        })
    }
}
