/*
 * Request body for checking answers, carrying state, clientVersion, settings and an array of
 * inputs, with command preset to "checkanswer" unless reassigned. It uses Gson annotations and has
 * no Parcelable support. The nested Inputs and InputData types describe each submitted input.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class CheckAnswerRequest {
    private String state;
    private String clientVersion;
    private Inputs[] inputs;
    private String settings;
    public String command = "checkanswer";

    public String getClientVersion() {
        return clientVersion;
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

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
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
        public String type;
        /**
         * Declared as Object, so it can hold an InputData or any other value the serializer can
         * handle.
         */
        public Object inputData;
    }

    public static class InputData {
        public JsonArray objects;
        public Integer selectedIndex;
        public String selectedIndices;
        public String userResponse;
        @SerializedName("inputData")
        public Object[] inputData;
        /**
         * These Boolean fields start as false, true and true, so a fresh InputData carries these
         * values unless a caller overrides them.
         */
        public Boolean accessible = false;
        public Boolean checkParens = true;
        public Boolean rowsFilled = true;
    }
}
