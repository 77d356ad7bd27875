/*
 * Starts a file download through the Android DownloadManager system service and returns at once.
 * The URL becomes a request, with optional extra headers, a notification title and a destination
 * in the app's external Downloads folder. The system then runs the transfer in the background.
 */
package com.melvivik.vegareader.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

object Downloader {

    /**
     * Returns the id that DownloadManager.enqueue assigns, which callers can use later to query or
     * cancel the download.
     */
    fun download(context: Context, url: String, headers: Map<String, String>? = null, title: String = "Downloading PDF"): Long {
        val uri = Uri.parse(url)
        val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(uri)

        // A null or empty header map adds nothing, and each entry becomes one request header.
        if (headers != null && headers.isNotEmpty()) {
            for (key in headers.keys) {
                request.addRequestHeader(key, headers[key])
            }
        }

        request.setTitle(title)
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        return downloadManager.enqueue(request)
    }
}
