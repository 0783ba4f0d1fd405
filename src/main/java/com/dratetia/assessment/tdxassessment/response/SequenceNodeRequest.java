/*
 * Request counterpart of SequenceNode. It adds an item id and a client version to the node id,
 * player, session id, extra data, context and type. Gson maps id, context and type to and from the
 * keys "@id", "@context" and "@type" instead of their field names. The accessors store values as
 * given, with no checks.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SequenceNodeRequest {


    @SerializedName("@id")
    private String id;

    private Player player;

    private String sessionId;

    private Extra extra;

    private String itemId;

    @SerializedName("@context")
    private String context;
    @SerializedName("@type")
    private String type;

    /**
     * This field has a setter but no getter, so inside this class only toString reads it.
     */
    private String clientVersion;

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    @NonNull
    @Override
    public String toString() {
        // Unlike SequenceNode.toString, this prints every field except itemId, clientVersion
        // included.
        return
                "SequenceNodeRequest [id = "
                        + id
                        + ", player = "
                        + player
                        + ", sessionId = "
                        + sessionId
                        + ", extra = "
                        + extra
                        + ", context = "
                        + context
                        + ", type = "
                        + type
                        + ", clientVersion = "
                        + clientVersion
                        + "]";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * The parameter is named version, but the value lands in clientVersion.
     */
    public void setClientVersion(String version) {
        this.clientVersion = version;
    }
}
