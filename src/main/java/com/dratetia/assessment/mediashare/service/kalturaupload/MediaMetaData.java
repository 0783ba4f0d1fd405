/*
 * Holds one media file of a media-share submission. It is built by createVideoMetaData or
 * createImageMetaData, filled in through setters as the upload and submission move along, and
 * passed between Android components as a Parcelable. The private constructor copies the ids from
 * the assessment and the media summary when they are present. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, and the two enums travel as ordinals.
 */
package com.dratetia.assessment.mediashare.service.kalturaupload;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.models.MediaShareAssessment;

/**
 * One media file of a media-share submission on its way to the server: the assignment, course,
 * student and submission it belongs to, the local file and its signed upload url, the media
 * item it became, and how far its upload and its submission have got.
 */
public class MediaMetaData implements Parcelable {
    /**
     * Parcelled as an ordinal, so reordering the constants or inserting new ones ahead of existing
     * ones changes what a stored value reads back as.
     */
    public enum UploadStatus { STARTED, INPROGRESS, COMPLETED }

    /**
     * Parcelled as an ordinal in the same way as UploadStatus, so the same ordering rule applies.
     */
    public enum SubmissionStatus { PENDING_POST, PENDING_PUT, COMPLETED }

    private String assessmentId;
    private String assignmentId;
    private String courseId;
    private String userId;
    private String submissionId;
    /**
     * Set when a video's metadata is created; an image gets it later through setMediaId.
     */
    private String mediaId;
    private String mediaType;
    private String mediaTitle;
    private String mediaDescription;
    private String path;
    private String signedUrl;
    private String signedFileName;
    private String transcoderefId;
    private String dataUrl;
    private String downloadUrl;
    private String thumbnailUrl;
    private boolean fileDeleted;
    private UploadStatus uploadStatus;
    private SubmissionStatus submissionStatus;

    /**
     * A null assessment or summary leaves its fields null rather than failing.
     */
    private MediaMetaData(MediaSummary mediaSummary, MediaShareAssessment assessment, String path,
                          String title, String signedUrl, String signedFileName) {
        if (assessment != null) {
            assessmentId = assessment.getAssessmentId();
            assignmentId = assessment.getAssignmentId();
            courseId = assessment.getCourseId();
            submissionId = assessment.getSubmissionId();
        }
        if (mediaSummary != null) {
            userId = mediaSummary.getUserId();
            mediaType = mediaSummary.getMediaType();
            mediaDescription = mediaSummary.getMediaDescription();
        }
        this.path = path;
        this.mediaTitle = title;
        this.signedUrl = signedUrl;
        this.signedFileName = signedFileName;
    }

    /** A recorded or picked video (or audio) file whose media item the AWS service created. */
    public static MediaMetaData createVideoMetaData(MediaSummary mediaSummary, MediaShareAssessment assessment,
                                                    String transcodeRefId, String path, String title,
                                                    String signedUrl, String signedFileName, String mediaId) {
        // Beyond the shared fields, a video also records its transcode reference and its media id.
        MediaMetaData metaData = new MediaMetaData(mediaSummary, assessment, path, title, signedUrl, signedFileName);
        metaData.transcoderefId = transcodeRefId;
        metaData.mediaId = mediaId;
        return metaData;
    }

    /** A photo or document; its media id comes when the document is posted. */
    public static MediaMetaData createImageMetaData(MediaSummary mediaSummary, MediaShareAssessment assessment,
                                                    String path, String signedUrl, String signedFileName,
                                                    String title) {
        // An image leaves mediaId and transcoderefId null.
        return new MediaMetaData(mediaSummary, assessment, path, title, signedUrl, signedFileName);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If one read is out of
     * place, every value after it shifts.
     */
    protected MediaMetaData(Parcel in) {
        assessmentId = in.readString();
        assignmentId = in.readString();
        courseId = in.readString();
        userId = in.readString();
        submissionId = in.readString();
        mediaId = in.readString();
        mediaType = in.readString();
        mediaTitle = in.readString();
        mediaDescription = in.readString();
        path = in.readString();
        signedUrl = in.readString();
        signedFileName = in.readString();
        transcoderefId = in.readString();
        dataUrl = in.readString();
        downloadUrl = in.readString();
        thumbnailUrl = in.readString();
        // Any non-zero byte reads back as true.
        fileDeleted = in.readByte() != 0;
        int upload = in.readInt();
        // A stored -1 stands for null. Example: COMPLETED is written as 2, and values()[2] reads
        // it back as COMPLETED.
        uploadStatus = upload < 0 ? null : UploadStatus.values()[upload];
        int submission = in.readInt();
        submissionStatus = submission < 0 ? null : SubmissionStatus.values()[submission];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assessmentId);
        dest.writeString(assignmentId);
        dest.writeString(courseId);
        dest.writeString(userId);
        dest.writeString(submissionId);
        dest.writeString(mediaId);
        dest.writeString(mediaType);
        dest.writeString(mediaTitle);
        dest.writeString(mediaDescription);
        dest.writeString(path);
        dest.writeString(signedUrl);
        dest.writeString(signedFileName);
        dest.writeString(transcoderefId);
        dest.writeString(dataUrl);
        dest.writeString(downloadUrl);
        dest.writeString(thumbnailUrl);
        // The boolean is written as one byte, 1 or 0.
        dest.writeByte((byte) (fileDeleted ? 1 : 0));
        // A null status is written as -1, which the Parcel constructor turns back into null.
        dest.writeInt(uploadStatus == null ? -1 : uploadStatus.ordinal());
        dest.writeInt(submissionStatus == null ? -1 : submissionStatus.ordinal());
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no special contents are reported.
        return 0;
    }

    /**
     * Android uses this Creator to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<MediaMetaData> CREATOR = new Creator<MediaMetaData>() {
        @Override
        public MediaMetaData createFromParcel(Parcel in) {
            return new MediaMetaData(in);
        }

        @Override
        public MediaMetaData[] newArray(int size) {
            return new MediaMetaData[size];
        }
    };

    public String getAssessmentId() {
        return assessmentId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Lets an image or document receive its media id after it has been posted.
     */
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public String getMediaDescription() {
        return mediaDescription;
    }

    public String getPath() {
        return path;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public String getSignedFileName() {
        return signedFileName;
    }

    public String getTranscoderefId() {
        return transcoderefId;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isFileDeleted() {
        return fileDeleted;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public SubmissionStatus getSubmissionStatus() {
        return submissionStatus;
    }

    public void setSubmissionStatus(SubmissionStatus submissionStatus) {
        this.submissionStatus = submissionStatus;
    }
}
