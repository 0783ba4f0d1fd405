/*
 * Holds one sequence node: a player, a session id and extra data, plus the id, context and type
 * strings. The accessors are plain get and set pairs with no checks, and a setter stores whatever
 * reference it is given. Player and Extra are other holder types, and toString prints them through
 * their own toString.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Holder for a sequence node. id, context and type carry the @SerializedName annotations with the names shown.
 */
public class SequenceNode {


    @SerializedName("@id")
    private String id;
    private Player player;
    private String sessionId;
    private Extra extra;

    @SerializedName("@context")
    private String context;
    @SerializedName("@type")
    private String type;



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
    public String toString()
    {
        // Lists only player, sessionId and extra, leaving out id, context and type. Two nodes that
        // print the same can therefore still differ in those three fields.
        return
                "SequenceNode [player = "
                        + player
                        + ", sessionId = "
                        + sessionId
                        + ", extra = "
                        + extra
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

}
