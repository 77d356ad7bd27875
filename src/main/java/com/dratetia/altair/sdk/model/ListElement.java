/*
 * Element type 1012 holding title and subtitle string lists and child elements, all three starting
 * empty. Titles and subtitles can be replaced whole, while children change only through the list
 * getChildren returns.
 */
package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class ListElement extends BaseElement {

    private List<String> titles = new ArrayList<>();
    private List<String> subtitles = new ArrayList<>();
    private List<BaseElement> children = new ArrayList<>();

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getSubtitles() {
        return subtitles;
    }

    public List<BaseElement> getChildren() {
        return children;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setSubtitles(List<String> subtitles) {
        this.subtitles = subtitles;
    }

    @Override
    public int getElementType() {
        return 1012;
    }

}
