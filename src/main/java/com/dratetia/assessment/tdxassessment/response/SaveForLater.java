/*
 * Builds a save-for-later command with a fixed command name, a session, a client version and
 * arguments whose skipCompleteCheck defaults to true.
 */
package com.dratetia.assessment.tdxassessment.response;

public class SaveForLater {

    private final String command = "saveforlater";
    public Arguments arguments;
    public String session;
    public String clientVersion;

    /**
     * Arguments is created here, so arguments is not null right after construction.
     */
    public SaveForLater() {
        arguments = new Arguments();
    }

    @Override
    public String toString() {
        return "SaveForLater [arguments = " + arguments + ", session = " + session + ", command = " + command + ", clientVersion = " + clientVersion + "]";
    }

    public static class Arguments {
        public boolean skipCompleteCheck;

        public Arguments() {
            skipCompleteCheck = true;
        }
    }
}
