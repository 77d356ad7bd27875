/*
 * Holds file helpers for deleting a file tree, reading and writing whole text files, and removing
 * files paired with ".bin" files under the app's "Aqua" data folder. clearAppData works out the
 * data directory and hands it to deleteBinFiles, which walks it depth first. Most failures are
 * logged or swallowed rather than thrown to the caller.
 */
package com.dratetia.aqua.util

import timber.log.Timber

import android.content.Context
import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException

class FileDeleter {
    fun deleteRecursive(fileOrDirectory: java.io.File) {
        if (fileOrDirectory.exists()) {
            // Children are deleted first so that each directory is empty by the time its own
            // delete runs.
            if (fileOrDirectory.isDirectory())
                for (child in fileOrDirectory.listFiles()!!)
                    deleteRecursive(child)

            fileOrDirectory.delete()
        }
    }

    fun fileExists(path: String): Boolean {
        return (path.isNotEmpty() && File(path).exists())
    }

    /**
     * Returns an empty string when the path is empty or missing. If an IOException occurs partway,
     * the lines read so far are still returned.
     */
    fun readFile(path: String): String {
        Timber.d("readFile(): %s", path)
        return if (fileExists(path)) {
            val file = File(path)
            val text = StringBuilder()

            try {
                val br = BufferedReader(FileReader(file))
                br.lineSequence().forEach {
                    // Every line gets a trailing newline, so a file holding "a\nb" comes back as
                    // "a\nb\n".
                    text.append(it)
                    text.append('\n')
                }
                br.close()
            } catch (e: IOException) {
                Timber.tag("FileUtility#RR").e(e)
            }
            text.toString()
        } else ""
    }

    fun clearAppData(app: Context) {
        try {
            // Context.dataDir exists only from API 24 (N), so older devices use
            // applicationInfo.dataDir.
            val pathToData =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) "${app.dataDir.absolutePath}" else app.applicationInfo.dataDir
            deleteBinFiles(File("$pathToData/Aqua"))
        } catch (_: Exception) {
        }
    }

    // for every .bin file, delete the file at the same path without ".bin"
    fun deleteBinFiles(root: File) {
        try {
            // Recurses into subfolders. Any exception, including a null listing, ends the walk of
            // this folder silently.
            for (f in root.listFiles()) {
                if (f.isDirectory) deleteBinFiles(f) else {
                    val path = f.absolutePath
                    if (path.endsWith(".bin")) File(path.replace(".bin", "")).let {
                        if (it.exists())
                            it.delete()
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * FileOutputStream is opened without append, so an existing file is overwritten. The stream is
     * closed in finally even when the write fails.
     */
    fun writeToFile(filePathWithName: String, fileContents: String) {
        Timber.d("writeToFile(): %s", filePathWithName)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(filePathWithName)
            fos.write(fileContents.toByteArray())
        } catch (e: IOException) {
            Timber.tag("FileUtility#WOT").e(e)
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                Timber.tag("FileUtility#WOT").e(e)
            }
        }
    }
}
