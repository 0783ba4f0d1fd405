package com.dratetia.assessment.revelassessment.response;

/** The grading status of one activity for the signed-in student. */
public class ActivityStatus {
    public StatusResponse response;

    public static class StatusResponse {
        public int points;
        public int pointsAvailable;
        public int pointsEarned;
        public int attempts;
        public Integer maxAttempts;

        /** The number of attempts allowed, or -1 when unlimited. */
        public int maxAttempts() {
            return maxAttempts == null ? -1 : maxAttempts;
        }
    }
}
