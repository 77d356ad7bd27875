package com.melvivik.flashcards.lib.model;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event built by the flashcard screens and handed to the host app, which sends it.
 * Properties hold extra values such as deck and card ids.
 */
public class AnalyticsEvent {
    /**
     * Each field stays null until its setter runs.
     */
    private String category;
    private String action;
    private String label;
    private String eventId;
    /**
     * There is no setter, so callers add properties through getProperties.
     */
    private final Map<String, String> properties = new HashMap<>();

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Returns the live map, so changes to it change this event.
     */
    public Map<String, String> getProperties() {
        return properties;
    }
}
