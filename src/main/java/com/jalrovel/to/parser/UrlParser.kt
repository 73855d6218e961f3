/*
 * Builds openload stream URLs from tokens and spots openload URLs that do not yet carry the media
 * suffix.
 */
package com.jalrovel.to.parser

object UrlParser {
    const val HTTPS = "https://"
    const val openLoadHost = HTTPS + "openload.co"
    const val openLoadMediaPostfix = "mime=true"

    fun getMediaUrl(token: String): String {
        return openLoadHost + "/stream/" + token + "?" + openLoadMediaPostfix
    }

    fun isFirstOpenload(url: String): Boolean {
        return url.contains(openLoadHost) && !url.contains(openLoadMediaPostfix)
    }

}
