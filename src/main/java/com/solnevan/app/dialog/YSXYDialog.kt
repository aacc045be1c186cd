/*
 * Shows a centered popup with two buttons and two links. Each button dismisses the popup first and
 * then reports to the listener given at construction: tvCancel through onClose and tvCommit
 * through onCommit. Each link opens WebActivity with a "url" extra taken from Host and a "title"
 * extra, and leaves the popup showing.
 */
package com.solnevan.app.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.caltezo.WebActivity
import com.caltezo.network.network.Host
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.core.CenterPopupView
import com.solnevan.app.R

class YSXYDialog(context: Context,onClickListener: OnClickListener) : CenterPopupView(context) {


    override fun getMaxWidth(): Int {
        return 0
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_ysxy
    }

    /**
     * Nullable copy of the constructor listener. The button handlers call it with ?. only after
     * dismiss(), so the popup is already closing when the listener runs.
     */
    private var onClickListener:OnClickListener? = onClickListener
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            this.dismiss()
            onClickListener?.onClose()
        }
        findViewById<TextView>(R.id.tvCommit).setOnClickListener {
            this.dismiss()
            onClickListener?.onCommit()
        }
        findViewById<TextView>(R.id.tvYS).clickWithTrigger {
            // Uses the same bundle keys as the tvFL handler below; only the Host constant and the
            // title differ.
            val bundle = Bundle()
            bundle.putString("url", Host.USER_XY)
            bundle.putString("title", "隐私权限及用户协议")
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
        findViewById<TextView>(R.id.tvFL).clickWithTrigger {
            val bundle = Bundle()
            bundle.putString("url", Host.FLXY)
            bundle.putString("title", "法律协议")
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    interface OnClickListener{
        fun onClose()
        fun onCommit()
    }
}
