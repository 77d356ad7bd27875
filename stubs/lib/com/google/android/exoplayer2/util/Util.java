/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-core/-ui/-hls), which the
 * registry does not serve. Only the members the app calls.
 */
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

public final class Util {
    private Util() {}

    /** Tells the stream type from the file name's extension: .mpd DASH, .m3u8 HLS, .ism SmoothStreaming. */
    public static int inferContentType(String fileName) {
        if (fileName == null) {
            // Null gives TYPE_OTHER; ExoPlayer throws on null.
            return C.TYPE_OTHER;
        }
        String name = fileName.toLowerCase(java.util.Locale.US);
        if (name.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (name.endsWith(".ism") || name.endsWith(".isml")
                || name.endsWith(".ism/manifest") || name.endsWith(".isml/manifest")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
