/*
 * Public-field holder for a response's code, status, correlation id, HTML and launch script;
 * toString shows only the HTML and launch script.
 */
package com.dratetia.assessment.tdxassessment.response;

public class ViewAssignmentResponse {
    public int code;
    public String correlationId;
    public String html;
    public String launchScript;
    public String status;

    public String toString() {
        return "ViewAssignmentResponse{html='" + this.html + '\'' + ", launchScript=" + this.launchScript + '}';
    }
}
