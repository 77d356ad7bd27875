/*
 * Enqueues a file download with Android's DownloadManager and returns the id the manager assigns.
 * The title, directory type and file name fall back to defaults when null. The download is saved
 * in the app's own external files directory, and the completion notification stays visible. The
 * manager and the last id are kept in companion fields that each call overwrites.
 */
package com.dratetia.ada.common.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

class DownloadUtils {
    companion object {
        /**
         * Holds only the id from the most recent enqueue.
         */
        private var downloadId: Long = 0L

        private lateinit var downloadManager: DownloadManager

        private  val downloadsDirectory: String = Environment.DIRECTORY_DOWNLOADS

        fun enqueue(
            context: Context, downloadUrl: String,
            headers: Map<String, String>?
            , title: String?, dir_type: String?, fileName: String?
        ): Long {
            val uri = Uri.parse(downloadUrl)
            val defaultTitle = "Downloading PDF"
            // A null dir_type falls back to the Downloads type, used as a subfolder of the
            // app-specific external directory.
            val type = dir_type?:downloadsDirectory
            // A null fileName takes the URL's last path segment, e.g. a path ending in
            // /files/report.pdf gives report.pdf.
            val defaultFileName = fileName?:uri.lastPathSegment

            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val request = DownloadManager.Request(uri).apply {
                    // Each header pair is added to the request.
                    headers?.forEach {
                        this.addRequestHeader(it.key, it.value)
                    }

                    setTitle(title ?: defaultTitle)
                    setDestinationInExternalFilesDir(context,
                        type,
                        defaultFileName
                    )
                    // The notification shows while the download runs and remains after it
                    // completes.
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                }

            downloadId = downloadManager.enqueue(
                    request
                )
            return downloadId
        }
    }
}
