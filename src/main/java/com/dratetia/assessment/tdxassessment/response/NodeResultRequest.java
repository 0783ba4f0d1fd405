/*
 * Builds the payload for a node result request. It holds a command name, an arguments wrapper with
 * a typed inner request, optional state and settings strings, and an input array. The instance
 * initializers give a new object a nested request whose type and context are already filled in and
 * an empty inputs array, so only the requested node, the message id, state and settings are left
 * for the caller to set.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Structure for noderesultrequest request
 */
public
class NodeResultRequest {
    @SuppressWarnings("WeakerAccess")
    public String command = "noderesultrequest";
    @SuppressWarnings("WeakerAccess")
    public Arguments arguments;
    @SuppressWarnings("WeakerAccess")
    public String state;
    @SuppressWarnings("WeakerAccess")
    public String settings;
    @SuppressWarnings("WeakerAccess")
    public CheckAnswerRequest.Inputs[] inputs;

    {
        this.arguments = new Arguments();
        // An empty array rather than null, so Gson writes an empty list here instead of dropping
        // the field as it does with nulls.
        this.inputs = new CheckAnswerRequest.Inputs[0];
    }


    @NonNull
    @Override
    public String toString() {
        // The text leaves out inputs.
        return
                "NodeResultRequest [" +
                        "command = " + command + ", " +
                        "arguments = " + arguments + ", " +
                        "state = " + state + ", " +
                        "settings = " + settings +
                        "]";
    }

    /**
     * The type Arguments.
     */
    public static class Arguments {
        /**
         * The Node result request.
         */
        public NodeResultRqst nodeResultRequest = new NodeResultRqst();

    }

    /**
     * The type NodeResultRqst.
     */
    public static class NodeResultRqst {
        /**
         * The Context.
         */
        @SerializedName("@context")
        public String context;
        /**
         * The Requested node.
         */
        public String requestedNode;
        /**
         * The Msg id.
         */
        public String msgId;

        /**
         * The Type.
         */
        @SerializedName("@type")
        public final String type = "NodeResultRequest";

        {
            // Every new instance carries this same fixed context, serialized under the "@context"
            // key. requestedNode and msgId stay null until a caller assigns them.
            this.context = "https://purl.org/pearson/paf/v1/ctx/core/NodeResultRequest";
        }
    }

}
