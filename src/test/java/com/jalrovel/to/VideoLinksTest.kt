/*
 * Tests the two pairs of deep-link handler and video page in Robolectric. Each handler resolves
 * its own scheme, finishes at once and starts its video activity with the embedded page as the
 * "url" extra. Each video page shows a dialog, injects a script into some pages, and turns the
 * answer that the script sends through the AndroidBridge interface into an mp4 view intent.
 * Activities opened through open are destroyed after every test. Other tests cover pages that get
 * no script, missing urls, opaque deep links, the back key and listeners left on RxBus.
 */
package com.jalrovel.to

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.jalrovel.to.js.JSScript
import com.jalrovel.to.js.bridge.JsBridge
import com.jalrovel.to.rx.RxBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoLinksTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds every controller made by open, so destroy can tear each activity down; activities
     * built directly with Robolectric are not in it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    // RxBus outlives each test: a destroyed activity stops listening to it
    @After
    fun destroy() = opened.forEach { it.destroy() }

    /**
     * Points the intent at the given class, then runs create, start and resume, records the
     * controller and returns the activity.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent) =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().also { opened += it }.get()

    /**
     * Opens a video page with url as its extra, null included, and returns its WebView.
     */
    private fun page(type: Class<out Activity>, url: String?) =
        open(type, Intent().putExtra("url", url)).findViewById<WebView>(R.id.webview)

    /**
     * Android's resolver must pick handler for the view intent, the handler must be finishing
     * after setup, and the activity it starts must be video carrying url.
     */
    private fun deepLink(link: String, handler: Class<out Activity>, video: Class<out Activity>, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        assertEquals(handler.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        assertTrue(open(handler, intent).isFinishing)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(video.name, started.component!!.className)
        assertEquals(url, started.getStringExtra("url"))
    }

    /**
     * Walks one page through its whole flow: load with a dialog, script injected on finish, the
     * script's answer given through the bridge, then exactly one mp4 player intent for media.
     */
    private fun player(type: Class<out Activity>, url: String, token: String, media: String) {
        val webView = page(type, url)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(dialog.isShowing)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        // Loading the script replaces the page as the last loaded URL.
        assertEquals(JSScript.runScript, shadowOf(webView).lastLoadedUrl)
        (shadowOf(webView).getJavascriptInterface("AndroidBridge") as JsBridge).getToken(token)
        // Advances the main looper by two seconds of simulated time, so any work that the bridge
        // call queued runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(dialog.isShowing)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(media, started.dataString)
        assertEquals("video/mp4", started.type)
        // Only one activity may have been started.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun noAdDeepLinkOpensVideoActivity() =
        deepLink("no_ad://noad/https://openload.co/embed/x1://", DeepLinkActivity::class.java,
            VideoActivity::class.java, "https://openload.co/embed/x1")

    @Test
    fun mangoAdDeepLinkOpensVideoActivity1() =
        deepLink("mango_ad://mango_noad/https://streamango.com/embed/x1://", DeepLinkActivity1::class.java,
            VideoActivity1::class.java, "https://streamango.com/embed/x1")

    @Test
    fun openloadTokenOpensTheStreamInAPlayer() =
        player(VideoActivity::class.java, "https://openload.co/embed/x1", "t9", "https://openload.co/stream/t9?mime=true")

    @Test
    fun streamangoAddressOpensInAPlayer() =
        player(VideoActivity1::class.java, "https://streamango.com/embed/x1", "https://cdn.example/v/a.mp4", "https://cdn.example/v/a.mp4")

    @Test
    fun destroyedVideoPagesStopListening() {
        for (type in listOf(VideoActivity::class.java, VideoActivity1::class.java)) {
            Robolectric.buildActivity(type).setup().destroy()
            // No observer may be left on the shared bus after either activity is destroyed.
            assertFalse(RxBus.subject.hasObservers())
        }
    }

    @Test
    fun pagesThatGetNoScript() {
        // Each pair is a page whose finish must inject nothing: a site page, an openload stream,
        // the other host's embed, and a streamango address that is not an embed.
        for ((type, url) in listOf(VideoActivity::class.java to "http://tvsite.example/xe/1",
                VideoActivity::class.java to "https://openload.co/stream/t9?mime=true",
                VideoActivity1::class.java to "https://openload.co/embed/x1",
                VideoActivity1::class.java to "https://streamango.com/v/360")) {
            val webView = page(type, url)
            shadowOf(webView).webViewClient.onPageFinished(webView, url)
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
        }
    }

    @Test
    fun missingOrEmptyUrlLoadsTheDefaultPage() {
        // Both a null and an empty extra make each activity fall back to its own default address.
        for (url in listOf(null, "")) {
            assertEquals("http://tvsite.example", shadowOf(page(VideoActivity::class.java, url)).lastLoadedUrl)
            assertEquals("http://video-portal.example", shadowOf(page(VideoActivity1::class.java, url)).lastLoadedUrl)
        }
    }

    @Test
    fun nonHierarchicalDeepLinkStartsNothing() {
        for (type in listOf(DeepLinkActivity::class.java, DeepLinkActivity1::class.java)) {
            // no_ad:noad is opaque, with no host or path, so the handler finishes without starting
            // anything.
            assertTrue(open(type, Intent(Intent.ACTION_VIEW, Uri.parse("no_ad:noad"))).isFinishing)
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun backGoesBackInHistoryElseCloses() {
        for (type in listOf(VideoActivity::class.java, VideoActivity1::class.java)) {
            val activity = open(type, Intent())
            val webView = shadowOf(activity.findViewById<WebView>(R.id.webview))
            // With two entries the first back press goes back once and keeps the activity open;
            // the second finds no earlier page and finishes the activity.
            webView.pushEntryToHistory("http://tvsite.example/a")
            webView.pushEntryToHistory("http://tvsite.example/b")
            activity.onBackPressed()
            assertEquals(1, webView.goBackInvocations)
            assertFalse(activity.isFinishing)
            activity.onBackPressed()
            assertTrue(activity.isFinishing)
        }
    }
}
