/*
 * Builds and shows a confirmation popup through one shared instance. initDialog stores the context
 * and returns the singleton. A builder overload creates a fresh DialogView for the chosen layout,
 * and a showDialog overload then fills in the buttons and hands the view to XPopup. builder must
 * be called before showDialog; otherwise only a toast appears.
 */
package com.caltezo.dialog

import android.content.Context
import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * The private constructor means instances come only from initDialog.
 */
class DialogUtils private constructor() {
    /**
     * Replaced by every builder call, so showDialog uses whichever view was built last.
     */
    private var dialogView: DialogView? = null

    companion object {
        private var dialogUtils: DialogUtils? = null

        /**
         * Overwritten on every initDialog call, so later builders use the most recently passed
         * context.
         */
        private lateinit var mContext: Context

        fun initDialog(mContext: Context): DialogUtils {
            this.mContext = mContext

            if (dialogUtils == null) {
                dialogUtils = DialogUtils()
            }
            return dialogUtils!!
        }
    }

    /**
     * Title variant: the header row is shown and the title is rendered as HTML.
     */
    fun builder(
        title: String,
        message: String
    ): DialogUtils {
        dialogView = DialogView(mContext, title, message, true)
        return dialogUtils!!
    }

    /**
     * No header row here; gravity aligns the message text, for example Gravity.START for left
     * alignment.
     */
    fun builder(
        message: String,
        gravity: Int = Gravity.CENTER
    ): DialogUtils {
        dialogView = DialogView(mContext, "", message, false)
        dialogView?.messageGravity(gravity)
        return dialogUtils!!
    }

    /**
     * The header row is shown with an empty title, so only the jump text appears there; an empty
     * jump string keeps the link hidden.
     */
    fun builder(
        message: String,
        jump: String,
        jumpListener: DialogView.OnJumpListener?
    ): DialogUtils {
        dialogView = DialogView(mContext, "", message, true)
        dialogView?.jump(jump, jumpListener)
        return dialogUtils!!
    }

    /**
     * isHintClose true hides the close icon, and false shows it.
     */
    fun builder(
        message: String,
        isHintClose: Boolean
    ): DialogUtils {
        dialogView = DialogView(mContext, "", message, true)
        dialogView?.close(isHintClose)
        return dialogUtils!!
    }

    /**
     * 显示提示框
     * @param cancel 左侧显示文字
     * @param cancelListener 左侧点击事件
     * @param confirm 右侧显示文字
     * @param confirmListener 右侧点击事件
     */
    fun showDialog(
        cancel: String = "取消",
        cancelListener: OnCancelListener = OnCancelListener { },
        confirm: String = "确定",
        confirmListener: OnConfirmListener = OnConfirmListener { }
    ) {
        // Guards against showing before any builder has created a view.
        if (dialogView == null) {
            ToastUtils.showShort("请调用builder方法")
            return
        }

        dialogView!!.cancel(cancel, cancelListener)
        dialogView!!.confirm(confirm, confirmListener)

        // Outside taps and the back key do not dismiss the popup; it closes only through its own
        // buttons.
        XPopup.Builder(mContext)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(dialogView)
            .show()
    }

    /**
     * 显示提示框
     * @param confirm 右侧显示文字
     * @param confirmListener 右侧点击事件
     * @param isHintCancel 是否隐藏左侧按钮
     */
    fun showDialog(
        confirm: String = "确定",
        confirmListener: OnConfirmListener = OnConfirmListener { },
        isHintCancel: Boolean = true
    ) {
        if (dialogView == null) {
            ToastUtils.showShort("请调用builder方法")
            return
        }

        // The default true hides the left button, leaving a single confirm button.
        dialogView!!.isHintCancel(isHintCancel)
        dialogView!!.confirm(confirm, confirmListener)

        XPopup.Builder(mContext)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(dialogView)
            .show()
    }
}
