package com.jalrovel.to.js.bridge

import android.webkit.JavascriptInterface
import com.jalrovel.to.rx.RxBus

class JsBridge {
    var token: String = ""

    // Called from the page's JavaScript; stores the token and publishes it on the bus
    @JavascriptInterface
    fun getToken(token: String) {
        // Set before publishing, so the field already holds the new token when subscribers run.
        this.token = token
        RxBus.sendEvent(token)
    }
}
