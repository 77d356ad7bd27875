/*
 * Extends Picasso's UrlConnectionDownloader so that every connection it opens for image requests
 * carries a session cookie built from the SDK's auth token.
 */
package com.dratetia.assessment.display

import android.content.Context
import android.net.Uri
import com.dratetia.assessment.AssessmentSdk
import com.squareup.picasso.UrlConnectionDownloader
import java.io.IOException
import java.net.HttpURLConnection

internal class PicassoAuthDownloader(context: Context) : UrlConnectionDownloader(context) {
    @Throws(IOException::class)
    override fun openConnection(path: Uri): HttpURLConnection {
        val conn = super.openConnection(path)
        AssessmentSdk.getInstance().apply {
            // The token is read from the AssessmentSdk instance on every call rather than stored
            // in the downloader.
            conn.setRequestProperty("Cookie", "PearsonSSOSession=$authToken")
        }
        return conn
    }
}
