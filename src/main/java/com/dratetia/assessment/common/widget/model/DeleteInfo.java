package com.dratetia.assessment.common.widget.model;

/**
 * A "dialog" request from the interactive graph page: the id to answer to and the dialog's title,
 * message and commands.
 */
public class DeleteInfo {
    private String id;
    private Data data;

    /**
     * Getters only. Nothing in this class assigns its fields.
     */
    public String getId() {
        return id;
    }

    public Data getData() {
        return data;
    }
}
