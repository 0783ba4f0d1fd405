/*
 * Pairs an interaction kind with a Gson JSON payload; outside code cannot construct it.
 */
package com.dratetia.assessment.common.view;

class BridgeMessage {
    public InteractionKind type;

    public com.google.gson.JsonObject data;

    private BridgeMessage() {}
}
