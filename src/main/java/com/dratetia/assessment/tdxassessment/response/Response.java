/*
 * Plain holder for a reply's status code, status, session, version and an array of LaunchActions,
 * each with a getter and setter that do no checks.
 */
package com.dratetia.assessment.tdxassessment.response;

public class Response {

    private String statusCode;
    private String session;
    private String status;
    /**
     * The setter keeps the caller's array rather than a copy, so later changes to that array show
     * through getActions.
     */
    private LaunchActions[] actions;
    private String version;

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
        // Null fields print as "null" through string concatenation.
        return "Response [statusCode = " + statusCode + ", session = " + session + ", status = " + status + ", actions = " + actions + ", version = " + version + "]";
    }
}
