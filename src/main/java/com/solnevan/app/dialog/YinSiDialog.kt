/*
 * Shows a centered popup where the user picks one of three rows, and each pick is sent to the
 * server. onCreate marks the row named by isAuth ("1" to "3") and wires up the rows. A tap updates
 * select1..select3 and the icons, then calls updateIsAuth for the row if it ends up selected.
 * updateIsAuth posts {"isAuth": value} through RetrofitUtils.updateUserInfo. On a "SUCCESS" code
 * it passes the same value to YinSiDialogCb; any other code shows the server's message instead.
 */
package com.solnevan.app.dialog

import android.content.Context
import android.text.Html
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.clickWithTrigger
import com.lxj.xpopup.core.CenterPopupView
import com.solnevan.app.R
import io.reactivex.Observable

class YinSiDialog(
    mContext: Context,
    isAuth: String,
    cb: YinSiDialogCb
) : CenterPopupView(mContext) {
    /**
     * Each flag flips on every tap of its own row, and a tap on a row clears the other two. All
     * three start false whatever isAuth is.
     */
    private var select1 = false
    private var select2 = false
    private var select3 = false
    private var isAuth = isAuth
    private var dialogCb:YinSiDialogCb? = cb
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_yinsi
    }

    override fun onCreate() {
        super.onCreate()
        // Only the icon is marked here, and a value other than "1", "2" or "3" marks no row. The
        // matching flag stays false, so the first tap on the pre-marked row still counts as
        // selecting it and sends a request.
        when(isAuth){
            "1"-> findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_blue_select_true)
            "2"-> findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_blue_select_true)
            "3"-> findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_blue_select_true)
        }

        onClick()
        // Each text starts with a black-font prefix through Html.fromHtml; the rest keeps the
        // TextView's own color.
        findViewById<TextView>(R.id.tvText1).text = Html.fromHtml("<font color='#000000'>对企业公开，</font>你的简历会被推荐给企业，也会被企业搜索到")
        findViewById<TextView>(R.id.tvText2).text = Html.fromHtml("<font color='#000000'>对优聘公开，</font>你的简历只允许优聘工作人员可看，并被推荐")
        findViewById<TextView>(R.id.tvText3).text = Html.fromHtml("<font color='#000000'>保密，</font>只有你主动投递的公司才能查看您的简历")
    }

    private fun onClick() {
        // Closing sends no request and does not call the callback.
        findViewById<ImageView>(R.id.ivClose).clickWithTrigger {
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ll1).clickWithTrigger {
            select1 = !select1
            select2 = false
            select3 = false
            // A tap that flips the flag to false sends no request and leaves this row's icon as it
            // was, yet still clears the other two.
            if (select1) {
                updateIsAuth("1")
                findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_blue_select_true)
            }
            // The icons change at once, before the server answers, so a reply that is not
            // "SUCCESS" leaves the tapped row shown as selected.
            findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_select_false)
            findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_select_false)
        }
        findViewById<LinearLayout>(R.id.ll2).clickWithTrigger {
            select2 = !select2
            select1 = false
            select3 = false
            if (select2) {
                updateIsAuth("2")
                findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_blue_select_true)
            }
            findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_select_false)
            findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_select_false)
        }
        findViewById<LinearLayout>(R.id.ll3).clickWithTrigger {
            select3 = !select3
            select1 = false
            select2 = false
            if (select3) {
                updateIsAuth("3")
                findViewById<ImageView>(R.id.iv3).setImageResource(R.mipmap.icon_blue_select_true)
            }
            findViewById<ImageView>(R.id.iv2).setImageResource(R.mipmap.icon_select_false)
            findViewById<ImageView>(R.id.iv1).setImageResource(R.mipmap.icon_select_false)
        }
    }

    /**
     * The parameter shadows the isAuth field, which is never updated here; the callback gets the
     * value just sent, not the field.
     */
    private fun updateIsAuth(isAuth: String) {
        val map = HashMap<String, Any>()
        map.put("isAuth", isAuth)
        val body = DataUtils.initUtils().dataPostBody(map)
        val observable: Observable<HttpReslut<Any>> = RetrofitUtils.getInstance().updateUserInfo(body)
        HttpUtils.initUtils().method(
            observable,
            object : ResultCallBack<HttpReslut<Any>>() {
                override fun returnBody(result: HttpReslut<Any>) {
                    // The callback fires only on code "SUCCESS". Any other code just toasts
                    // result.msg, and the icons stay as they were tapped.
                    if ("SUCCESS"==result.code){
                        ToastUtils.showShort("设置成功")
                        dialogCb?.dialogCb(isAuth)
                    }else{
                        ToastUtils.showShort(result.msg)
                    }
                }
            }
        )
    }


    interface YinSiDialogCb {
        fun dialogCb(auth: String)
    }
}
