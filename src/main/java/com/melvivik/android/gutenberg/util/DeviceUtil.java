package com.melvivik.android.gutenberg.util;

import android.os.Environment;

/**
 * Device facts the book engine checks before writing book files.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Bytes the app can still write on the data partition.
     */
    public static long getFreeSpace() {
        // Returns 0 when the path names no partition, and counts only space this app may write to.
        return Environment.getDataDirectory().getUsableSpace();
    }
}
