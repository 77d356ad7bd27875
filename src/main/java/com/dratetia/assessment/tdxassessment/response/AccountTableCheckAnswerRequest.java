/*
 * Plain data holders for a check-answer request, with no logic: the outer object carries state,
 * settings, client version, a command string and a list of Inputs, each pairing an id with nested
 * untyped values. AnswerInput separately bundles an answer list with table row and column counts
 * and table indexes.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex;

import java.util.List;

public class AccountTableCheckAnswerRequest
{

    public static class AnswerInput
    {
        public List<InteractionData> answerList;
        public int columnCount;
        public String id;
        public int rowCount;
        public List<TableIndex> tableIndexList;
    }

    public static class Inputs
    {

        private String id;

        /**
         * Element types are not checked here, so whoever fills and reads this nested list must
         * agree on what each position holds.
         */
        private List<List<Object>> inputData;

        public String getId() { return id; }

        public List<List<Object>> getInputData() { return inputData; }

        public void setId(String id) { this.id = id; }

        public void setInputData(List<List<Object>> inputData) { this.inputData = inputData; }
    }

    private String state;
    private String settings;
    private String clientVersion;
    private List<Inputs> inputs;
    /**
     * Preset so a request built without calling setCommand still carries "checkanswer"; setCommand
     * can overwrite it.
     */
    public String command = "checkanswer";

    public String getClientVersion() { return clientVersion; }

    public String getCommand() { return command; }

    public List<Inputs> getInputs() { return inputs; }

    public String getSettings() { return settings; }

    public String getState() { return state; }

    public void setClientVersion(String clientVersion) { this.clientVersion = clientVersion; }

    public void setCommand(String command) { this.command = command; }

    public void setInputs(List<Inputs> inputs) { this.inputs = inputs; }

    public void setSettings(String settings) { this.settings = settings; }

    public void setState(String state) { this.state = state; }
}
