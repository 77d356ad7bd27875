package com.dratetia.altair.sdk.reader.cite.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio of a CITE page: the page it belongs to and the URLs of its audio tracks in reading
 * order.
 */
public class PlaylistModel {
    private final String pageUrl;
    private final List<String> audioUrls;

    public PlaylistModel(String pageUrl, List<String> audioUrls) {
        this.pageUrl = pageUrl;
        // A null list becomes an empty one, so getAudioUrls never returns null. A list that is
        // given is kept as it is.
        this.audioUrls = audioUrls != null ? audioUrls : new ArrayList<>();
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public List<String> getAudioUrls() {
        return audioUrls;
    }
}
