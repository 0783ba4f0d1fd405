/*
 * Extends Assessment with media-share details: item, course, assessment, assignment, submission
 * and media ids, quiz status, due date, title, a start question number and a list of
 * MediaMetaData. Besides accessors, it implements the Parcelable pair. writeToParcel and the
 * private Parcel constructor move all eleven declared fields in one matching order. writeToParcel
 * does not call super.writeToParcel.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;

import java.util.ArrayList;

public class MediaShareAssessment extends Assessment {
	private String mediaId;
	private ArrayList<MediaMetaData> mediaMetaDatas;
	/**
	 * Plain int, so 0 until set; it is the last value in the parcel.
	 */
	private int startQuestionNo;

	public int getStartQuestionNo() {
		return startQuestionNo;
	}

	public void setStartQuestionNo(final int startQuestionNo) {
		this.startQuestionNo = startQuestionNo;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(final String itemId) {
		this.itemId = itemId;
	}

	private String itemId;

	public String getQuizStatus() {
		return quizStatus;
	}

	public void setQuizStatus(final String quizStatus) {
		this.quizStatus = quizStatus;
	}

	private String quizStatus;

	private String dueDate;
	private String assessmentTitle;

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getAssessmentTitle() {
        return assessmentTitle;
    }

    public void setAssessmentTitle(String assessmentTitle) {
        this.assessmentTitle = assessmentTitle;
    }

    private String assignmentId;
    private String assessmentId;
    private String courseId;

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(final String dueDate) {
		this.dueDate = dueDate;
	}

	public String getMediaId() {
		return mediaId;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	public ArrayList<MediaMetaData> getMediaMetaDatas() {
		return mediaMetaDatas;
	}
	public void setMediaMetaDatas(ArrayList<MediaMetaData> mediaMetaDatas) {
		this.mediaMetaDatas = mediaMetaDatas;
	}

	public String getSubmissionId() {
		return submissionId;
	}

	public void setSubmissionId(String submissionId) {
		this.submissionId = submissionId;
	}

	private String submissionId;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the contract: courseId first, mediaMetaDatas ninth and startQuestionNo
	 * last. The Parcel constructor must read the same sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.courseId);
		dest.writeString(this.assessmentId);
		dest.writeString(this.quizStatus);
		dest.writeString(this.mediaId);
		dest.writeString(this.dueDate);
		dest.writeString(this.submissionId);
		dest.writeString(this.assessmentTitle);
        dest.writeString(this.assignmentId);
        // A null list is written as a marker that createTypedArrayList turns back into null.
        // Elements go through MediaMetaData's own parcel code.
        dest.writeTypedList(this.mediaMetaDatas);
		dest.writeString(this.itemId);
		dest.writeInt(this.startQuestionNo);
	}

	public MediaShareAssessment() {
	}

	/**
	 * Private, so only CREATOR below builds instances from a parcel. It reads each value in the
	 * order writeToParcel wrote it.
	 */
	private MediaShareAssessment(Parcel in) {
		this.courseId = in.readString();
		this.assessmentId = in.readString();
		this.quizStatus = in.readString();
		this.mediaId = in.readString();
		this.dueDate = in.readString();
		this.submissionId = in.readString();
		this.assessmentTitle = in.readString();
        this.assignmentId = in.readString();
        this.mediaMetaDatas = in.createTypedArrayList(MediaMetaData.CREATOR);
		this.itemId = in.readString();
		this.startQuestionNo = in.readInt();
	}

	/**
	 * Parcelable needs this for any class read from a parcel; both methods delegate.
	 */
	public static final Parcelable.Creator<MediaShareAssessment> CREATOR = new Parcelable.Creator<MediaShareAssessment>() {
		@Override
		public MediaShareAssessment createFromParcel(Parcel source) {
			return new MediaShareAssessment(source);
		}

		@Override
		public MediaShareAssessment[] newArray(int size) {
			return new MediaShareAssessment[size];
		}
	};
}
