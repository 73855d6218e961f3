/*
 * Loads the page named in the "url" extra in a WebView, or a fixed site when the extra is null or
 * empty. It shows a progress dialog and exposes a JsBridge object to page scripts. It also listens
 * on RxBus for String events. Two seconds after each event, it closes the dialog and, if
 * UrlParser.getMediaUrl gives a URL ending in ".mp4" or UrlParser.openLoadMediaPostfix, opens that
 * URL in an external video player. The bus subscription is created in onCreate and disposed in
 * onDestroy.
 */
package com.jalrovel.to

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient

import com.jalrovel.to.js.JSScript
import com.jalrovel.to.js.bridge.JsBridge
import com.jalrovel.to.parser.UrlParser
import com.jalrovel.to.rx.RxBus
import io.reactivex.disposables.Disposable

class VideoActivity : AppCompatActivity() {
    lateinit var dialog: Dialog
    lateinit var webView: WebView
    lateinit var subscription: Disposable
    /**
     * Registered under JSScript.Name in initWebView, so page JavaScript can call it.
     */
    private val webAppInterface = JsBridge()
    /**
     * Created on the main thread, so dismiss runs on the UI thread whatever thread sends the
     * message.
     */
    val confirmHandler = object: Handler() {
        override fun handleMessage(msg: Message) {
            dialog.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        dialog = ProgressDialog.show(
            this, "오늘의TV 오픈로드 로딩중", "\n" +
                    "초기로딩이 오래걸립니다.\n" +
                    "잠시만 기다려 주세요.", true, true
        )

        dialog.setCancelable(true)
        requestWindowFeature(Window.FEATURE_ACTION_BAR)
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        setContentView(R.layout.activity_main)

        // The webView must be assigned before loadScheme, which calls loadUrl on it.
        webView = findViewById(R.id.webview)

        initRxBus()
        loadScheme()
        initWebView()
    }

    fun loadScheme() {
        val url = intent.getStringExtra("url")
        if (url == null || url.isEmpty()) {
            webView.loadUrl("http://tvsite.example")
        } else {
            dialog.show()
            webView.loadUrl(url)
        }
    }

    // Media URLs posted on the bus are opened in an external video player
    fun initRxBus() {
            // This must be set in onCreate, because onDestroy disposes it unconditionally and
            // would throw if the lateinit were unset.
            subscription = RxBus.getObservable().subscribe {
                // Events that are not Strings are ignored.
                if (it is String) {
                    // The posted block runs on the UI thread 2000 ms later, which is where
                    // startActivity and the dialog dismissal happen.
                    webView.postDelayed({
                        confirmHandler.sendEmptyMessage(0)
                        // The two checks are independent, and both intents carry the type
                        // "video/mp4", so the player is picked by MIME type rather than by the
                        // file extension.
                        if (UrlParser.getMediaUrl(it).endsWith(".mp4")) startActivity(
                            Intent(
                                Intent.ACTION_VIEW
                            ).setDataAndType(
                                Uri.parse(UrlParser.getMediaUrl(it)),
                                "video/mp4"
                            )
                        )
                        if (UrlParser.getMediaUrl(it).endsWith(UrlParser.openLoadMediaPostfix)) startActivity(
                            Intent(
                                Intent.ACTION_VIEW
                            ).setDataAndType(
                                Uri.parse(UrlParser.getMediaUrl(it)),
                                "video/mp4"
                            )
                        )
                    }, 2000)
                }
            }
    }

    fun initWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.addJavascriptInterface(webAppInterface, JSScript.Name)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                Log.d("kyk", url)
                // Scripts are injected only for pages that UrlParser.isFirstOpenload accepts.
                // JSScript.script is loaded before JSScript.runScript, so the second can rely on
                // what the first sets up.
                if (UrlParser.isFirstOpenload(url)) {
                    view.loadUrl(JSScript.script)
                    view.loadUrl(JSScript.runScript)
                }
                super.onPageFinished(view, url)
            }
        }
    }
    override fun onDestroy() {
        subscription.dispose()
        super.onDestroy()
    }
    override fun onBackPressed() {
        // Back steps through the WebView history first and closes the activity only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
