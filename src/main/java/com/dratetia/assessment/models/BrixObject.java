package com.dratetia.assessment.models;

/**
 * A question that the app does not show natively: the web page (url) that runs it and the bridge
 * script that the page is given.
 */
public class BrixObject {
    private String url;
    private String bridgeScript;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getBridgeScript() { return bridgeScript; }
    public void setBridgeScript(String bridgeScript) { this.bridgeScript = bridgeScript; }
}
