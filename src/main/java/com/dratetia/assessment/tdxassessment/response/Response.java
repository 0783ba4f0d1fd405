/*
 * Holds the top-level reply to a session call: a status code and status text, the session string,
 * a version and an array of launch actions. The setters store values as given, with no checks, and
 * the actions array is kept by reference rather than copied.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class Response {

    private String statusCode;

    private String session;

    private String status;

    private LaunchActions[] actions;

    private String version;

    public LaunchActions[] getActions() {
        return actions;
    }

    public void setActions(LaunchActions[] actions) {
        this.actions = actions;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @NonNull
    @Override
    public String toString() {
        // Arrays.toString prints each action through that action's own toString. It prints null
        // when actions is null.
        return
                "Response [statusCode = "
                        + statusCode
                        + ", session = "
                        + session
                        + ", status = "
                        + status
                        + ", actions = "
                        + Arrays.toString(actions)
                        + ", version = "
                        + version
                        + "]";
    }
}
