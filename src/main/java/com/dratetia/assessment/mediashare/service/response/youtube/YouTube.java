/*
 * Root of a parsed YouTube response. Its accessors look only at the first item's snippet and turn
 * a missing list or snippet into an empty title or description, or a null thumbnail URL.
 */
package com.dratetia.assessment.mediashare.service.response.youtube;

import com.dratetia.assessment.utils.DebugLog;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class YouTube {
    public ArrayList<Item> items;

    public boolean isYoutubeItemEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * Gives null when items is null or empty, so callers never index into an empty list.
     */
    public Snippet getSnippet() {
        return isYoutubeItemEmpty() ? null : items.get(0).snippet;
    }

    public String getTitle() {
        // A null snippet gives an empty string, but a present snippet with a null title still
        // returns null.
        return getSnippet() != null ? getSnippet().title : "";
    }

    public String getDescription() {
        return getSnippet() != null ? getSnippet().description : "";
    }

    public String getThumbnailUrl() {
        String url = null;
        try {
            // A missing snippet, thumbnails or high entry throws here; the catch logs it and the
            // method returns null.
            url = getSnippet().thumbnails.high.url;
        } catch (Exception e) {
            DebugLog.logError(YouTube.class.getSimpleName(), e.toString());
        }
        return url;
    }
}
