/*
 * Matches streamango URLs that lack the 360 marker, and builds media URLs by prefixing the host.
 */
package com.jalrovel.to.parser

object UrlParser2 {
    const val HTTPS = "https://"
    const val streamangoHost = HTTPS + "streamango.com"
    const val streamangoMediaPostfix = "360"

    fun getMediaUrl(token: String): String {
        return streamangoHost + token
    }

    fun isFirstStreamango(url: String): Boolean {
        return url.contains(streamangoHost) && !url.contains(streamangoMediaPostfix)
    }

}
