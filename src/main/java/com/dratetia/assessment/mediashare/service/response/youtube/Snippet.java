/*
 * Metadata of one video, filled field by field from JSON of the same names; YouTube reads its
 * title, description and thumbnails.
 */
package com.dratetia.assessment.mediashare.service.response.youtube;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Snippet {
    public String publishedAt;
    public String channelId;
    public String title;
    public String description;
    public Thumbnails thumbnails;
    public String channelTitle;
    /**
     * Gson leaves this null when the response has no tags array.
     */
    public ArrayList<String> tags;
    public String categoryId;
    public String liveBroadcastContent;
    public Localized localized;
    public String defaultAudioLanguage;
}
