package com.dratetia.assessment.mediashare.service.response.solbevo;

import java.util.List;

/**
 * One choice of a video quiz question: its id, title and order, whether it is correct and whether
 * the student picked it, and the feedback shown for it.
 */
public class SolbeVoChoice {
    public String answerId;
    public String title;
    public int order;
    public boolean isCorrectAnswer;
    public boolean isStudentAnswered;
    public List<Feedback> feedback;

    public static class Feedback {
        public String message;
    }
}
