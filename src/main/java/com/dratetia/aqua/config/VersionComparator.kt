package com.dratetia.aqua.config

import kotlin.math.min

/**
 * Utility class for comparing version strings.
 */
object VersionComparator {

    /**
     * Compares two version strings.
     *
     * @param version1 The first version string to compare.
     * @param version2 The second version string to compare.
     * @return 1 if version1 is less than version2, -1 if version1 is greater than version2,
     *         0 if the versions are equal.
     */
    fun compareVersions(version1: String, version2: String): Int {
        return compareVersionParts(version1, version2)
    }

    /**
     * Parts are compared as integers, so "1.10" is greater than "1.9". A non-numeric part throws
     * NumberFormatException.
     */
    private fun compareVersionParts(version1: String, version2: String): Int {
        val parts1 = version1.split(".")
        val parts2 = version2.split(".")

        val minLength = min(parts1.size, parts2.size)

        for (i in 0 until minLength) {
            val part1 = parts1[i].toInt()
            val part2 = parts2[i].toInt()

            if (part1 < part2) {
                return 1
            } else if (part1 > part2) {
                return -1
            }
        }

        // If all parts are equal, check the length of the version arrays
        return if (parts1.size != parts2.size) {
            if (parts1.size <= parts2.size) 1 else -1
        } else {
            0
        }
    }
}
