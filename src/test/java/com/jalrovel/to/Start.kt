package com.jalrovel.to

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.jalrovel.to.js.bridge.JsBridge
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start, not a test: Robolectric stands in for the phone, this class for Android and the web page.
 * mvn -q test -Dtest=Start [-Duri=no_ad://noad/<page URL>://] [-Dlink=<URL tapped in the page>] [-Dtoken=<script's answer>]
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        val uri = System.getProperty("uri")
        follow(if (uri.isNullOrEmpty()) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
               else Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }

    // Opens the app's own activities as Android would, and prints what is handed to other apps
    private fun follow(intent: Intent) {
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info?.packageName != app.packageName) {
            println("handed to another app: ${intent.action} ${intent.dataString} type ${intent.type}")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent.setClassName(app, info.name)).setup().get()
        println("opened ${info.name}")
        activity.findViewById<WebView>(R.id.webview)?.let { load(it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed().forEach { follow(it) }
    }

    // Does what the page would: finishes loading, has a link tapped, answers the injected script
    private fun load(webView: WebView) {
        val page = shadowOf(webView)
        val url = page.lastLoadedUrl
        println("loads $url")
        page.webViewClient.onPageFinished(webView, url)
        if (page.lastLoadedUrl != url) println("then loads ${page.lastLoadedUrl}")
        System.getProperty("link")?.let { link ->
            page.webViewClient.shouldOverrideUrlLoading(webView, tapped(link))
        }
        val token = System.getProperty("token")
        if (token != null && page.lastLoadedUrl.startsWith("javascript:")) {
            (page.getJavascriptInterface("AndroidBridge") as JsBridge).getToken(token)
        }
    }
}

// The request that a WebView hands its client when a link in the page is tapped
fun tapped(link: String) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(link)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
