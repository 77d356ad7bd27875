/*
 * Holds a load-question reply: status code, session, status, version and an array of
 * LaunchActions. getdisplaysequencenode searches that array for the action that carries the
 * sequence node to show.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.annotations.SerializedName;

public class LoadQuestionResponse {
    @SerializedName("actions")
    private LaunchActions[] actions;
    private String statusCode, session, status, version;

    public LaunchActions[] getActions() {
        return actions;
    }

    public String getSession() {
        return session;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Scans actions in order and returns the first whose action string equals
     * "displaysequencenode", ignoring case; an entry with a null action fails equalsIgnoreCase and
     * is passed over. Returns null when actions is null, empty or has no match.
     */
    public LaunchActions getdisplaysequencenode() {
        if (actions != null && actions.length > 0) {
            for (LaunchActions Action : actions) {
                if ("displaysequencenode".equalsIgnoreCase(Action.getAction())) {
                    return Action;
                }
            }
        }
        return null;
    }

    public void setActions(LaunchActions[] actions) {
        this.actions = actions;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // actions is joined as an array reference, so the output shows the array's identity and
        // not its elements.
        return "LoadQuestionResponse [statusCode = " + statusCode + ", session = " + session + ", status = " + status + ", actions = " + actions + ", version = " + version + "]";
    }
}
