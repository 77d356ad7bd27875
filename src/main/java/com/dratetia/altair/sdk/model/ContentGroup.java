/*
 * A serializable group of list items with a title, a nesting level and a group type. The items
 * live in one list that getItems, getBlocks, getTextElements and getTexts all return directly.
 * setItems and setBlocks replace that list for every accessor.
 */
package com.dratetia.altair.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A run of list items at one nesting level of a list section.
 */
public class ContentGroup implements Serializable {

    private String title;
    private int level;
    private int groupType;
    /**
     * The list starts empty, so a group never given items yields an empty list rather than null,
     * unless a setter passes null.
     */
    private List<TextElement2> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public List<TextElement2> getItems() {
        return items;
    }

    public void setItems(List<TextElement2> items) {
        this.items = items;
    }

    public List<TextElement2> getBlocks() {
        return items;
    }

    public void setBlocks(List<TextElement2> blocks) {
        this.items = blocks;
    }

    public List<TextElement2> getTextElements() {
        return items;
    }

    public List<TextElement2> getTexts() {
        return items;
    }
}
