/*
 * Custom centered XPopup view for a message dialog with an optional header, jump link, close icon
 * and two buttons. The configuration methods only store values in fields. onCreate reads those
 * fields when the popup is created and pushes them into the dialog_view layout, so configuration
 * must happen before the popup is shown. Every clickable element dismisses the popup first and
 * then calls its listener, if one was set.
 */
package com.caltezo.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.ixmetro.commonlibrary.R

/**
 * Title, message and isShowTitle are fixed at construction; all other settings come from the
 * setters.
 */
@SuppressLint("ViewConstructor")
class DialogView(
    context: Context,
    private var title: String,
    private var message: String,
    private var isShowTitle: Boolean
) : CenterPopupView(context) {
    /**
     * false keeps the left button visible until isHintCancel(true) is called.
     */
    private var isHintCancel = false // 是否隐藏取消按钮
    private var cancelColor = "#222222" // 取消按钮文字颜色
    private var confirmColor = "#FFFFFF" // 确认按钮文字颜色
    private var cancelListener: OnCancelListener? = null
    private var confirmListener: OnConfirmListener? = null
    /**
     * Text of the header jump link; it is empty by default, which keeps the link hidden.
     */
    private var jump = ""
    private var jumpListener: OnJumpListener? = null
    private var cancel = "取消"
    private var confirm = "确定"
    private var gravity = Gravity.CENTER
    /**
     * Derived in jump() from the link text rather than set directly.
     */
    private var isHintJump = true
    /**
     * Defaults to true, so the close icon stays hidden unless close(false) is called.
     */
    private var isHintClose = true

    override fun getMaxWidth(): Int = 0

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_view
    }

    /**
     * Runs once the layout is inflated; each block below maps one stored field onto its view.
     */
    override fun onCreate() {
        super.onCreate()

        // 是否显示header
        if (isShowTitle) {
            findViewById<RelativeLayout>(R.id.rlTitle).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlTitle).visibility = View.GONE
        }

        // 设置头部显示跳转
        findViewById<TextView>(R.id.tvJump).text = jump
        // An empty title hides the title view even when the header row is visible, as it is for
        // the jump and close builders.
        if (title.isEmpty()) {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            // Title and message go through Html.fromHtml, so markup such as <b>text</b> renders
            // bold.
            findViewById<TextView>(R.id.tvTitle).text = Html.fromHtml(title)
        }

        // 设置显示文案
        if (message.isEmpty()) {
            findViewById<TextView>(R.id.tvMessage).visibility = View.GONE
        } else {
            // Gravity is applied only when there is a message to show.
            findViewById<TextView>(R.id.tvMessage).gravity = gravity
            findViewById<TextView>(R.id.tvMessage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMessage).text = Html.fromHtml(message)
        }

        // 设置取消确认按钮文字
        findViewById<TextView>(R.id.tvCancel).text = cancel
        findViewById<TextView>(R.id.tvConfirm).text = confirm

        if (!isHintCancel) {
            findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE //取消按钮可见
        } else {
            findViewById<TextView>(R.id.tvCancel).visibility = View.GONE //取消按钮不可见
        }

        // 是否显示跳过
        if (!isHintJump) {
            findViewById<TextView>(R.id.tvJump).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvJump).visibility = View.GONE
        }

        // 是否显示关闭按钮
        if (isHintClose) {
            // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
            findViewById<ImageView>(R.id.ivClose).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        }

        // 取消按钮颜色
        if (cancelColor.isEmpty()) {
            findViewById<TextView>(R.id.tvCancel).setTextColor(Color.parseColor("#222222"))
        } else {
            findViewById<TextView>(R.id.tvCancel).setTextColor(Color.parseColor(cancelColor))
        }

        // 确认按钮颜色
        if (confirmColor.isEmpty()) {
            findViewById<TextView>(R.id.tvConfirm).setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            findViewById<TextView>(R.id.tvConfirm).setTextColor(Color.parseColor(confirmColor))
        }

        // 确认按钮文字
        if (confirm != "") {
            findViewById<TextView>(R.id.tvConfirm).text = confirm
        }

        // 取消按钮文字
        if (cancel != "") {
            findViewById<TextView>(R.id.tvCancel).text = cancel
        }

        // Cancel dismisses the popup and then calls cancelListener; with no listener it only
        // dismisses.
        findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
            cancelListener?.onCancel()
        }

        findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            dismiss()
            confirmListener?.onConfirm()
        }

        // The close icon has no listener and only dismisses.
        findViewById<ImageView>(R.id.ivClose).clickWithTrigger {
            dismiss()
        }

        // The jump link follows the same order: dismiss, then call jumpListener if set.
        findViewById<TextView>(R.id.tvJump).clickWithTrigger {
            dismiss()
            jumpListener?.jump()
        }
    }

    /**
     * 设置是否隐藏左侧按钮
     */
    fun isHintCancel(isHintCancel: Boolean) {
        this.isHintCancel = isHintCancel
    }

    /**
     * 左侧按钮文字颜色
     * @param color 颜色 如"#FFFFFF"
     */
    fun cancelColor(color: String) {
        cancelColor = color
    }

    /**
     * 内容布局
     * @param gravity 内容显示方向 Gravity.CENTER Gravity.LEFT Gravity.RIGHT
     */
    fun messageGravity(gravity: Int) {
        this.gravity = gravity
    }

    /**
     * 设置左侧文字及监听
     * @param cancel 文字
     * @param cancelListener 左侧点击事件
     */
    fun cancel(cancel: String, cancelListener: OnCancelListener?) {
        this.cancel = cancel
        this.cancelListener = cancelListener
    }

    /**
     * 设置左侧文字颜色及监听
     * @param cancel 文字
     * @param color 字体颜色
     * @param cancelListener 左侧点击事件
     */
    fun cancel(
        cancel: String,
        color: String,
        cancelListener: OnCancelListener?
    ) {
        // Sets the text, color and listener in one call; the color is only parsed later in
        // onCreate.
        this.cancel = cancel
        cancelColor = color
        this.cancelListener = cancelListener
    }

    /**
     * 设置右侧文字颜色
     * @param color 字体颜色
     */
    fun confirmColor(color: String) {
        confirmColor = color
    }

    /**
     * 设置右侧文字颜色及监听
     * @param confirm 文字
     * @param color 字体颜色
     * @param confirmListener 右侧点击事件
     */
    fun confirm(
        confirm: String,
        color: String,
        confirmListener: OnConfirmListener?
    ) {
        this.confirm = confirm
        confirmColor = color
        this.confirmListener = confirmListener
    }

    /**
     * 设置右侧文字及监听
     * @param confirm 文字
     * @param confirmListener 右侧点击事件
     */
    fun confirm(confirm: String, confirmListener: OnConfirmListener?) {
        this.confirm = confirm
        this.confirmListener = confirmListener
    }

    /**
     * 添加跳转事件
     * @param jump 跳转文字
     * @param jumpListener 跳转点击事件
     */
    fun jump(jump: String, jumpListener: OnJumpListener?) {
        this.jump = jump
        // jump("") keeps the link hidden, while jump("Skip") makes it visible with that text.
        isHintJump = jump.isEmpty()
        this.jumpListener = jumpListener
    }

    /**
     * 是否隐藏关闭按钮
     * @param isHintClose 是否隐藏
     */
    fun close(isHintClose: Boolean = true) {
        // The default true hides the icon, matching the field default.
        this.isHintClose = isHintClose
    }

    /**
     * Callback for the header jump link, invoked after the popup is dismissed.
     */
    interface OnJumpListener {
        fun jump()
    }
}
