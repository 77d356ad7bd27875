/*
 * Carries the title, message, Commands list and ControlGroups list for one interaction. Gson maps
 * the fields by name, except that title comes from a capitalised key.
 */
package com.dratetia.assessment.models;

import com.dratetia.assessment.tdxassessment.response.Commands;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InteractionValueItem {

    /**
     * Gson reads and writes this field under the key "Title", so a lowercase "title" key in the
     * JSON does not fill it.
     */
    @SerializedName("Title")
    private String title;
    private String message;
    private List<Commands> commands;
    private List<ControlGroups> controlGroups;

    public List<Commands> getCommands() {
        return commands;
    }

    public List<ControlGroups> getControlGroups() {
        return controlGroups;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public void setCommands(List<Commands> commands) {
        this.commands = commands;
    }

    public void setControlGroups(List<ControlGroups> controlGroups) {
        this.controlGroups = controlGroups;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
