/*
 * Shows one personal-manage record. The id passed in the intent is posted to queryPersonalManage.
 * A SUCCESS reply fills the title, renders the content as HTML in the WebView and loads the image
 * with Glide, and any other reply is shown as a toast.
 */
package com.solnevan.app.user.activity

import android.widget.ImageView
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.PersonalManage
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R

/**
 * @Description:    人才快招
 */
class RenCaiInfoActivity:BaseActivity() {
    override fun initView() {
        findViewById<BackTitleBarView>(R.id.btbvBar).setBarTitle("").backImg.clickWithTrigger {
            AppManager.getAppManager().finishActivity()
        }

        // The record id comes only from the "id" extra and is requested once, when the view is set
        // up.
        pullLoad(intent.getStringExtra("id"))

    }

    private fun pullLoad(id: String) {

        val map = HashMap<String, String>()
        map["id"] = id

        val requestBody = DataUtils.initUtils().dataPostBody(map)
        val observable =
            RetrofitUtils.getInstance().queryPersonalManage(requestBody)
        val httpUtils = HttpUtils.initUtils()
        httpUtils.method(observable, object : ResultCallBack<HttpReslut<PersonalManage>>() {
            override fun returnBody(httpResult: HttpReslut<PersonalManage>) {
                if (httpResult.code == "SUCCESS") {
                    val manage = httpResult.data
                    findViewById<TextView>(R.id.tvTitle).text=manage.title
                    // Null content or image become empty strings, so the WebView renders a blank
                    // page and Glide gets an empty path instead of null. The MIME type declares
                    // UTF-8 for the HTML.
                    findViewById<WebView>(R.id.webView).loadData(manage.content?:"","text/html; charset=UTF-8", null)
                    Glide.with(this@RenCaiInfoActivity).load(manage.image?:"").into(findViewById<ImageView>(R.id.ivImg))
                } else {
                    ToastUtils.showShort(httpResult.msg)
                }
            }
        }, true)
    }

    override fun layoutId(): Int {
        return R.layout.activity_rencai_info
    }
}
