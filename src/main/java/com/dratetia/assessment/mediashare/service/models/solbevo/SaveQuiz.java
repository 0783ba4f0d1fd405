package com.dratetia.assessment.mediashare.service.models.solbevo;

import java.util.List;

/**
 * The answers of one student to a video quiz, as they are saved and as the service answers them
 * (with the correct choice, the attempts used and the feedback).
 */
public class SaveQuiz {
    public String userId;
    public String assignmentId;
    public List<SolbeVoAnswer> answers;

    public static class SolbeVoAnswer {
        public String questionId;
        public String answer;
        private String correctAnswerId;
        private Integer attempts;
        private List<SolbeVoFeedback> feedbacks;

        public String getQuestionId() {
            return questionId;
        }

        public String getAnswer() {
            return answer;
        }

        public String getCorrectAnswerId() {
            return correctAnswerId;
        }

        public Integer getAttempts() {
            return attempts;
        }

        public List<SolbeVoFeedback> getFeedbacks() {
            return feedbacks;
        }

        public static class SolbeVoFeedback {
            private String message;

            public String getMessage() {
                return message;
            }
        }
    }
}
