package com.dratetia.assessment.models;

import com.dratetia.assessment.models.assessment.AssessmentData;

import java.util.ArrayList;
import java.util.List;

/**
 * One question card: its parts (problem statement, choices, blanks, ...) in assessmentDataList, and
 * its grading state. Points that are not known are -1.
 */
public class SingleDisplayItem {
    private String id;
    private String type;
    private int assessmentType;
    public ArrayList<AssessmentData> assessmentDataList = new ArrayList<>();
    private int points = -1;
    private int pointsAvailable = -1;
    private float pointsEarned = -1F;
    private boolean answered;
    private boolean attempted;
    private boolean duePassed;
    private boolean attemptChanged;
    private int noOfAttemptLeft = -2;
    private String grading;
    private String playMode;
    private List<String> interactiveIds;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getAssessmentType() { return assessmentType; }
    public void setAssessmentType(int assessmentType) { this.assessmentType = assessmentType; }
    public int getPoints() { return points; }
    public void setPoints(int points) { this.points = points; }
    public int getPointsAvailable() { return pointsAvailable; }
    public void setPointsAvailable(int pointsAvailable) { this.pointsAvailable = pointsAvailable; }
    public float getPointsEarned() { return pointsEarned; }
    public void setPointsEarned(float pointsEarned) { this.pointsEarned = pointsEarned; }
    public boolean isAnswered() { return answered; }
    public void setAnswered(boolean answered) { this.answered = answered; }
    public boolean isAttempted() { return attempted; }
    public void setAttempted(boolean attempted) { this.attempted = attempted; }
    public boolean isDuePassed() { return duePassed; }
    public void setDuePassed(boolean duePassed) { this.duePassed = duePassed; }
    public boolean isAttemptChanged() { return attemptChanged; }
    public void setAttemptChanged(boolean attemptChanged) { this.attemptChanged = attemptChanged; }
    public int getNoOfAttemptLeft() { return noOfAttemptLeft; }
    public void setNoOfAttemptLeft(int noOfAttemptLeft) { this.noOfAttemptLeft = noOfAttemptLeft; }
    public String getGrading() { return grading; }
    public void setGrading(String grading) { this.grading = grading; }
    public String getPlayMode() { return playMode; }
    public void setPlayMode(String playMode) { this.playMode = playMode; }
    public List<String> getInteractiveIds() { return interactiveIds; }
    public void setInteractiveIds(List<String> interactiveIds) { this.interactiveIds = interactiveIds; }
}
