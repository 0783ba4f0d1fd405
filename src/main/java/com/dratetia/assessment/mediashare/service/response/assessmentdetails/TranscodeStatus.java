package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * Where the media service stands with a media item's transcoding (e.g. COMPLETED).
 */
public class TranscodeStatus {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
