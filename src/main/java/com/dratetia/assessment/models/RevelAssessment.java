/*
 * Extends Assessment with course and assessment ids, book and assessment status, the current
 * question number, embedded-quiz and due-passed flags, and a list of QuizActivity entries. All
 * eight declared fields go out through writeToParcel and back through the private Parcel
 * constructor in one matching order. writeToParcel does not call super.writeToParcel.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RevelAssessment extends Assessment {
    private String courseId;
    private String assessmentId;
    private String bookStatus;
    private int currentQuestionNo;
    private boolean isEmbeddedQuiz;
    /**
     * Public and also exposed through isDuePassed and setDuePassed, so it can be changed either
     * way.
     */
    public boolean isDuePassed;
    public String assessmentStatus;
    private List<QuizActivity> quizActivities;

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

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public int getCurrentQuestionNo() {
        return currentQuestionNo;
    }

    public void setCurrentQuestionNo(int currentQuestionNo) {
        this.currentQuestionNo = currentQuestionNo;
    }

    public boolean isEmbeddedQuiz() {
        return isEmbeddedQuiz;
    }

    public void setEmbeddedQuiz(boolean embeddedQuiz) {
        isEmbeddedQuiz = embeddedQuiz;
    }

    public boolean isDuePassed() {
        return isDuePassed;
    }

    public void setDuePassed(boolean duePassed) {
        isDuePassed = duePassed;
    }

    public String getAssessmentStatus() {
        return assessmentStatus;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.courseId);
		dest.writeString(this.assessmentId);
        dest.writeString(this.bookStatus);
        dest.writeInt(this.currentQuestionNo);
        // The two flags go out as bytes, isDuePassed before isEmbeddedQuiz. The constructor reads
        // them in that order, so swapping either side would exchange their values.
        dest.writeByte(this.isDuePassed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEmbeddedQuiz ? (byte) 1 : (byte) 0);
        // Each QuizActivity is written by its own writeToParcel and rebuilt with
        // QuizActivity.CREATOR, and a null list comes back as null.
        dest.writeTypedList(quizActivities);
        dest.writeString(this.assessmentStatus);
	}

	public RevelAssessment() {

	}

	private RevelAssessment(Parcel in) {
		this.courseId = in.readString();
		this.assessmentId = in.readString();
        this.bookStatus = in.readString();
        this.currentQuestionNo = in.readInt();
        this.isDuePassed = in.readByte() != 0;
        this.isEmbeddedQuiz = in.readByte() != 0;
        this.quizActivities = in.createTypedArrayList(QuizActivity.CREATOR);
        // assessmentStatus is the eighth and last value, written after the list, so it must also
        // be read last.
        assessmentStatus = in.readString();
	}

	public static final Parcelable.Creator<RevelAssessment> CREATOR = new Parcelable.Creator<RevelAssessment>() {
		@Override
		public RevelAssessment createFromParcel(Parcel source) {
			return new RevelAssessment(source);
		}

		@Override
		public RevelAssessment[] newArray(int size) {
			return new RevelAssessment[size];
		}
	};

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list appear here and in
     * the next parcel.
     */
    public void setActivities(List<QuizActivity> quizActivities) {
        this.quizActivities = quizActivities;
    }

    public List<QuizActivity> getActivities() {
        return quizActivities;
    }
}
