/*
 * Handles a second deep-link scheme the same way: it strips its own prefix and the last "://"
 * part, forwards the URL to VideoActivity1 in the "url" extra, and finishes without showing any
 * UI.
 */
package com.jalrovel.to

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class DeepLinkActivity1 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadScheme()
        finish()
    }

    fun loadScheme() {
        val data = intent.data
        if (data != null) {

            // Opaque URIs such as "mailto:x" are ignored, so the activity just closes.
            if (data.isHierarchical) {

                val url = intent.dataString.replace("mango_ad://mango_noad/", "").substringBeforeLast("://")
                startActivity(Intent(this, VideoActivity1::class.java)
                    .putExtra("url", url))
            }
        }
    }
}
