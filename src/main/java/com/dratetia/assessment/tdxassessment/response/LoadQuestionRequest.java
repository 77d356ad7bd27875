/*
 * Builds the "loadquestion" command, which carries the question index to load, a fixed player id
 * and the session string. The fields are public so they can be filled in before the object is
 * serialized.
 */
package com.dratetia.assessment.tdxassessment.response;

public class LoadQuestionRequest {
    public final String command = "loadquestion";
    public Arguments arguments = new Arguments();
    public String session;

    @Override
    public String toString() {
        // Prints only arguments, so command and session are left out.
        return "LoadQuestionRequest [arguments = " + arguments + "]";
    }

    public void setSession(String session) {
        this.session = session;
    }

    public static class Arguments {
        public final String playerId = "ItemPlayer_0";
        public int questionIndex;
    }
}
