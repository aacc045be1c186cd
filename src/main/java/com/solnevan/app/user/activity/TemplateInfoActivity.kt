/*
 * Shows a resume template's cover picture and exports that template as a PDF that is saved to
 * external storage. initView reads the Template from the intent and loads its cover, and
 * onClickListener wires the export button to exportResumePdf. exportResumePdf posts the template
 * id to the server; on SUCCESS it passes the returned string to download as a URL, and download
 * writes the file under a recruit folder. The loading dialog opened at the start of export is
 * closed on the server-error path and on both download outcomes. Export relies on template having
 * been set by initView first.
 */
package com.solnevan.app.user.activity

import android.os.Environment
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.caltezo.AppManager
import com.caltezo.BaseActivity
import com.caltezo.bean.Template
import com.caltezo.network.network.DataUtils
import com.caltezo.network.network.HttpReslut
import com.caltezo.network.network.HttpUtils
import com.caltezo.network.network.ResultCallBack
import com.caltezo.network.network.RetrofitUtils
import com.caltezo.utils.Klog
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import okhttp3.Call
import java.io.File

class TemplateInfoActivity : BaseActivity() {

    /**
     * Assigned only in initView; reading it earlier throws an uninitialized-property exception.
     */
    private lateinit var template: Template
    override fun initView() {
        findViewById<BackTitleBarView>(R.id.btbvBar).setBarTitle("简历模板")
            .getBackImg().clickWithTrigger {
                AppManager.getAppManager().finishActivity()
            }
        // The extra key is this activity's fully qualified class name, so the caller must store
        // the Template under that key; a missing extra makes the cast fail.
        template = intent.getSerializableExtra(this.javaClass.name) as Template
        Glide.with(this).load(template.cover).into(findViewById(R.id.ivTemplate))
    }

    private fun initWebView() {
        val webSettings = findViewById<WebView>(R.id.wvTemplate).settings
        //设置支持js脚本
        webSettings.javaScriptEnabled = true
        //设置自适应屏幕，两者合用
        webSettings.useWideViewPort = true //这个属性不设置为true，无法全屏展示
        webSettings.loadWithOverviewMode = true
        //支持缩放
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        // Images loaded over the network are not fetched while this flag stays true.
        webSettings.blockNetworkImage = true
        webSettings.allowFileAccess = true //设置可以访问文件
        webSettings.saveFormData = true //保存表单数据
        webSettings.setGeolocationEnabled(true) //是否使用地理位置
        webSettings.javaScriptCanOpenWindowsAutomatically = true //JS弹出窗口使能
        webSettings.domStorageEnabled = true //启用DOM存储
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS //适应内容大小
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //适应窗口大小
        // Returning false lets the WebView open every link itself instead of passing it to another
        // app.
        findViewById<WebView>(R.id.wvTemplate).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return false
            }
        }
        findViewById<WebView>(R.id.wvTemplate).webChromeClient = WebChromeClient()
    }

    override fun onClickListener() {
        super.onClickListener()
        findViewById<TextView>(R.id.tvExportPDF).clickWithTrigger {
            exportResumePdf()
        }
    }

    private fun exportResumePdf() {
        // On SUCCESS this dialog stays up through the file download and is closed only in
        // download's callbacks.
        showLoading("正在导出")
        val map = HashMap<String, Any>()
        // Only the template id is sent; the server builds the PDF from it.
        map["id"] = template.id
        val exportResumePdf =
            RetrofitUtils.getInstance().exportResumePdf(DataUtils.initUtils().dataPostBody(map))
        HttpUtils.initUtils().methodDownLoad(
            exportResumePdf,
            object : ResultCallBack<HttpReslut<String>>() {
                override fun returnBody(result: HttpReslut<String>) {
                    if ("SUCCESS" == result.code) {
                        Klog.d("-------" + result.data + "--------")
                        // result.data is used directly as the URL of the generated PDF.
                        download(result.data)
                    } else {
                        dismissLoading()
                        ToastUtils.showShort(result.msg)
                    }
                }
            })
    }

    private fun download(url: String) {
        val filePath = Environment.getExternalStorageDirectory().absolutePath + "/recruit"
        // The millisecond timestamp keeps repeated exports from overwriting each other; for
        // example, 1700000000000 gives 简历模板1700000000000.pdf inside the recruit folder.
        val fileName = "简历模板" + System.currentTimeMillis() + ".pdf"
        OkHttpUtils.get().url(url).build().execute(object : FileCallBack(filePath, fileName) {
            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                dismissLoading()
                ToastUtils.showShort("下载失败")
            }

            override fun onResponse(response: File?, id: Int) {
                dismissLoading()
                // The message shows the path built above rather than the File passed to this
                // callback.
                ToastUtils.showLong("下载完成 存储地址 $filePath/$fileName")
            }
        })


    }

    override fun layoutId(): Int {
        return R.layout.activity_template_info
    }
}
