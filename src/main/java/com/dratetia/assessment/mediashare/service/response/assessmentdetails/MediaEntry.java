package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * One media item of a media-share assignment: its id, title, description and type, where it
 * is stored, its transcoding reference and its streaming and thumbnail urls.
 */
public class MediaEntry {
    private String mediaId;
    private String title;
    private String description;
    private String mediaType;
    private String mediaOrigin;
    private String transcodeRefId;
    private String mobileStreamingUrl;
    private String thumbnailUrl;

    public String getMediaId() {
        return mediaId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaOrigin() {
        return mediaOrigin;
    }

    public String getTranscodeRefId() {
        return transcodeRefId;
    }

    public String getMobileStreamingUrl() {
        return mobileStreamingUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
