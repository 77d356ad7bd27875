/*
 * Static helpers for parsing and formatting durations, reading a YouTube API key from manifest
 * meta-data, pulling a video id out of YouTube links, and turning URIs into ones that carry a
 * mimeType=m3u query parameter. parseUri is the shared entry point for string input, and the
 * string variants of the m3u helpers return null whenever it does. Several helpers catch their
 * exceptions and return null or 0 instead of throwing.
 */
package com.dratetia.aquila.common.format;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;

import com.dratetia.aquila.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {
    /**
     * Reads the text as a UTC time of day with milliseconds, so "01:00:00:500" gives 3600500. Text
     * that fails to parse yields 0, which is the same value as midnight.
     */
    public static long parseTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        long result = 0;
        try {
            result = sdf.parse(time).getTime();

        } catch (ParseException ignored) { }

        return result;
    }

    public static String formatDuration(Context context, long duration, String unknownString) {
        return formatDuration(context, duration, unknownString, true);
    }

    /**
     * A true shortFormat picks the clock form and false picks the spelled-out form.
     */
    public static String formatDuration(Context context, long duration, String unknownString, boolean shortFormat) {
        Pair<String, String> duet = formatDurationParts(context, duration, unknownString);
        return shortFormat ? duet.first : duet.second;
    }

    /**
     * Returns the pair (clock form, spelled form), and a negative duration gives unknownString for
     * both. For example, 3725000 ms splits into 1 hour with 125000 left, then 2 minutes with 5000
     * left, then 5 seconds, giving 01:02:05. The hours field is left out below one hour, so 65000
     * ms gives 01:05.
     */
    public static Pair<String, String> formatDurationParts(Context context, long duration, String unknownString) {
        final String shortResult;
        final String longResult;
        if (duration >= 0) {
            duration = Math.abs(duration);
            int hours = (int) (duration / DateUtils.HOUR_IN_MILLIS);
            int remainder = (int) (duration % DateUtils.HOUR_IN_MILLIS);
            int minutes  = remainder > 0 ? (int) (remainder / DateUtils.MINUTE_IN_MILLIS) : 0;
            remainder = remainder > 0 ? (int) (remainder % DateUtils.MINUTE_IN_MILLIS) : 0;
            int seconds = remainder > 0 ? (int) (remainder / DateUtils.SECOND_IN_MILLIS) : 0;

            shortResult = String.format(Locale.getDefault(), "%s%02d:%02d",
                    hours > 0 ? String.format(Locale.getDefault(), "%02d:", hours) : "",
                    minutes, seconds);

            StringBuilder longBuilder = new StringBuilder();
            final Resources r = context.getResources();
            // The spelled form joins only the units that are non-zero, so a duration of 0 gives an
            // empty string. For 1 h 2 min 5 s it reads hours, a space, minutes, a space, the "and"
            // string, then seconds.
            if (hours > 0) {
                longBuilder.append(r.getQuantityString(R.plurals.hours, hours, hours));
            }
            if (minutes > 0) {
                // With hours and minutes but no seconds, the "and" string goes before the minutes.
                // When seconds follow, it is left for the seconds part instead.
                if (hours > 0) {
                    longBuilder.append(" ")
                            .append(seconds > 0 ? "" : r.getString(R.string.and));
                }
                longBuilder.append(r.getQuantityString(R.plurals.minutes, minutes, minutes));
            }

            if (seconds > 0) {
                if (hours > 0 || minutes > 0) {
                    longBuilder.append(" ")
                            .append(r.getString(R.string.and));
                }
                longBuilder.append(r.getQuantityString(R.plurals.seconds, seconds, seconds));
            }
            longResult = longBuilder.toString();
        } else {
            shortResult = longResult = unknownString;
        }

        return new Pair<>(shortResult, longResult);
    }

    public static String getYoutubeApiKey(Context context) {
        String key = null;
        try {
            // Reads the app's manifest meta-data entry under this name. It returns null when there
            // is no meta-data, no such entry, or the lookup throws.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                key = bundle.getString("com.dratetia.aquila.key.youtube");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    public static String extractYoutubeVideoId(String url) {
        String videoId = null;
        try {
            Uri uri = parseUri(url);
            if (uri != null) {
                if (TextUtils.isEmpty(uri.getScheme())) {
                    return null;
                }

                String host = uri.getHost();
                if (TextUtils.isEmpty(host)) {
                    return null;
                }

                host = host.trim().toLowerCase();
                String lastSegment = uri.getLastPathSegment();
                if (host.endsWith("youtube.com")) {
                    // These checks test the whole URL text, case-sensitively, not just the path.
                    // On a youtube.com host, v is read only when the last segment is watch.
                    // Otherwise, a URL containing embed uses its last segment as the id.
                    if (url.contains("watch")) {
                        if ("watch".equalsIgnoreCase(lastSegment)) {
                            videoId = uri.getQueryParameter("v");
                        }

                    } else if (url.contains("embed")) {
                        videoId = lastSegment;
                    }

                } else if (host.endsWith("youtu.be")) {
                    videoId = lastSegment;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoId;
    }

    public static Uri toCleanM3uUri(Uri uri) {
        Uri result = null;
        try {
            Uri.Builder transcoded = uri.buildUpon().clearQuery();
            transcoded.appendQueryParameter("mimeType", "m3u");
            result = transcoded.build();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Uri toCleanM3uString(String uriString) {
        Uri originalUri = parseUri(uriString);
        return originalUri != null ? toCleanM3uUri(originalUri) : null;
    }

    public static Uri toM3uUri(Uri uri) {
        Uri result = null;
        try {
            Uri.Builder transcoded = uri.buildUpon();
            transcoded.appendQueryParameter("mimeType", "m3u");
            result = transcoded.build();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Uri toM3uString(String uriString) {
        Uri originalUri = parseUri(uriString);
        return originalUri != null ? toM3uUri(originalUri) : null;
    }

    /**
     * Null or empty text gives null without any parsing, and any throwable from parsing is also
     * turned into null.
     */
    public static Uri parseUri(String uriString) {
        Uri result = null;
        try {
            result = !TextUtils.isEmpty(uriString) ? Uri.parse(uriString) : null;

        } catch (Throwable ignored) {
        }

        return result;
    }
}
