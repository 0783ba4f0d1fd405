/*
 * Carries one media item's fields as a bean; several fields have only a setter. The static
 * updatedMediaSummary builds a new instance when an already submitted item is edited. It copies
 * the new title, description and origin and stores the course id as sectionId. It reads type,
 * transcoding reference and addresses from the first media item of the card's first assessment
 * data entry and wraps the addresses in a new MediaDetails. Fields it does not touch, such as
 * assignmentId, userId and startUploading, stay null or false.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

import com.dratetia.assessment.mediashare.service.response.submissions.Metadata;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;

import java.util.List;

/**
 * A media item (video, audio or YouTube link) as it is sent to and answered by the media service: its title, description, type, urls, owner and upload state.
 */
public class MediaSummary {
    private String sectionId;
    private String assignmentId;
    private String userId;
    private String logUserId;
    private String mediaTitle;
    private String mediaDescription;
    private String mediaType;
    private String mediaSubType;
    private String mediaOrigin;
    private String originalFileName;
    private String transcodeRefId;
    private boolean startUploading;
    private MediaDetails mediaDetails;
    private TranscodeStatus transcodeStatus;
    private Metadata metadata;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLogUserId(String logUserId) {
        this.logUserId = logUserId;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getMediaDescription() {
        return mediaDescription;
    }

    public void setMediaDescription(String mediaDescription) {
        this.mediaDescription = mediaDescription;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaSubType(String mediaSubType) {
        this.mediaSubType = mediaSubType;
    }

    public void setMediaOrigin(String mediaOrigin) {
        this.mediaOrigin = mediaOrigin;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setTranscodeRefId(String transcodeRefId) {
        this.transcodeRefId = transcodeRefId;
    }

    public void setStartUploading(boolean startUploading) {
        this.startUploading = startUploading;
    }

    public MediaDetails getMediaDetails() {
        return mediaDetails;
    }

    public void setMediaDetails(MediaDetails mediaDetails) {
        this.mediaDetails = mediaDetails;
    }

    public void setTranscodeStatus(TranscodeStatus transcodeStatus) {
        this.transcodeStatus = transcodeStatus;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     * The summary that replaces a submitted audio, video or YouTube item when its title or
     * description is edited: the new texts, the course as section, and the type and addresses of
     * the card's first media item (a YouTube item's address is its original url).
     */
    public static MediaSummary updatedMediaSummary(SingleDisplayItem displayItem, String title, String description,
                                                   String courseId, String mediaOrigin) {
        MediaSummary summary = new MediaSummary();
        // sectionId takes the courseId argument as given, and a null courseId leaves it null.
        summary.setSectionId(courseId);
        summary.setMediaTitle(title);
        summary.setMediaDescription(description);
        summary.setMediaOrigin(mediaOrigin);
        // This object is attached at the end even when no media item is found, so getMediaDetails
        // on the result is never null. Its fields then all stay null.
        MediaDetails details = new MediaDetails();
        // Each level is checked for null or empty in turn, and any gap skips all media fields,
        // leaving mediaType and transcodeRefId null. Only the first assessment data entry is read,
        // even if the card holds more.
        if (displayItem != null && displayItem.assessmentDataList != null && !displayItem.assessmentDataList.isEmpty()) {
            List<MediaItem> items = displayItem.assessmentDataList.get(0).getMediaItems();
            // A null first item is treated like an empty list. Items after the first are ignored.
            if (items != null && !items.isEmpty() && items.get(0) != null) {
                MediaItem item = items.get(0);
                summary.setMediaType(item.getType());
                summary.setTranscodeRefId(item.getTransCodeRefId());
                // The item's source becomes dataUrl whatever its type.
                details.setDataUrl(item.getSource());
                details.setThumbnailUrl(item.getThumbnail());
                details.setDownloadUrl(item.getDownloadUrl());
                // The match ignores case, so "YouTube" and "YOUTUBE" count too, and a null type
                // gives false rather than an exception. Only such an item gets its source stored a
                // second time as orginalUrl. For audio or video, orginalUrl stays null.
                if ("youtube".equalsIgnoreCase(item.getType())) {
                    details.setOrginalUrl(item.getSource());
                }
            }
        }
        summary.setMediaDetails(details);
        return summary;
    }
}
