package com.caltezo

import android.webkit.WebView
import android.webkit.WebViewClient
import com.caltezo.utils.clickWithTrigger
import com.caltezo.view.BackTitleBarView
import com.ixmetro.commonlibrary.R

/**
 * Shows the page at extra "url" under a title bar reading extra "title".
 */
class WebActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_web

    override fun initView() {
        findViewById<BackTitleBarView>(R.id.btbvBar).setBarTitle(intent.getStringExtra("title") ?: "")
            .getBackImg().clickWithTrigger {
                AppManager.getAppManager().finishActivity(this)
            }
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open inside this page instead of an outside browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
