/*
 * Copies the content behind a Uri into the app's cache directory as a plain File named after the
 * provider's display name. copyUriToCache opens the Uri read-only through the ContentResolver,
 * gets the name from getFileName, then streams the bytes across, and returns null on any failure
 * after logging it.
 */
package com.dratetia.assessment.fileutils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import com.dratetia.assessment.utils.DebugLog

object FileUtils {

    private val TAG: String = FileUtils::class.java.simpleName

    fun copyUriToCache(context: Context?, uri: Uri?): File? {
        var file: File? = null
        var inputStream: InputStream? = null
        var output: FileOutputStream? = null
        if (context != null && uri != null) {
            try {
                val parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r", null)
                val fd = parcelFileDescriptor!!.fileDescriptor
                inputStream = FileInputStream(fd)
                // Taking File(...).name keeps only the last path segment of the display name, so a
                // name such as a/b.pdf is written as cacheDir/b.pdf.
                file = File(context.cacheDir, File(getFileName(context.contentResolver,uri)).name)
                output = FileOutputStream(file)
                inputStream.copyTo(output)
            }
            catch (e: Exception){
                DebugLog.logError(TAG,"File not found.Please try with another file")
                // The output stream exists only after the cache file was opened, so a partial copy
                // is deleted only in that case.
                if (output != null) file?.delete()
                file = null
            }
            finally {
                output?.flush()
                inputStream?.close()
                output?.close()
            }
        }
        return file
    }

    fun getFileName(resolver: ContentResolver, fileUri: Uri): String {
        // The display name comes from the first row's DISPLAY_NAME column of this query.
        val cursor:Cursor? = resolver.query(fileUri,null,null,null,null)
        if(cursor!=null){
            val fileNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            val fileName = cursor.getString(fileNameIndex)
            cursor.close()
            return fileName
        }
        return ""
    }

}
