/*
 * Bundles the identifiers of one tracked quiz event. The static factory sets the four ids, and the
 * feedback time stamp is set separately afterwards, if at all.
 */
package com.dratetia.assessment.models;

/** Tracking data of a quiz activity event (load, feedback, unload) handed to the host app. */
public class TotData {
    private String courseId;
    private String bookStatus;
    private String assessmentId;
    private String activityId;
    private String feedbackTimeStamp;

    /**
     * The only place the four ids are set, since they have no setters; feedbackTimeStamp stays
     * null until setFeedbackTimeStamp is called.
     */
    public static TotData createTotData(String courseId, String bookStatus, String assessmentId, String activityId) {
        TotData data = new TotData();
        data.courseId = courseId;
        data.bookStatus = bookStatus;
        data.assessmentId = assessmentId;
        data.activityId = activityId;
        return data;
    }

    public String getCourseId() { return courseId; }
    public String getBookStatus() { return bookStatus; }
    public String getAssessmentId() { return assessmentId; }
    public String getActivityId() { return activityId; }
    public String getFeedbackTimeStamp() { return feedbackTimeStamp; }
    public void setFeedbackTimeStamp(String feedbackTimeStamp) { this.feedbackTimeStamp = feedbackTimeStamp; }
}
