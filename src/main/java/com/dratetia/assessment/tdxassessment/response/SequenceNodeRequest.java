/*
 * Has the same shape as SequenceNode, with the "@context", "@id" and "@type" keys, a Player, a
 * session id and an Extra. It adds two strings, clientVersion and itemId, and every field is
 * reached through plain getters and setters.
 */
package com.dratetia.assessment.tdxassessment.response;

public class SequenceNodeRequest {

    private String clientVersion;
    private String itemId;

    /**
     * SerializedName maps the "@"-prefixed JSON keys, which Java names cannot hold, onto these
     * fields.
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

    public String getClientVersion() {
        return clientVersion;
    }

    public String getContext() {
        return context;
    }

    public Extra getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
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

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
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

    public void setItemId(String itemId) {
        this.itemId = itemId;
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
        // Null fields print as "null" through string concatenation.
        return "SequenceNodeRequest [id = " + id + ", player = " + player + ", sessionId = " + sessionId + ", extra = " + extra + ", context = " + context + ", type = " + type + ", clientVersion = " + clientVersion + "]";
    }
}
