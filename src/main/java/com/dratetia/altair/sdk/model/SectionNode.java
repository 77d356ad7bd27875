package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;
/**
 * A list section (ordered or unordered list, learning objective list): its groups of items, one
 * group per nesting level run.
 */
public class SectionNode extends BaseElement {

    private List<ContentGroup> groups = new ArrayList<>();

    public List<ContentGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<ContentGroup> groups) {
        this.groups = groups;
    }

    public List<ContentGroup> getContentGroups() {
        return groups;
    }

    /**
     * Returns the groups rather than base elements; getGroups and getContentGroups return the same
     * list.
     */
    public List<ContentGroup> getChildren() {
        return groups;
    }

    /**
     * Replaces the groups, exactly like setGroups.
     */
    public void setChildren(List<ContentGroup> children) {
        this.groups = children;
    }

    @Override
    public int getElementType() {
        return 1035;
    }
}
