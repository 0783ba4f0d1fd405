package com.dratetia.assessment.citeassessment.model.feedback;

/**
 * The answer of the CITE assessment service to a submitted part: the assessment item as it now
 * stands (its body holds the student's posts), the graded state, the settings and the points
 * earned.
 */
public class AnswerResponse {
    private AssessmentItem assessmentItem;
    private String apiVersion;
    private String timestamp;
    private State state;
    private Settings settings;
    private float pointsEarned;

    public AssessmentItem getAssessmentItem() {
        return assessmentItem;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public State getState() {
        return state;
    }

    public Settings getSettings() {
        return settings;
    }

    public float getPointsEarned() {
        return pointsEarned;
    }

    /** The submitted item: its body. */
    public static class AssessmentItem {
        private Body body;

        public Body getBody() {
            return body;
        }
    }
}
