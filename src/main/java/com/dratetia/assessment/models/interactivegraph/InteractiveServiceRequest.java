/*
 * Holds a request for an interactive graph: a command, per-input data, arguments, settings and
 * state, each reached through plain getters and setters. Each input pairs an id with its response
 * data, which can include raw Gson JSON objects.
 */
package com.dratetia.assessment.models.interactivegraph;

import com.google.gson.JsonElement;

public class InteractiveServiceRequest {

    public static final String NATIVE_WEBVIEW_COMMAND_PLOT = "interactionAnimatePlot";
    public static final String NATIVE_WEBVIEW_COMMAND_RESET = "interactionreset";

    /**
     * The field is public and also has accessors, so it can be set either way.
     */
    public String command;

    private String clientVersion;
    private Inputs[] inputs;
    private Arguments arguments;
    private String settings;
    private String state;

    public Arguments getArguments() {
        return arguments;
    }

    public String getCommand() {
        return command;
    }

    public Inputs[] getInputs() {
        return inputs;
    }

    public String getSettings() {
        return settings;
    }

    public String getState() {
        return state;
    }

    public void setArguments(Arguments arguments) {
        this.arguments = arguments;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setInputs(Inputs[] inputs) {
        this.inputs = inputs;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setState(String state) {
        this.state = state;
    }

    public static class Inputs {
        public String id;
        public InputData inputData;
    }

    public static class InputData {

        public JsonElement objects;
        public String userResponse;
        /**
         * Starts at -1, which is never a valid array index, so an unset selection can be told
         * apart from index 0.
         */
        public int selectedIndex=-1;
        /**
         * Starts as an empty array, so reading its length needs no null check unless null is
         * assigned.
         */
        public String [] inputData = new String[] {};
    }
}
