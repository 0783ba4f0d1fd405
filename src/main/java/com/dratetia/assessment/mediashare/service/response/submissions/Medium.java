package com.dratetia.assessment.mediashare.service.response.submissions;

import com.dratetia.assessment.mediashare.service.response.assessmentdetails.TranscodeStatus;

/**
 * A media item as the media-share service answers it: ids, where it is stored (origin), its urls and its transcoding state.
 */
public class Medium {
    private String mediaId;
    private String sectionId;
    private String userId;
    private String mediaOrigin;
    private String transcodeRefId;
    private MediaUrl mediaUrl;
    private TranscodeStatus transcodeStatus;

    public String getMediaId() {
        return mediaId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMediaOrigin() {
        return mediaOrigin;
    }

    public String getTranscodeRefId() {
        return transcodeRefId;
    }

    public MediaUrl getMediaUrl() {
        return mediaUrl;
    }

    public TranscodeStatus getTranscodeStatus() {
        return transcodeStatus;
    }
}
