package com.dratetia.aquila.common.data;

import android.text.TextUtils;

public enum MediaType {
    IMAGE,
    AUDIO,
    VIDEO,
    TEXT,
    UNKNOWN;

    private static final String IMAGE_TYPE_PREFIX = "image";
    private static final String VIDEO_TYPE_PREFIX = "video";
    private static final String TEXT_TYPE_PREFIX = "text";

    /**
     * Find the matching media type for a content type.
     *
     * @param contentType the body content-type string.
     * @return the media type for the string type.
     */
    public static MediaType of(String contentType) {
        // Null or empty input maps to UNKNOWN.
        if (TextUtils.isEmpty(contentType)) {
            return UNKNOWN;
        }

        // Matching is by prefix, so "image/png" is IMAGE; the prefix check is on the untrimmed
        // string, so a leading space passes only an exact trimmed match.
        if (TextUtils.equals(contentType.trim(), IMAGE_TYPE_PREFIX) || contentType.startsWith(IMAGE_TYPE_PREFIX)) {
            return IMAGE;
        } else if (TextUtils.equals(contentType.trim(), VIDEO_TYPE_PREFIX) || contentType.startsWith(VIDEO_TYPE_PREFIX)) {
            return VIDEO;
        } else if (TextUtils.equals(contentType.trim(), TEXT_TYPE_PREFIX) || contentType.startsWith(TEXT_TYPE_PREFIX)) {
            return TEXT;
        } else {
            return UNKNOWN;
        }
    }

}
