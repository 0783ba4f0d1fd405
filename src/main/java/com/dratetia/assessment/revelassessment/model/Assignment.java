package com.dratetia.assessment.revelassessment.model;

/**
 * One assignment row of a course as AssignmentMapper reads it: its chapter, title, ids, version, worth in
 * points, due and available dates, lock state, sequence number, asset type, status and last update time.
 */
public class Assignment {
    public String chapter;
    public String title;
    public String assignmentId;
    public String version;
    public int points;
    public String assetId;
    public String dueDate;
    public String locked;
    public String avlDate;
    public String courseId;
    public String seqNbr;
    public String assetType;
    public int status;
    public long updatedAt;
}
