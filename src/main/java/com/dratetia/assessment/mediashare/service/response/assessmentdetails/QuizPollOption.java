package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * The retry rule of a video quiz question.
 */
public class QuizPollOption {
    private RetrySettings retrySettings;

    public RetrySettings getRetrySettings() {
        return retrySettings;
    }

    /** How a question may be retried (its type) and how many attempts it allows. */
    public static class RetrySettings {
        private String type;
        private Integer attempts;

        public String getType() {
            return type;
        }

        public Integer getAttempts() {
            return attempts;
        }
    }
}
