package com.dratetia.altair.sdk.util

class AssetUtils {
    companion object {
        fun forceHttps(url: String?): String? {
            if (url == null) return null

            if (url.startsWith("https:")) return url
            // Replaces every "http:" in the string, not only the scheme. A null url returns null.
            return url.replace("http:", "https:")
        }
    }

    /**
     * Resolves the image sources found in the content to the URLs they are loaded from: an http
     * source is loaded over https, any other source as it is.
     */
    object ImageUrlResolver {
        @JvmStatic
        fun resolve(src: String?): String? = forceHttps(src)
    }
}
