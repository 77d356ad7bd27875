package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds titles, subtitles and children in three separate lists, each starting empty rather than
 * null.
 */
public class ContentListElement extends BaseElement {

    private List<String> titles = new ArrayList<>();
    private List<String> subtitles = new ArrayList<>();
    /**
     * Has no setter; add children through the list returned by getChildren.
     */
    private List<BaseElement> children = new ArrayList<>();

    /**
     * Gets titles.
     *
     * @return the titles
     */
    public List<String> getTitles() {
        return titles;
    }

    /**
     * Gets subtitles.
     *
     * @return the subtitles
     */
    public List<String> getSubtitles() {
        return subtitles;
    }

    /**
     * Gets children.
     *
     * @return the children
     */
    public List<BaseElement> getChildren() {
        return children;
    }

    /**
     * Sets titles.
     *
     * @param titles the titles
     */
    public void setTitles(List<String> titles) {
        // Replaces the list outright; a null here makes getTitles return null.
        this.titles = titles;
    }

    /**
     * Sets subtitles.
     *
     * @param subtitles the subtitles
     */
    public void setSubtitles(List<String> subtitles) {
        this.subtitles = subtitles;
    }

    @Override
    public int getElementType() {
        // Type code 1032 identifies a ContentListElement.
        return 1032;
    }

}
