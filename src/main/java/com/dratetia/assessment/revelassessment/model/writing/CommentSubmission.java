package com.dratetia.assessment.revelassessment.model.writing;

/** The body of a comment posted on a discussion post: its text. */
public class CommentSubmission {
    public final String message;

    public CommentSubmission(String message) {
        this.message = message;
    }
}
