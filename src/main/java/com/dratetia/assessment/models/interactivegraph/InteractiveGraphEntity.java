package com.dratetia.assessment.models.interactivegraph;

/**
 * The state and settings of an interactive graph question, handed between the question and the
 * graph screen, with the id of the interactive item the graph depends on.
 */
public class InteractiveGraphEntity {
    private String state;
    private String settings;
    private String dependentId;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public String getDependentId() {
        return dependentId;
    }

    public void setDependentId(String dependentId) {
        this.dependentId = dependentId;
    }
}
