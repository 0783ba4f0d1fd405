package com.dratetia.assessment.mediashare.service.models;

/**
 * A media-share submission as it is posted or updated: the assignment, section and student it
 * belongs to, its title and description, the ids of its media, and its state.
 */
public class PostSubmission {
    private String submissionId;
    private String assignmentId;
    private String sectionId;
    private String studentId;
    private String title;
    private String description;
    private String[] mediaId;
    private String privacyOption;
    private boolean submitted;
    private boolean delete;

    public String getSubmissionId() {
        return submissionId;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMediaId(String[] mediaId) {
        this.mediaId = mediaId;
    }

    public void setPrivacyOption(String privacyOption) {
        this.privacyOption = privacyOption;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
