/*
 * Holds a quiz's state, its last submission and its correctness. Gson maps hyphenated strings such
 * as "in-progress" to Type constants through SerializedName.
 */
package com.dratetia.assessment.revelassessment.model.quiz;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class QuizStatus {
    public int correctness;
    public SubmissionDetails lastSubmission;
    public String stateReason;
    public Type state;
    public QuizStatus() {

    }

    public QuizStatus(Type state) {
        this.state = state;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing QuizStatus.
     */
    public class SubmissionDetails {
        public int attemptNumber;
        public String entry;
        public String key;
        public String postId;
        public Date timestamp;
        public String topicId;
    }

    public enum Type {
        @SerializedName("not-started")
        NOT_STARTED,
        @SerializedName("in-progress")
        IN_PROGRESS,
        @SerializedName("completed")
        COMPLETED
    }

    /**
     * Only a correctness of exactly 1 counts as correct. Any other value, including the default 0
     * of a new status, reads as not correct.
     */
    public boolean isCorrect() {
        return correctness == 1;
    }
}
