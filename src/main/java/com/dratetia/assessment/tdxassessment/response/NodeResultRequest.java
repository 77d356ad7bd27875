/*
 * Builds the "noderesultrequest" command, in which the arguments wrap a node request tagged with
 * "@type" and "@context" keys, alongside the inputs, state and settings. Defaults are set at
 * construction: an empty inputs array and skipCompleteCheck set to true.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.annotations.SerializedName;

public class NodeResultRequest {

    public String command = "noderesultrequest";
    public Arguments arguments = new Arguments();
    /**
     * Starts as a zero-length array rather than null, so it serializes as an empty list until it
     * is replaced.
     */
    public CheckAnswerRequest.Inputs[] inputs = new CheckAnswerRequest.Inputs[0];

    public String state, settings;

    @Override
    public String toString() {
        // Leaves out inputs, and arguments prints as an object reference.
        return "NodeResultRequest [command = " + command + ", arguments = " + arguments + ", state = " + state + ", settings = " + settings + "]";
    }

    public static class Arguments {

        public NodeResultRqst nodeResultRequest = new NodeResultRqst();
        /**
         * true by default, so callers must set it to false themselves to turn the check off.
         */
        public boolean skipCompleteCheck = true;
    }

    public static class NodeResultRqst {

        public String msgId, requestedNode;
        /**
         * SerializedName maps these fields to JSON keys that begin with "@", which a Java
         * identifier cannot hold.
         */
        @SerializedName("@type")
        public final String type = "NodeResultRequest";
        @SerializedName("@context")
        public String context = "https://purl.org/pearson/paf/v1/ctx/core/NodeResultRequest";
    }
}
