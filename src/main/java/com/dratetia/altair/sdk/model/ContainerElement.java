package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Container of interactive data inside a widget (a graph, a tiny quiz question): its type, the
 * references to its data and its images.
 */
public class ContainerElement extends WidgetElement {

    private String type;
    private String dataType;
    private String textValue;
    /**
     * Both lists start empty and have no setter, so callers add to the returned lists.
     */
    private List<BaseElement> entries = new ArrayList<>();
    private List<BaseElement> images = new ArrayList<>();

    /** graph or tinyquiz. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    /**
     * Returns this class's own entries list, which is separate from the children of the widget.
     */
    public List<BaseElement> getEntries1() {
        return entries;
    }

    public List<BaseElement> getImages() {
        return images;
    }

    @Override
    public int getElementType() {
        // Type code 1019 identifies an interactive data container.
        return 1019;
    }
}
