package com.dratetia.assessment.mediashare.service.response.submissions;

import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaEntry;
import com.dratetia.assessment.models.UserDetail;

import java.util.List;

/**
 * One student's media-share submission as the aggregation service lists it: its id, its student, whether and when
 * it was submitted and its media.
 */
public class Submission {
    private String submissionId;
    private UserDetail student;
    private boolean submitted;
    private String submittedOn;
    private List<MediaEntry> mediaEntries;

    /** A student's submission that the service does not hold yet (nothing uploaded). */
    public static Submission of(String studentId) {
        Submission submission = new Submission();
        submission.student = new UserDetail();
        submission.student.setStudentId(studentId);
        return submission;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public UserDetail getStudent() {
        return student;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public String getSubmittedOn() {
        return submittedOn;
    }

    public List<MediaEntry> getMediaEntries() {
        return mediaEntries;
    }
}
