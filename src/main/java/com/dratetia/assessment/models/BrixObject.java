/*
 * Plain mutable holder for a URL and a bridge script string; both start null, and each getter
 * returns whatever its setter last stored.
 */
package com.dratetia.assessment.models;

public class BrixObject {

    private String url;
    private String bridgeScript;

    public String getBridgeScript() {
        return bridgeScript;
    }

    public String getUrl() {
        return url;
    }

    public void setBridgeScript(String bridgeScript) {
        this.bridgeScript = bridgeScript;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
