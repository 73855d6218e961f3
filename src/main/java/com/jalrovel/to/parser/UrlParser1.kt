/*
 * Recognizes streamango URLs that lack the 360 marker, and passes tokens through unchanged as
 * media URLs.
 */
package com.jalrovel.to.parser

object UrlParser1 {
    const val HTTPS = "https://"
    const val streamangoHost = HTTPS + "streamango.com"
    const val streamangoMediaPostfix = "360"

    fun getMediaUrl(token: String): String {
        return token
    }

    fun isFirstStreamango(url: String): Boolean {
        // Both tests are plain substring checks that can match anywhere in the URL.
        return url.contains(streamangoHost) && !url.contains(streamangoMediaPostfix)
    }

}
