/*
 * Holds a launch response made of actions plus a session string; toString dereferences response,
 * so it throws NullPointerException while response is null.
 */
package com.dratetia.assessment.tdxassessment.response;

public class AssignmentLaunch
{
    public Response response;

    @Override public String toString() { return "AssignmentLaunch [response = " + response.session + "]"; }

    public static class Response
    {
        public LaunchActions[] actions;
        public String session;
    }
}
