/*
 * Request model for the interactive graph service. It holds a command string, an Arguments object,
 * an array of Inputs that each pair an id with its InputData, the settings and state strings, and
 * a client version that has no accessor. The two constants hold the command strings for plotting
 * and for resetting.
 */
package com.dratetia.assessment.models.interactivegraph;

import com.google.gson.JsonArray;
public class InteractiveServiceRequest {

    public static final String NATIVE_WEBVIEW_COMMAND_PLOT = "interactionAnimatePlot";
    public static final String NATIVE_WEBVIEW_COMMAND_RESET = "interactionreset";

    private Arguments arguments;

    private String clientVersion;

    public String command;
    private Inputs[] inputs;
    private String settings;
    private String state;

    public Arguments getArguments() {
        return arguments;
    }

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

    public void setArguments(Arguments arguments) {
        this.arguments = arguments;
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

    public static class InputData {
        /**
         * selectedIndex starts at -1, outside any array index, until it is set; inputData starts
         * as an empty array rather than null, and objects and userResponse start null.
         */
        public int selectedIndex = -1;
        public JsonArray objects;
        public String[] inputData = new String[0];
        public String userResponse;
    }

    public static class Inputs {

        public InputData inputData;
        public String id;

    }
}
