/*
 * Holds an assignment launch reply: a nested Response with a session string and an array of launch
 * actions, of which toString prints only the session.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

public class AssignmentLaunch {

    public Response response;

    public static class Response {
        public String session;
        public LaunchActions[] actions;
    }

    @NonNull
    @Override
    public String toString() {
        return "AssignmentLaunch [response = " + response.session + "]";
    }
}
