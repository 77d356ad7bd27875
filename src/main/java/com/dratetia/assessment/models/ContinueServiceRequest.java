/*
 * Mutable request body holding a command, state, settings and an array of Inputs entries, each
 * pairing an id with input data.
 */
package com.dratetia.assessment.models;

/**
 * This model required for Continue service JSON object
 */
public class ContinueServiceRequest {

    /**
     * Value for the command field; nothing defaults command to it, so command stays null until
     * setCommand is called or the public field is assigned.
     */
    public static final String COMMAND_CONTINUE = "continue";

    private String clientVersion;
    private String state;
    private String settings;
    private Inputs[] inputs;
    public String command;

    public String getCommand() {
        return command;
    }

    public Inputs[] getInputs() {
        return inputs;
    }

    public String getSettings() {
        return settings;
    }

    public String getState() {
        return state;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setInputs(Inputs[] inputs) {
        this.inputs = inputs;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setState(String state) {
        this.state = state;
    }

    public static class Inputs {
        public String id;
        public InputData inputData;
    }

    private static class InputData {
        public String userResponse;
        /**
         * Start at -1 and an empty array rather than 0 and null, so inputData is non-null until
         * replaced.
         */
        public int selectedIndex = -1;
        public String[] inputData = new String[0];
    }
}
