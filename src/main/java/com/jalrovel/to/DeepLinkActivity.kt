/*
 * Takes a hierarchical deep-link URI, cuts out a fixed prefix and the final "://" suffix, and
 * hands the remaining URL to VideoActivity as the "url" extra before closing itself.
 */
package com.jalrovel.to

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class DeepLinkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadScheme()
        finish()
    }

    fun loadScheme() {
        val data = intent.data
        if (data != null) {

            if (data.isHierarchical) {

                val url = intent.dataString.replace("no_ad://noad/", "").substringBeforeLast("://")
                startActivity(Intent(this, VideoActivity::class.java)
                    .putExtra("url", url))
            }
        }
    }
}
