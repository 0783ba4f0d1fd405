package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

import java.util.List;

/**
 * A media-share assignment as the aggregation service answers it: its id, title, status and
 * sub type, its dates, the id of the student's submission, its media and the quiz retry rule.
 */
public class MediaShareAssignmentStatus {
    private String assignmentId;
    private String title;
    private String assignmentStatus;
    private String assignmentSubType;
    private String startDate;
    private String submittedID;
    private List<MediaEntry> mediaEntries;
    private QuizPollOption quizPollOption;

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getTitle() {
        return title;
    }

    public String getAssignmentStatus() {
        return assignmentStatus;
    }

    public String getAssignmentSubType() {
        return assignmentSubType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSubmittedID() {
        return submittedID;
    }

    public List<MediaEntry> getMediaEntries() {
        return mediaEntries;
    }

    public QuizPollOption getQuizPollOption() {
        return quizPollOption;
    }
}
