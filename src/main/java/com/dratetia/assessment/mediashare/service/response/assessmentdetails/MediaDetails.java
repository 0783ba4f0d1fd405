/*
 * Holds the addresses of one media item as plain fields, each with a getter and a setter.
 * MediaSummary.updatedMediaSummary fills one from a card's first media item and attaches it with
 * setMediaDetails.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * The urls of an uploaded or linked media item: original, transcoded, data (streaming), download and thumbnail.
 */
public class MediaDetails {
    /**
     * Set by updatedMediaSummary only for a YouTube item, where it repeats the item's source.
     */
    private String orginalUrl;
    private String transcodedUrl;
    /**
     * updatedMediaSummary fills this from the media item's source for every type.
     */
    private String dataUrl;
    private String downloadUrl;
    private String thumbnailUrl;

    public String getOrginalUrl() {
        return orginalUrl;
    }

    public void setOrginalUrl(String orginalUrl) {
        this.orginalUrl = orginalUrl;
    }

    public String getTranscodedUrl() {
        return transcodedUrl;
    }

    public void setTranscodedUrl(String transcodedUrl) {
        this.transcodedUrl = transcodedUrl;
    }

    public String getDataUrl() {
        return dataUrl;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
