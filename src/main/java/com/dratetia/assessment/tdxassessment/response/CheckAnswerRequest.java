/*
 * Request body for the checkanswer command, serialized with Gson: it carries an array of Inputs,
 * each an id and type with arbitrary input data, plus settings, state and client version strings.
 * InputData groups further answer fields such as selected indices, a user response and flags.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.JsonElement;

import com.google.gson.annotations.SerializedName;

public class CheckAnswerRequest {
    /**
     * Preset and public, so every new request already names the checkanswer command.
     */
    public String command = "checkanswer";
    private Inputs[] inputs;
    private String settings, state, clientVersion;


    public String getClientVersion() {
        return clientVersion;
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

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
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

    public static class InputData {
        @SerializedName("inputData")
        public Object[] inputData;
        /**
         * Starts as FALSE rather than null, so Gson writes it unless a caller clears it.
         */
        public Boolean accessible = Boolean.FALSE;
        /**
         * Held as a raw JSON tree, so its structure passes through without a matching Java class.
         */
        public JsonElement objects;
        /**
         * Both fields end up TRUE: checkParens is declared first with no initializer, then
         * rowsFilled's initializer assigns TRUE to checkParens and passes the same value to
         * rowsFilled.
         */
        public Boolean checkParens, rowsFilled = checkParens = Boolean.TRUE;
        public String selectedIndices, userResponse;
        public Integer selectedIndex;


    }

    public static class Inputs {
        /**
         * Declared as Object, so Gson writes whatever is assigned according to its runtime class.
         */
        public Object inputData;
        public String id, type;
    }
}
