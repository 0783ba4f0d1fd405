/*
 * Carries the data that launches an interactive assessment and moves it between Android components
 * as a Parcel. Callers fill it through the setters. writeToParcel flattens the inherited type and
 * then each field, and the Parcel constructor, reached through CREATOR, reads them back in the
 * same sequence. The Parcel holds no field names or tags, so matching write and read order is the
 * only thing that puts each value back on its own field. A field added to one method and not the
 * other shifts every value after it.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A TDX (interactive) assessment, as the launching screen hands it to TdxAssessmentFragment and QuizPresenter:
 * the ids and urls the player needs, the quiz type, and the player state and settings that a learning aid
 * or a previous attempt carries back. Every field is written to the parcel in declaration order.
 */
public class TdxAssessment extends Assessment {
    /**
     * Every field here is written by writeToParcel and read by the Parcel constructor, so a new
     * field must be added to both at the same position.
     */
    private String courseId;
    private String assessmentId;
    private String userId;
    private int questionsCount;
    private String tdxQuizType;
    private String activityId;
    private String assessmentUrl;
    /**
     * May be null: the Parcel round trip keeps null as null, and any other list comes back as a
     * new ArrayList whatever list type was stored.
     */
    private List<String> activityUrls;
    private String productId;
    private int startFrom;
    private String sourceId;
    /**
     * The three booleans travel through the Parcel as ints, 1 for true and 0 for false, and are
     * turned back into booleans on the read.
     */
    private boolean playerNextAssessment;
    private String assessmentStatus;
    private String interactiveId;
    private String questionHelpType;
    private String questionHelpCommand;
    private boolean fromLearingAid;
    private boolean previousAttemptActivity;
    private String partId;
    /**
     * state and settings are opaque strings to this class; nothing here parses or checks them.
     */
    private String state;
    private String settings;
    private String accountingTableInput;

    /**
     * Leaves every reference field null, both ints at 0 and the three booleans false until the
     * setters are called.
     */
    public TdxAssessment() {
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(int questionsCount) {
        this.questionsCount = questionsCount;
    }

    public String getTdxQuizType() {
        return tdxQuizType;
    }

    public void setTdxQuizType(String tdxQuizType) {
        this.tdxQuizType = tdxQuizType;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getAssessmentUrl() {
        return assessmentUrl;
    }

    public void setAssessmentUrl(String assessmentUrl) {
        this.assessmentUrl = assessmentUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this object
     * too.
     */
    public List<String> getActivityUrls() {
        return activityUrls;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up here and in the next
     * writeToParcel.
     */
    public void setActivityUrls(List<String> activityUrls) {
        this.activityUrls = activityUrls;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getStartFrom() {
        return startFrom;
    }

    public void setStartFrom(int startFrom) {
        this.startFrom = startFrom;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public boolean isPlayerNextAssessment() {
        return playerNextAssessment;
    }

    public void setPlayerNextAssessment(boolean playerNextAssessment) {
        this.playerNextAssessment = playerNextAssessment;
    }

    public String getAssessmentStatus() {
        return assessmentStatus;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public String getInteractiveId() {
        return interactiveId;
    }

    public void setInteractiveId(String interactiveId) {
        this.interactiveId = interactiveId;
    }

    public String getQuestionHelpType() {
        return questionHelpType;
    }

    public void setQuestionHelpType(String questionHelpType) {
        this.questionHelpType = questionHelpType;
    }

    public String getQuestionHelpCommand() {
        return questionHelpCommand;
    }

    public void setQuestionHelpCommand(String questionHelpCommand) {
        this.questionHelpCommand = questionHelpCommand;
    }

    public boolean isFromLearingAid() {
        return fromLearingAid;
    }

    public void setFromLearingAid(boolean fromLearingAid) {
        this.fromLearingAid = fromLearingAid;
    }

    public boolean isPreviousAttemptActivity() {
        return previousAttemptActivity;
    }

    public void setPreviousAttemptActivity(boolean previousAttemptActivity) {
        this.previousAttemptActivity = previousAttemptActivity;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public String getAccountingTableInput() {
        return accountingTableInput;
    }

    public void setAccountingTableInput(String accountingTableInput) {
        this.accountingTableInput = accountingTableInput;
    }

    @Override
    public int describeContents() {
        // 0 says the Parcel holds no file descriptors, which fits because only strings, ints and a
        // string list are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type goes first so the Parcel constructor can pass it to setType before reading the
        // fields; moving it would misalign every later read.
        dest.writeString(getType());
        dest.writeString(courseId);
        dest.writeString(assessmentId);
        dest.writeString(userId);
        dest.writeInt(questionsCount);
        dest.writeString(tdxQuizType);
        dest.writeString(activityId);
        dest.writeString(assessmentUrl);
        // writeStringList records a null list as a count of -1, which createStringArrayList turns
        // back into null.
        dest.writeStringList(activityUrls);
        dest.writeString(productId);
        dest.writeInt(startFrom);
        dest.writeString(sourceId);
        // For example, true is written as 1 and the read's 1 == 1 restores true; false is written
        // as 0, and any int other than 1 reads back as false.
        dest.writeInt(playerNextAssessment ? 1 : 0);
        dest.writeString(assessmentStatus);
        dest.writeString(interactiveId);
        dest.writeString(questionHelpType);
        dest.writeString(questionHelpCommand);
        dest.writeInt(fromLearingAid ? 1 : 0);
        dest.writeInt(previousAttemptActivity ? 1 : 0);
        dest.writeString(partId);
        dest.writeString(state);
        dest.writeString(settings);
        dest.writeString(accountingTableInput);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; each read takes the next
     * slot, so an out-of-order read need not throw but puts values on the wrong fields.
     */
    protected TdxAssessment(Parcel in) {
        setType(in.readString());
        courseId = in.readString();
        assessmentId = in.readString();
        userId = in.readString();
        questionsCount = in.readInt();
        tdxQuizType = in.readString();
        activityId = in.readString();
        assessmentUrl = in.readString();
        activityUrls = in.createStringArrayList();
        productId = in.readString();
        startFrom = in.readInt();
        sourceId = in.readString();
        playerNextAssessment = in.readInt() == 1;
        assessmentStatus = in.readString();
        interactiveId = in.readString();
        questionHelpType = in.readString();
        questionHelpCommand = in.readString();
        fromLearingAid = in.readInt() == 1;
        previousAttemptActivity = in.readInt() == 1;
        partId = in.readString();
        state = in.readString();
        settings = in.readString();
        accountingTableInput = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a TdxAssessment from a
     * Parcel; it only forwards to the protected constructor.
     */
    public static final Parcelable.Creator<TdxAssessment> CREATOR = new Parcelable.Creator<TdxAssessment>() {
        @Override
        public TdxAssessment createFromParcel(Parcel source) {
            return new TdxAssessment(source);
        }

        @Override
        public TdxAssessment[] newArray(int size) {
            // The returned array's elements all start as null.
            return new TdxAssessment[size];
        }
    };
}
