/*
 * Carries a title, a message and an array of Commands, plus a toString for debugging; the array is
 * stored and returned by reference.
 */
package com.dratetia.assessment.models;

import com.dratetia.assessment.tdxassessment.response.Commands;

public class DeleteData {

    private String message;
    private String title;

    private Commands[] commands;

    public Commands[] getCommands() {
        return commands;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public void setCommands(Commands[] commands) {
        this.commands = commands;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Concatenates the fields into a bracketed line; any null field prints as the text null
        // rather than throwing.
        return "Data [message = " + message + ", title = " + title + ", commands = " + commands + "]";
    }
}
