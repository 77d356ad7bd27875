/*
 * Builds a feedback email with a JSON device report attached and hands it to a mail app. On the IO
 * dispatcher it counts the account's active books and writes the account, that count, app and OS
 * versions and device details as JSON to Feedback.log in internal storage. It then turns that file
 * into a shareable URI and, back on the caller's context, launches the send intent. Any exception,
 * including no app able to take the intent, is printed and dropped.
 */
package com.dratetia.aqua.assessment.url

import com.dratetia.aqua.util.isTablet

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.dratetia.aqua.bookShelf.repo.BookShelfRepository
import com.dratetia.aqua.util.FileDeleter
import com.dratetia.etext2he.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SendFeedbackEmailJob(
    private val accountId: String,
    private val viewModel: BookshelfViewModel,
    private val context: Context
) {
    suspend fun run() {
        try {
            val uri = withContext(Dispatchers.IO) {
                val bookShelfRepository = BookShelfRepository(viewModel.app)
                val movies = bookShelfRepository.getActiveBooks(accountId)
                val deviceInfo = hashMapOf(
                    "AccountId" to accountId,
                    "Titles_Count" to movies.size.toString(),
                    "App_Version" to "4.2.119",
                    "OS_Version" to Build.VERSION.SDK_INT.toString(),
                    "Device_Model" to Build.MODEL,
                    "Device_Type" to if (isTablet(context)) "Tablet" else "Phone",
                    "Device_Marketing_Name" to Build.BRAND
                )

                val fileName = viewModel.app.applicationContext.filesDir.absolutePath + "/Feedback.log"
                val fileDeleter = FileDeleter()
                fileDeleter.writeToFile(
                    fileName, Gson().toJson(deviceInfo)
                )
                val attachment = File(fileName)
                // Below API 24 a plain file URI is used; from 24 on, file URIs shared with other
                // apps are rejected, so a FileProvider URI under this authority is built instead.
                if (Build.VERSION.SDK_INT < 24) {
                    Uri.fromFile(attachment)
                } else {
                    FileProvider.getUriForFile(
                        context, "com.dratetia.etext2he", attachment
                    )
                }
            }

            if (uri != null) {
                val addresses = arrayOf("feedback@support.example")
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses)
                emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    viewModel.app.getString(R.string.feedback_sub_msg)
                )
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
                // The receiving app needs this grant to read the attachment through the content
                // URI.
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Restricts the intent to one fixed mail app package, so startActivity throws if
                // that app is not installed.
                emailIntent.setPackage("com.google.android.gm")
                emailIntent.type = "text/html"
                context.startActivity(emailIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
