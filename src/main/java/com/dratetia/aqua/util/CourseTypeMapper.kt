/*
 * Collects stateless device and string helpers. It reads free and total storage through StatFs,
 * turns the active connection into a NetworkType name, checks files, gates two Functionality
 * values on a feature string, switches URLs to https and maps role codes. No state is shared, so
 * the methods can be called in any order; hasRole is the only one that calls another,
 * normalizeUserRole.
 */
package com.dratetia.aqua.util

import timber.log.Timber

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import java.io.File
import java.util.Locale

object CourseTypeMapper {

    /**
     * Failure is only logged and never thrown, so callers cannot tell a missing file from one that
     * could not be removed.
     */
    fun deleteFile(filePath: String) {
        if (!File(filePath).delete()) {
            Timber.i("File deletion failed")
        }
    }

    /**
     * Bytes available to apps on the data partition are block size times available blocks. For
     * example, 4096-byte blocks with 1000 available give 4096000. API 19 and up use the Long
     * getters, and older levels widen the Int ones.
     */
    fun getAvailableDataSpace(): Long {
        val path: File = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize: Long
        val availableBlocks: Long
        if (Build.VERSION.SDK_INT >= 19) {
            blockSize = stat.blockSizeLong
            availableBlocks = stat.availableBlocksLong
        } else {
            @Suppress("DEPRECATION")
            blockSize = stat.blockSize.toLong()
            @Suppress("DEPRECATION")
            availableBlocks = stat.availableBlocks.toLong()
        }
        return blockSize * availableBlocks
    }


    fun getNetworkType(context: Context): String {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // DISCONNECTED is kept when a network exists but is not connected, because no branch sets
        // the value in that case.
        var networkType = NetworkType.DISCONNECTED.name
        if (networkInfo != null) {
            if (networkInfo.isConnected) {
                when (networkInfo.type) {
                    ConnectivityManager.TYPE_MOBILE -> networkType = NetworkType.MOBILE_DATA.name
                    ConnectivityManager.TYPE_WIFI -> networkType = NetworkType.WIFI.name
                    // Dummy and Bluetooth links count as DISCONNECTED, and any other connected
                    // type not listed gives UNKNOWN.
                    ConnectivityManager.TYPE_DUMMY -> networkType = NetworkType.DISCONNECTED.name
                    ConnectivityManager.TYPE_ETHERNET -> networkType = NetworkType.ETHERNET.name
                    ConnectivityManager.TYPE_BLUETOOTH -> networkType = NetworkType.DISCONNECTED.name
                    else -> networkType = NetworkType.UNKNOWN.name
                }
            }
        } else {
            networkType = NetworkType.DISCONNECTED.name
        }

        return networkType
    }

    /**
     * Gives total size rather than free space: block size times block count for the external
     * storage directory.
     */
    fun getExternalStorageCapacity(): Long {
        val sdcard: File = Environment.getExternalStorageDirectory()

        val stat = StatFs(sdcard.path)
        val blockSize: Long
        val totalBlocks: Long
        if (Build.VERSION.SDK_INT >= 19) {
            blockSize = stat.blockSizeLong
            totalBlocks = stat.blockCountLong
        } else {
            @Suppress("DEPRECATION")
            blockSize = stat.blockSize.toLong()
            @Suppress("DEPRECATION")
            totalBlocks = stat.blockCount.toLong()
        }

        return blockSize * totalBlocks
    }

    fun fileExists(path: String): Boolean {
        // An empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && File(path).exists()
    }

    fun isFunctionalityEnabled(allowedFeatures: String?, functionality: Functionality): Boolean {
        return when (functionality) {
            Functionality.SCHEDULED_READING -> allowedFeatures.equalsAny(true, "ETEXT2_CITE", "ETEXT2_PXE", "CUSTOM_COLLECTIONS")
            Functionality.TOT -> allowedFeatures.equalsAny(true,
                "ETEXT2_CITE",
                "ETEXT2_PXE",
                "ETEXT2_SMS",
                "CUSTOM_COLLECTIONS"
            )
        }
    }

    fun upgradeToHttps(url: String?): String? {
        return url?.replace("http://", "https://", false)
    }

    // Maps numeric or textual role codes to "all", "student" or "instructor"; unknown values pass through.
    fun normalizeUserRole(rawRole: Any?): String {
        // A missing role defaults to student.
        if (rawRole == null) {
            return "student"
        }
        // Only strings are lowercased, so "Educator" maps to "instructor". A Long 3L does not
        // equal the Int 3 and falls to the else branch, giving "3".
        val normalized: Any = if (rawRole is String) rawRole.lowercase(Locale.ROOT) else rawRole

        return when (normalized) {
            1, "1", "all" -> "all"
            2, "2", "student" -> "student"
            3, "3", "instructor", "educator" -> "instructor"
            else -> normalized.toString()
        }
    }

    fun hasRole(rawRole: Any?, expectedRole: String?): Boolean {
        val normalizedRole = normalizeUserRole(rawRole)
        // A user whose role normalizes to "all" matches every expected role, including null. For
        // example, hasRole(3, "INSTRUCTOR") normalizes 3 to "instructor" and returns true.
        return normalizedRole.equals(expectedRole, ignoreCase = true) ||
                normalizedRole.equals("all", ignoreCase = true)
    }
}
