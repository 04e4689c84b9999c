/*
 * Shows the web page named by the intent's "url" extra for binding a card, and closes itself once
 * navigation reaches a URL containing "/jumpPage.jsp". setContentView sets up the WebView, its
 * settings and both clients, then loads the URL. initActionBar clears the toolbar title and loads
 * the URL again. After each page loads, its title replaces the toolbar text only if it contains
 * Chinese characters. The "url" extra must be present, because both loads force it non-null.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.pm.ApplicationInfo
import android.net.http.SslError
import android.text.TextUtils
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.utlis.LogUtil
import com.fenretix.sdk.wepay.utlis.isContainChinese

class BindCardWebActivity : BaseActivity() {
    /**
     * Nullable in its type but assigned at the start of setContentView; every later use forces it
     * non-null.
     */
    private var  webView:WebView? = null
    override fun setContentView() {
        setContentView(R.layout.webox_activity_h5)
        webView=findViewById(R.id.wv)
        val settings = webView!!.settings
        webView!!.requestFocus()
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.supportMultipleWindows()
        settings.domStorageEnabled = true
        // Stops HTTPS pages from loading plain HTTP resources.
        settings.mixedContentMode=WebSettings.MIXED_CONTENT_NEVER_ALLOW
        val cookieManager= CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        // Remote WebView debugging is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        settings.javaScriptCanOpenWindowsAutomatically=true
        webView!!.webChromeClient = object : WebChromeClient() {
            // Returning true marks every page console message as handled, so none is passed on to
            // default logging.
            override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                return true
            }
        }
        webView!!.webViewClient = object : WebViewClient() {
            // Always returns true, so the WebView never navigates by itself: a URL containing
            // "/jumpPage.jsp" ends the activity, and any other URL is loaded explicitly in the
            // same view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                LogUtil.i("加载的URL=$url")
                if(url.contains("/jumpPage.jsp")){
                    finish()
                }else{
                    view.loadUrl(url)
                }
                return true
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                Log.d("err", error.toString())
                // Cancelling means a page with any certificate error is not loaded; the error is
                // only logged.
                handler.cancel()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                val title = view.title
                // Empty titles, or titles without Chinese characters, leave the toolbar with the
                // empty text set in initActionBar.
                if (!TextUtils.isEmpty(title) && isContainChinese(title)) {
                    findViewById<TextView>(
                        R.id.webox_toolbar_name
                    ).text = title
                }
            }
        }
        settings.javaScriptCanOpenWindowsAutomatically=true
        webView!!.loadUrl(intent.getStringExtra("url")!!)
    }

    override fun initActionBar() {
        // Cleared before super runs, so the toolbar stays blank until a page with a suitable title
        // finishes loading.
        findViewById<TextView>(R.id.webox_toolbar_name).text = ""
        super.initActionBar()
        findViewById<WebView>(R.id.wv).loadUrl(intent.getStringExtra("url")!!)
    }
}
