/*
 * Holds a sequence node: the "@context", "@id" and "@type" JSON keys map to context, id and type
 * through Gson's SerializedName, alongside a Player, a session id and an Extra. It has only
 * getters and setters, and toString prints player, sessionId and extra.
 */
package com.dratetia.assessment.tdxassessment.response;

public class SequenceNode {

    /**
     * The JSON keys start with "@", which a Java field name cannot, so each such field names its
     * key explicitly.
     */
    @com.google.gson.annotations.SerializedName("@context")
    private String context;

    @com.google.gson.annotations.SerializedName("@id")
    private String id;

    private Player player;
    private String sessionId;
    private Extra extra;

    @com.google.gson.annotations.SerializedName("@type")
    private String type;

    public String getContext() {
        return context;
    }

    public Extra getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public Player getPlayer() {
        return player;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getType() {
        return type;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SequenceNode [player = " + player + ", sessionId = " + sessionId + ", extra = " + extra + "]";
    }
}
