package com.dratetia.assessment.mediashare.videoquiz.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.dratetia.assessment.R;
import com.dratetia.assessment.utils.DebugLog;

import java.util.Locale;

public class MediaHelper {

    /**
     * this is a util method to change date time from msec to mm:ss format
     *
     * @param context current context
     * @param msec    the media time in millisecond
     * @return the mm:ss format (hh:mm:ss when there are hours), or emptyString if msec is negative
     */
    static public String formatDuration(Context context, long msec, String emptyString) {
        return formatDurationPart(context, msec, emptyString, true);
    }

    /**
     * this is a util method to change date time from msec to mm:ss format or to a screen reader
     * notation
     *
     * @param context current context
     * @param msec    the media time in millisecond
     * @return the mm:ss format if visual, else the screen reader text
     */
    static public String formatDurationPart(Context context, long msec, String emptyString,
                                     boolean visual) {
        Pair<String, String> timeToken = buildDurationPair(context, msec, emptyString);
        return visual ? timeToken.first : timeToken.second;
    }

    /**
     * this is a util method to change date time from msec to mm:ss format
     *
     * @param context current context
     * @param msec    the media time in millisecond
     * @return the mm:ss format and the screen reader text
     */
    static public Pair<String, String> buildDurationPair(Context context, long msec, String emptyString) {
        // Any negative time yields the placeholder for both the visual and the screen reader text.
        if (msec < 0) {
            return new Pair<>(emptyString, emptyString);
        }

        long sec = Math.abs(msec);
        // Whole hours; e.g. 3,725,000 ms gives 1 hour with 125,000 ms left over.
        int hours = (int) (sec / (1000 * 60 * 60));
        // Despite its name, min holds the milliseconds left after removing hours until it is
        // divided below.
        int min = (int) (sec % (1000 * 60 * 60));
        int sec2 = min > 0 ? min % (1000 * 60) : 0;
        min = min > 0 ? min / (1000 * 60) : 0;
        // Continuing the example, 125,000 ms gives 2 minutes and 5 seconds, so the visual text is
        // "01:02:05".
        sec2 = sec2 > 0 ? sec2 / 1000 : 0;

        // The hour part is only shown when nonzero, so durations under an hour stay in mm:ss form;
        // 0 ms gives "00:00".
        String result = String.format(Locale.getDefault(), "%s%02d:%02d",
                (hours > 0 ? String.format(Locale.getDefault(), "%02d:", hours) : ""), min, sec2);

        StringBuilder sr = new StringBuilder();
        Resources res = context.getResources();
        // Zero-valued units are left out of the spoken text, so 0 ms gives an empty screen reader
        // string.
        if (hours > 0) {
            sr.append(res.getQuantityString(R.plurals.hours, hours, hours));
        }
        if (min > 0) {
            if (hours > 0) {
                sr.append(" ");
                // The "and" joins hours and minutes only when no seconds follow; otherwise it goes
                // before the seconds.
                sr.append(sec2 > 0 ? "" : res.getString(R.string.and));
            }
            sr.append(res.getQuantityString(R.plurals.minutes, min, min));
        }
        if (sec2 > 0) {
            if (hours > 0 || min > 0) {
                sr.append(" ");
                // The localized "and" is appended with no following space, so the string resource
                // has to carry its own spacing.
                sr.append(res.getString(R.string.and));
            }
            sr.append(res.getQuantityString(R.plurals.seconds, sec2, sec2));
        }

        return new Pair<>(result, sr.toString());
    }

    /**
     * util method to get youtube key from manifest
     *
     * @param context
     * @return youtube key
     */
    public static String getYoutubeApiKey(Context context) {
        // Stays null when the manifest has no meta-data bundle, the key is absent, or the lookup
        // throws.
        String token = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = appInfo.metaData;
            if (aBundle != null) {
                token = aBundle.getString("com.dratetia.aquila.key.youtube");
            }
        } catch (Exception err) {
            DebugLog.logError("MediaHelper", err.getMessage());
        }
        return token;
    }

    /**
     * to extract the youtube video id from url
     *
     * @param uri
     * @return
     */
    public static String getYoutubeVideoId(String uri) {
        String videoId = null;
        try {
            Uri parseUri = parseUriSafe(uri);
            if (parseUri != null) {
                // Strings without a scheme or host, such as a bare id, are rejected rather than
                // guessed.
                if (TextUtils.isEmpty(parseUri.getScheme()))
                    return null;
                String host = parseUri.getHost();
                if (TextUtils.isEmpty(host))
                    return null;
                host = host.trim().toLowerCase();
                String lastPathSeg = parseUri.getLastPathSegment();
                // Suffix matching accepts subdomains like m.youtube.com; only the /watch path with
                // a v parameter yields an id.
                if (host.endsWith("youtube.com")) {
                    // Full Watch URL
                    if ("watch".equalsIgnoreCase(lastPathSeg)) {
                        videoId = parseUri.getQueryParameter("v");
                    }
                } else if (host.endsWith("youtu.be")) {
                    // For short links the id is the last path segment.
                    videoId = lastPathSeg;
                }
            }
        } catch (Exception err) {
            DebugLog.logError("MediaHelper", err.getMessage());
        }
        return videoId;
    }

    /**
     * parse the string to create Uri, same as parseUriSafe
     *
     * @param url to be parsed
     * @return parsed Uri or null if exception occurred
     */
    public static Uri parseUri(String url) {
        return parseUriSafe(url);
    }

    /**
     * no exception thrown
     *
     * @param url to be parsed
     * @return parsed Uri or null if exception or parse failure occured
     */
    public static Uri parseUriSafe(String url) {
        Uri uri = null;
        try {
            // Null or empty input returns null without calling Uri.parse.
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
            }
        } catch (Throwable ignored) {

        }
        return uri;
    }
}
