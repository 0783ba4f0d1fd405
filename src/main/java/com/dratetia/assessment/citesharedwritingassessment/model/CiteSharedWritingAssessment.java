/*
 * Holds the data of a shared writing assessment (its assignment asset, book status, writing mode,
 * question text fields and the learner's response) and carries it between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the same fields in the
 * same order, and CREATOR rebuilds instances through that constructor.
 */
package com.dratetia.assessment.citesharedwritingassessment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import writing.presenter.WritingMode;

/**
 * Parcelable shared writing assessment holding its assignment asset, book status and writer type.
 */
public class CiteSharedWritingAssessment extends Assessment {
    private AssignmentAsset assignmentAsset;

    private String bookStatus;

    private WritingMode writerType;

    private String questionTitle;

    private String questionContentType;

    private String questionInstructions;

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    private String responseText;

    @Override
    public int describeContents() {
        return 0;
    }

    public AssignmentAsset getAssignmentAsset() {
        return assignmentAsset;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public WritingMode getWriterType() {
        return writerType;
    }

    public void setAssignmentAsset(AssignmentAsset assignmentAsset) {
        this.assignmentAsset = assignmentAsset;
    }

    public void setQuestionContentType(String questionContentType) {
        this.questionContentType = questionContentType;
    }

    public void setWriterType(WritingMode writerType) {
        this.writerType = writerType;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back one for one, so
     * adding, removing or reordering a field here needs the same change there. writerType must be
     * set before parceling, because its enum name is what gets written.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeParcelable(assignmentAsset, i);
        dest.writeString(bookStatus);
        dest.writeString(writerType.name());
        dest.writeString(questionTitle);
        dest.writeString(questionContentType);
        dest.writeString(questionInstructions);
        dest.writeString(responseText);
    }

    public CiteSharedWritingAssessment() {
    }

    private CiteSharedWritingAssessment(Parcel in) {
        this.assignmentAsset = in.readParcelable(AssignmentAsset.class.getClassLoader());
        this.bookStatus = in.readString();
        // Rebuilds the enum from the name that writeToParcel wrote, so a name matching no
        // WritingMode constant makes valueOf throw IllegalArgumentException.
        this.writerType = WritingMode.valueOf(in.readString());
        this.questionTitle = in.readString();
        this.questionContentType = in.readString();
        this.questionInstructions = in.readString();
        this.responseText = in.readString();
    }

    public static final Parcelable.Creator<CiteSharedWritingAssessment> CREATOR = new Parcelable.Creator<CiteSharedWritingAssessment>() {
        @Override
        public CiteSharedWritingAssessment createFromParcel(Parcel in) {
            return new CiteSharedWritingAssessment(in);
        }

        @Override
        public CiteSharedWritingAssessment[] newArray(int size) {
            return new CiteSharedWritingAssessment[size];
        }
    };
}
