/*
 * Checks in Robolectric that the main activity's WebView opens the portal address with JavaScript
 * enabled, and that a tapped link goes to the system as a view intent while the WebView stays on
 * the portal. JUnit builds a new instance for each test, so each test gets its own freshly set-up
 * activity and WebView.
 */
package com.jalrovel.to

import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val portal = "http://tvsite.example/xe/index5"
    private val webView = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .findViewById<WebView>(R.id.webview)

    @Test
    fun opensThePortalWithJavaScriptOn() {
        assertEquals(portal, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
    }

    @Test
    fun tappedLinkIsHandedToTheSystem() {
        // Returning true means the client takes the link itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, tapped("https://tv.example/show")))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://tv.example/show", started.dataString)
        // The last load is still the portal, so the tapped page never opened inside the WebView.
        assertEquals(portal, shadowOf(webView).lastLoadedUrl)
    }
}
