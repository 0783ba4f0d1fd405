package com.dratetia.assessment.revelassessment.model.quiz;

/**
 * The server's answer to a submission: the activity's answer key (sent once the answer counts),
 * the feedback text and the submission status (correctness, last submission).
 */
public class Response {
    public String answerKey;
    public String feedback;
    public QuizStatus status;
}
