/*
 * Read-only view of a media item: identity, Content-list caption and title, thumbnail, source, alt
 * text, type and dimensions.
 */
package com.dratetia.aquila.common.data;

import java.util.List;

public interface MediaItem {
    String id();
    String title();
    List<Content> caption();
    List<Content> displayTitle();
    String thumbnailUrl();
    int thumbnailWidth();
    int thumbnailHeight();
    String longDescription();
    String src();
    String alt();
    MediaType type();
    int width();
    int height();
}
