package com.dratetia.aquila.basics.card

import android.content.Context

/**
 * Reads text files from the app assets.
 */
object AssetReader {

    /**
     * Returns the whole asset as UTF-8 text.
     */
    @JvmStatic
    fun readAsset(context: Context, path: String): String =
        context.assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
