package com.dratetia.assessment.tdxassessment.response;

/**
 * One action of a launch or load-question response: updatestats carries the current question,
 * displaysequencenode the sequence node to load next.
 */
public class LaunchActions {
    private String action;
    private CurrentQuestion currentQuestion;
    private SequenceNode sequenceNode;

    public String getAction() {
        return action;
    }

    public CurrentQuestion getCurrentQuestion() {
        return currentQuestion;
    }

    public SequenceNode getSequenceNode() {
        return sequenceNode;
    }
}
