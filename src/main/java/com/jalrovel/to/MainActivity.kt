/*
 * Opens a fixed start page in a full-screen WebView with JavaScript enabled and shows a progress
 * dialog until loading finishes. When a page finishes, onPageFinished posts a message to the
 * Handler, and the Handler dismisses the dialog. Navigations are never loaded inside the WebView.
 */
package com.jalrovel.to

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class MainActivity : AppCompatActivity() {
    private lateinit var webView: WebView
    private lateinit var dialog: Dialog
    /**
     * Any message dismisses the dialog. The dialog is assigned first thing in onCreate, so it
     * exists before any page can finish.
     */
    private val confirmHandler = object: Handler() {
        override fun handleMessage(msg: Message) {
            dialog.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {

        // The dialog is indeterminate and cancelable, so the user can close it before loading
        // completes.
        dialog = ProgressDialog.show(
            this, "오늘의TV 오픈로드 로딩중", "\n" +
                    "초기로딩이 오래걸립니다.\n" +
                    "잠시만 기다려 주세요.", true, true
        )
        dialog.setCancelable(true)
        // This must run before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_ACTION_BAR)
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        setContentView(R.layout.activity_main)


        webView = findViewById(R.id.webview)
        initWebView()
        webView.loadUrl("http://tvsite.example/xe/index5")
    }


    fun initWebView(){
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // Every link is handed to an external app instead of loading in the WebView
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Below Lollipop there is no request URL here, so view.url, the page currently
                // shown, is used instead.
                val url = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) request.url.toString()
                else view.url
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                // Returning true tells the WebView not to load the URL itself.
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                // This fires after every finished page, not only the first.
                confirmHandler.sendEmptyMessage(0)
            }
        }
    }
}
