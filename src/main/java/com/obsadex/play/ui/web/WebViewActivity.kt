/*
 * Shows a web page. WebViewLauncher puts the URL in the "url" extra and starts the activity, and
 * initView reads it back and loads it. The toolbar back button calls onBackPressed.
 */
package com.obsadex.play.ui.web

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebViewClient
import com.obsadex.play.databinding.ActivityWebViewBinding
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel
import com.szfrapmo.muenjoyfreer.R

/**
 * Shows the page named by the "url" extra; links open inside the same WebView.
 */
class WebViewActivity : AdBaseActivity<BaseViewModel<Nothing>, ActivityWebViewBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun statusBarView(): View = mDataBinding.toolbar.vStatusBar

    override fun initView() {
        mDataBinding.toolbar.ivBack.setOnClickListener {
            onBackPressed()
        }
        mDataBinding.webView.run {
            // A WebViewClient with no overrides makes the WebView handle navigation itself instead
            // of passing URLs to another app.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("url").orEmpty())
        }
    }

    override fun initDataObserver() {
    }

    object WebViewLauncher {
        fun start(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
