/*
 * Builds the "noderesult" command: a RequestedResult, the command arguments with a question index,
 * a fixed player id, a fixed status code of 200 and an optional command name, plus the session.
 * The nested objects are created at construction, so callers fill them in without null checks.
 */
package com.dratetia.assessment.tdxassessment.response;

public class NodeResult {

    public final String command = "noderesult";
    public Arguments arguments = new Arguments();

    public static class Arguments {

        public RequestedResult nodeResult = new RequestedResult();
        public CommandArgs commandArgs = new CommandArgs();
        public final String playerId = "ItemPlayer_0";
        /**
         * Final and set to 200, so every instance reports the same status code.
         */
        public final int statusCode = 200;
        /**
         * Private and with no initial value, so it stays null until setCommand is called.
         */
        private String command;

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }
    }

    /**
     * Holds the question index with the same fixed player id as Arguments; the index defaults to
     * 0.
     */
    public static class CommandArgs {

        private int questionIndex;
        public final String playerId = "ItemPlayer_0";

        public int getQuestionIndex() {
            return questionIndex;
        }

        public void setQuestionIndex(int questionIndex) {
            this.questionIndex = questionIndex;
        }
    }

    public String session;
}
