package com.dratetia.assessment.models.interactivegraph;

/**
 * The arguments of an interactive graph command, sent to the graph service with the graph's id.
 */
public class Arguments {
    private String graphId;

    public String getGraphId() {
        return graphId;
    }

    public void setGraphId(String graphId) {
        this.graphId = graphId;
    }
}
