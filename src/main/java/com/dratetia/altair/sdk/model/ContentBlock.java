/*
 * Holds a learning objective block in three parts: a header, a list of objective paragraphs and a
 * list section, plus the resource ids of its parts. Each part is stored in one field and reached
 * through several alias accessors, so setting it under any name changes what every other name
 * returns.
 */
package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A learning objective block: its header, its objective paragraphs or the list section holding
 * them, and the resource ids of all its parts.
 */
public class ContentBlock extends BaseElement {

    private TextElement2 header;
    private List<TextElement2> items = new ArrayList<>();
    private SectionNode section;
    private ArrayList<String> childIds = new ArrayList<>();

    public TextElement2 getHeader() {
        return header;
    }

    public void setHeader(TextElement2 header) {
        this.header = header;
    }

    public TextElement2 getHeading() {
        return header;
    }

    public void setHeading(TextElement2 heading) {
        this.header = heading;
    }

    public TextElement2 getHeaderElement() {
        return header;
    }

    public List<TextElement2> getItems() {
        return items;
    }

    public void setItems(List<TextElement2> items) {
        this.items = items;
    }

    public List<TextElement2> getParagraphs() {
        return items;
    }

    public void setParagraphs(List<TextElement2> paragraphs) {
        this.items = paragraphs;
    }

    public List<TextElement2> getLoElementList() {
        return items;
    }

    public SectionNode getSection() {
        return section;
    }

    /**
     * setList is the only setter for the section; getSection and getContent both return it.
     */
    public void setList(SectionNode section) {
        this.section = section;
    }

    public SectionNode getContent() {
        return section;
    }

    /**
     * The id list is returned directly, so callers that add to it change the block itself.
     */
    public ArrayList<String> getChildIds() {
        return childIds;
    }

    public void setChildIds(ArrayList<String> childIds) {
        this.childIds = childIds;
    }

    @Override
    public int getElementType() {
        // Type code 1039 identifies a learning objective block.
        return 1039;
    }
}
