package com.dratetia.assessment.mediashare.service.response.submissions;

/**
 * One student's media-share submission as the aggregation service lists it; the presenter reads
 * when it was submitted.
 */
public class Submission {
    private String submittedOn;

    public String getSubmittedOn() {
        return submittedOn;
    }
}
