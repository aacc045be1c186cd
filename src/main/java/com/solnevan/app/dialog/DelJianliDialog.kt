/*
 * Shows a centred popup to confirm deleting the online resume. Cancel only dismisses it, while
 * confirm dismisses it and then opens a DialogUtils message built on the saved context; no delete
 * request is sent here.
 */
package com.solnevan.app.dialog

import android.content.Context
import android.widget.TextView
import com.caltezo.dialog.DialogUtils
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.core.CenterPopupView
import com.solnevan.app.R

class DelJianliDialog(private val mContext: Context) : CenterPopupView(mContext) {

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvContent).text = "确定删除在线简历吗？本次删除之后不能恢复哦！"
        findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            dismiss()
            // Uses mContext because this popup has already been dismissed.
            DialogUtils.initDialog(mContext).builder("联系蓝鲸人才官方进行删除！").showDialog()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_del_jianli
    }
}
