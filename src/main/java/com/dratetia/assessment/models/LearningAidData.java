/*
 * Carries a command together with optional arguments and at most one input entry, where the input
 * data is a Gson JsonElement tree. The constructor does all the assembly: it sets the command,
 * makes an Arguments object from a raw data string when none is passed, and wraps the input id and
 * data into an Inputs array. Settings and state are filled only through their setters afterwards.
 */
package com.dratetia.assessment.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
public class LearningAidData {
    private Arguments arguments;
    private String clientVersion;
    public String command;
    private Inputs[] inputs;
    private String settings;
    private String state;

    /**
     * Passed arguments take priority: when they are non-null, data is ignored. When arguments is
     * null and data is null or empty, arguments stays null. For example, (null, "x") yields an
     * Arguments whose data is "x".
     */
    public LearningAidData(String inputId, Arguments arguments, String command, String data, JsonElement objects) {
        setCommand(command);
        if (arguments == null && !TextUtils.isEmpty(data)) {
            arguments = new Arguments();
            arguments.data = data;
        }
        setArguments(arguments);
        Inputs[] inputs;
        // A null inputId yields an empty array rather than null, so getInputs returns a
        // zero-length array until setInputs replaces it.
        if (inputId != null) {
            Inputs input = new Inputs();
            if (objects != null) {
                // The given JsonElement is stored by reference, so later changes by the caller
                // show up here.
                input.inputData = objects;
            } else {
                // No input data given: use an empty object list
                Gson gson = new Gson();
                InputData inputData = new InputData();
                inputData.objects = new Object[0];
                // Round-tripping through Gson turns the empty InputData into an JsonElement tree, so
                // inputData always has an objects entry holding an empty array.
                input.inputData = gson.fromJson(gson.toJson(inputData), JsonElement.class);
            }
            // The id is set after the data in both branches, so it is present whichever branch
            // ran.
            input.id = inputId;
            inputs = new Inputs[]{input};
        } else {
            inputs = new Inputs[0];
        }
        setInputs(inputs);
    }

    public Arguments getArguments() {
        return this.arguments;
    }

    public String getCommand() {
        return this.command;
    }

    public Inputs[] getInputs() {
        return this.inputs;
    }

    public String getSettings() {
        return this.settings;
    }

    public String getState() {
        return this.state;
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

    /**
     * Exists only as a shape for Gson to serialize into an object with an objects array.
     */
    public static class InputData {
        public Object[] objects = new Object[0];
    }

    public static class Arguments {
        public Boolean completed;
        public String data;
        public JsonElement interactions;
    }

    /**
     * Pairs an input id with its JSON data; the constructor creates at most one of these.
     */
    public static class Inputs {
        public String id;
        public JsonElement inputData;
    }
}
