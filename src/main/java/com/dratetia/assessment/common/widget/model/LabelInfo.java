package com.dratetia.assessment.common.widget.model;

/**
 * A "select" request from the interactive graph page: the id to answer to and the label choice.
 */
public class LabelInfo {
    private String id;
    private LabelData data;

    /**
     * Getters only. Nothing in this class assigns its fields.
     */
    public String getId() {
        return id;
    }

    public LabelData getData() {
        return data;
    }
}
