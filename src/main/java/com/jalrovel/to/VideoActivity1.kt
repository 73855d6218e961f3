/*
 * Shows a web page in a WebView behind a cancellable loading dialog, and when a finished page
 * passes UrlParser1.isFirstStreamango it injects a getToken function that hands a value from the
 * page to JsBridge. String events arriving on RxBus are handled two seconds later on the UI
 * thread: the dialog is dismissed and, when the parsed media URL ends with ".mp4" or the
 * Streamango postfix, an external video viewer is started. The subscription lives until onDestroy
 * disposes it.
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

import com.jalrovel.to.js.JSScript1
import com.jalrovel.to.js.bridge.JsBridge
import com.jalrovel.to.parser.UrlParser1
import com.jalrovel.to.rx.RxBus
import io.reactivex.disposables.Disposable

class VideoActivity1: AppCompatActivity() {
    lateinit var webView: WebView
    lateinit var dialog: Dialog
    lateinit var subscription: Disposable

    /**
     * The page script reaches this object under JSScript1.Name once initWebView registers it.
     */
    private val webAppInterface = JsBridge()

    // 미디어 URL 처리 후 로딩 다이얼로그를 닫는다
    val confirmHandler = @SuppressLint("HandlerLeak")
    /**
     * The message content is ignored, so any message sent here just dismisses the dialog.
     */
    object : Handler() {
        override fun handleMessage(msg: Message) {
            dialog.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate because loadScheme calls dialog.show on this lateinit
        // field.
        dialog = ProgressDialog.show(this, "오늘의TV 스트림망고 로딩중" // 제목
            , "\n초기로딩이 오래걸립니다.\n잠시만 기다려 주세요.", true, true) //마지막 매개변수는 취소 가능 여부
        dialog.setCancelable(true)
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR)
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()

        setContentView(R.layout.activity_main)
        webView = findViewById(R.id.webview)

        // Order matters: webView must be assigned first, and the subscription must exist before
        // onDestroy disposes it.
        initRxBus()
        loadScheme()
        initWebView()
    }

    /**
     * A null or empty "url" extra falls back to the fixed portal address.
     */
    fun loadScheme() {
        val url = intent.getStringExtra("url")
        if (url == null || url.isEmpty()) {
            webView.loadUrl("http://video-portal.example")
        } else {
            dialog.show()
            webView.loadUrl(url)
        }
    }

    fun initRxBus() {
        // Non-String events are ignored; each String is handled 2000 ms later through postDelayed
        // on the WebView.
        subscription = RxBus.getObservable().subscribe { event ->
            when (event) {
                is String -> webView.postDelayed({
                    confirmHandler.sendEmptyMessage(0)

                    // For example, a parsed URL ending in ".mp4" opens ACTION_VIEW with type
                    // video/mp4, so the system chooses the player.
                    if(UrlParser1.getMediaUrl(event).endsWith(".mp4")){
                        val i = Intent(Intent.ACTION_VIEW)
                        i.setDataAndType(Uri.parse(UrlParser1.getMediaUrl(event)),"video/mp4")
                        startActivity(i)
                    }

                    if(UrlParser1.getMediaUrl(event).endsWith(UrlParser1.streamangoMediaPostfix)){
                        val i = Intent(Intent.ACTION_VIEW)
                        i.setDataAndType(Uri.parse(UrlParser1.getMediaUrl(event)),"video/mp4")
                        startActivity(i)
                    }
                }, 2000)
            }
        }
    }

    fun initWebView() {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(webAppInterface, JSScript1.Name)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                Log.d("kyk",url)

                // The first loadUrl defines getToken in the page and the second calls it, so they
                // must run in this order.
                if (UrlParser1.isFirstStreamango(url)) {
                    view.loadUrl(JSScript1.script)
                    view.loadUrl(JSScript1.runScript)
                }

                super.onPageFinished(view, url)
            }
        }
    }

    override fun onDestroy() {
        // Stops further RxBus events from reaching this activity.
        subscription.dispose()
        super.onDestroy()
    }

    /**
     * Back steps through WebView history before leaving the activity.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
