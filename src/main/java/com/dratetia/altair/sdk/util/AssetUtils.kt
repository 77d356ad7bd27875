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
}
