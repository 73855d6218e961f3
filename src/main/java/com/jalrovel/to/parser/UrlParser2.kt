package com.jalrovel.to.parser

object UrlParser2 {
    const val HTTPS = "https://"
    const val openLoadHost = HTTPS + "streamango.com"
    const val openLoadMediaPostfix = "360"

    fun getMediaUrl(token: String): String {
        return openLoadHost + token
    }

    fun isFirstOpenload(url: String): Boolean {
        return url.contains(openLoadHost) && !url.contains(openLoadMediaPostfix)
    }

}
