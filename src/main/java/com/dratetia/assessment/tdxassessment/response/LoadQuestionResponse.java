package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

import java.util.Arrays;

import com.google.gson.annotations.SerializedName;

/**
 * Structure of load question response
 */
public class LoadQuestionResponse {
    /**
     * Actions.
     */
    @SerializedName("actions")
    @SuppressWarnings("unused")
    private LaunchActions[] actions;
    /**
     * Status code.
     */
    @SuppressWarnings("unused")
    private String statusCode;
    /**
     * Session.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private String session;
    /**
     * Status.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private String status;
    /**
     * Version.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private String version;

    /**
     * Gets actions.
     *
     * @return the actions
     */
    public LaunchActions[] getActions() {
        // Returns the stored array itself rather than a copy.
        return this.actions;
    }

    /**
     * Gets session.
     *
     * @return the session
     */
    public String getSession() {
        return this.session;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    public String getStatus() {
        return this.status;
    }

    /**
     * Gets status code.
     *
     * @return the status code
     */
    public String getStatusCode() {
        return this.statusCode;
    }

    /**
     * Gets version.
     *
     * @return the version
     */
    @SuppressWarnings("WeakerAccess")
    public String getVersion() {
        return this.version;
    }

    /**
     * Gets displaysequencenode.
     *
     * @return the displaysequencenode
     */
    @SuppressWarnings("WeakerAccess")
    public LaunchActions getdisplaysequencenode() {
        // Returns the first action whose name equals displaysequencenode, ignoring case. Returns
        // null when actions is null, empty or has no such entry. A null action name never matches,
        // because equalsIgnoreCase returns false for null.
        if (this.actions != null && this.actions.length > 0) {
            for (LaunchActions actions : this.actions) {
                if ("displaysequencenode".equalsIgnoreCase(actions.getAction())) {
                    return actions;
                }
            }
        }
        return null;
    }

    /**
     * Sets actions.
     *
     * @param actions the actions
     */
    @SuppressWarnings("unused")
    public void setActions(LaunchActions[] actions) {
        this.actions = actions;
    }

    /**
     * Sets session.
     *
     * @param session the session
     */
    @SuppressWarnings("unused")
    public void setSession(String session) {
        this.session = session;
    }

    /**
     * Sets status.
     *
     * @param status the status
     */
    @SuppressWarnings("unused")
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Sets status code.
     *
     * @param statusCode the status code
     */
    @SuppressWarnings("unused")
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Sets version.
     *
     * @param version the version
     */
    @SuppressWarnings("unused")
    public void setVersion(String version) {
        this.version = version;
    }

    @NonNull
    @Override
    public String toString() {
        // Arrays.toString prints a null array as null and shows each element through its own
        // toString.
        return
                "LoadQuestionResponse [" +
                        "statusCode = " + statusCode + ", " +
                        "session = " + session + ", " +
                        "status = " + status + ", " +
                        "actions = " + Arrays.toString(actions) +", "+
                        "version = " + version +
                        "]";
}
}
