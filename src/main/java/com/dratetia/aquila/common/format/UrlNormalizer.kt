/*
 * Gives a URL an https scheme where it can: null becomes empty, text not starting with "http" or
 * "file" gets "https:" prepended, and other non-https http URLs have "http:" replaced.
 */
package com.dratetia.aquila.common.format

import android.text.TextUtils

internal class UrlNormalizer {
    companion object {
        /**
         * Convert some http URLs to https and automatically prepend secure schemes.
         */
        fun normalizeUrl(url: String?): String {
            var normalUrl: String = url ?: ""
            if (!TextUtils.isEmpty(normalUrl)) {
                if (!(normalUrl.startsWith("http") || normalUrl.startsWith("file"))) {
                    normalUrl = "https:$normalUrl"
                } else if (!(normalUrl.startsWith("file") || normalUrl.startsWith("https:"))) {
                    normalUrl = normalUrl.replace("http:", "https:")
                }
            }
            return normalUrl
        }
    }
}
