package com.dratetia.assessment.models.interactivegraph;

/**
 * The event part of a native dialog response: the id of the control that raised it.
 */
public class Event {
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
