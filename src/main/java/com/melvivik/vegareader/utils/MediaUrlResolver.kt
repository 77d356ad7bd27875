package com.melvivik.vegareader.utils

import android.app.Application
import com.melvivik.vegareader.auth.DataManager
import java.io.File

/**
 * Turns a media path found in search results into a URL the viewers can load. Absolute URLs are
 * kept; a relative path is read against the book's server path, or against the unpacked book on
 * disk when the book has no server path.
 */
class MediaUrlResolver(private val app: Application) {

    fun resolve(url: String?): String {
        // A null path gives an empty string.
        val path = url ?: return ""
        if (path.isEmpty() || path.contains("://") || path.startsWith("data:")) {
            return path
        }
        val serverPath = DataManager.serverPath
        if (serverPath.isNotEmpty()) {
            return serverPath.trimEnd('/') + "/" + path.trimStart('/')
        }
        // A book with no folder on disk falls back to the app's files directory.
        val bookDir = DataManager.bookDirPath.ifEmpty { app.filesDir.absolutePath }
        return "file://" + File(bookDir, path.trimStart('/')).absolutePath
    }
}
