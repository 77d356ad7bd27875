/*
 * Known URI schemes, each paired with its lowercase scheme text, with UNDEFINED for anything
 * unrecognised. fromUri maps a URI string to one of these constants.
 */
package com.dratetia.assessment.utils;

import android.text.TextUtils;

public enum UriScheme {
    /**
     * Its scheme is null, so fromUri can return it only as the fallback, never from the matching
     * loop.
     */
    UNDEFINED(null),

    JSBRIDGE("jsbridge"),
    HTTP("http"),
    HTTPS("https"),
    FTP("ftp"),
    FILE("file"),

    TEL("tel"),
    MAILTO("mailto"),
    GEO("geo");

    private String scheme;

    UriScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * Takes the text before the first colon and matches it ignoring case, so "HTTPS:x" gives
     * HTTPS. Empty input, no colon, or a leading colon gives UNDEFINED.
     */
    public static UriScheme fromUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return UNDEFINED;
        }

        String scheme = null;
        int index = uri.indexOf(':');
        if (index > -1) {
            scheme = uri.substring(0, index);
        }

        if (scheme != null && !TextUtils.isEmpty(scheme)) {
            for (UriScheme uriScheme : values()) {
                if (scheme.equalsIgnoreCase(uriScheme.scheme)) {
                    return uriScheme;
                }
            }
        }

        return UNDEFINED;
    }

    public String getScheme() {
        return scheme;
    }
}
