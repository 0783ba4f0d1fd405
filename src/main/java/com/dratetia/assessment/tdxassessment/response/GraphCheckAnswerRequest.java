/*
 * Groups a check-answer request for a graph. command starts as checkanswer, while clientVersion,
 * inputs, settings and state stay null until they are set. The nested Inputs pairs an id and a
 * type with an untyped inputData, which can hold payload objects such as XYCursorInputData or
 * InputData that carry raw Gson JSON.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Check answer request model for a graph.
 */
@SuppressWarnings("CanBeFinal")
public class GraphCheckAnswerRequest {

    /**
     * command is public and not final, so each new instance starts with checkanswer but the value
     * can still be reassigned.
     */
    public String command = "checkanswer";
    private String clientVersion;
    private Inputs[] inputs;
    private String settings;
    private String state;

    public GraphCheckAnswerRequest() {
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public Inputs[] getInputs() {
        return inputs;
    }

    public void setInputs(Inputs[] inputs) {
        this.inputs = inputs;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * This nested class is separate from the top-level Inputs in the same package. Inside this
     * class, the name Inputs refers to the nested one.
     */
    @SuppressWarnings("WeakerAccess")
    public static class Inputs {

        public String id;
        public String type;
        /**
         * Typed as Object, so it can hold either payload class below or any other value.
         */
        public Object inputData;


    }

    @SuppressWarnings("WeakerAccess")
    public static class XYCursorInputData {

        public JsonObject xyCursorObjects;


    }

    @SuppressWarnings("WeakerAccess")
    public static class InputData {

        public JsonElement objects;


    }

}
