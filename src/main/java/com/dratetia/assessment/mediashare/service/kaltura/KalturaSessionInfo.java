/*
 * Holds the result of starting a Kaltura upload: the session string, media entry id, upload token
 * and entry URLs. Instances come only from the nested Builder, whose build rejects any object
 * lacking a session or media id. The URL and token setters stay public, so the object can still be
 * changed after it is built.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import android.text.TextUtils;

/**
 * Private, so Builder is the only way to create an instance.
 */
public class KalturaSessionInfo {
    private KalturaSessionInfo() {
    }

    /**
     * These package-level static accessors let Builder read and set the two required fields
     * without public setters for them.
     */
    static String readActiveSession(KalturaSessionInfo kalturaSessionInfo) {
        return kalturaSessionInfo.activeSession;
    }

    static String readKalturaMediaId(KalturaSessionInfo kalturaSessionInfo) {
        return kalturaSessionInfo.kalturaMediaId;
    }

    static void assignActiveSession(KalturaSessionInfo kalturaSessionInfo, String activeSession) {
        kalturaSessionInfo.setActiveSession(activeSession);
    }

    static void assignKalturaMediaId(KalturaSessionInfo kalturaSessionInfo, String kalturaMediaId) {
        kalturaSessionInfo.setKalturaMediaId(kalturaMediaId);
    }

    /**
     * Only kalturaMediaId and activeSession are checked by build; the other fields may stay null.
     */
    private String kalturaMediaId;
    private String activeSession;
    private String dataUrl;
    private String downloadUrl;
    private String thumbnailUrl;
    private String originalUrl;
    private String uploadToken;

    public String getActiveSession() {
        return activeSession;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getKalturaMediaId() {
        return kalturaMediaId;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    private void setActiveSession(String activeSession) {
        this.activeSession = activeSession;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    private void setKalturaMediaId(String kalturaMediaId) {
        this.kalturaMediaId = kalturaMediaId;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    @Override
    public String toString() {
        return String.format("KalturaSessionInfo is %s --- %s", activeSession, kalturaMediaId, downloadUrl, dataUrl, thumbnailUrl, uploadToken);
    }


    /**
     * One Builder wraps one instance from the start, and each setter writes straight into it.
     */
    public static class Builder {

        private KalturaSessionInfo kalturaSessionInfo;

        public Builder() {
            kalturaSessionInfo = new KalturaSessionInfo();
        }

        /**
         * TextUtils.isEmpty treats null and an empty string alike, so either one for the session
         * or the media id makes build throw KalturaSessionException. Build returns the wrapped
         * instance, not a copy, so calling it twice gives the same object, and setters used
         * afterwards change it.
         */
        public KalturaSessionInfo build() throws KalturaSessionException {
            if (TextUtils.isEmpty(readActiveSession(kalturaSessionInfo)) || TextUtils.isEmpty(readKalturaMediaId(kalturaSessionInfo))) {
                throw new KalturaSessionException("KalturaSession or MediaEntry ID is Invalid/NULL!");
            }
            return kalturaSessionInfo;
        }


        /**
         * Goes through assignActiveSession because the instance setter is private.
         */
        public Builder setActiveSession(String activeSession) {
            assignActiveSession(kalturaSessionInfo, activeSession);
            return this;
        }

        public Builder setKalturaDataUrl(String dataUrl) {
            kalturaSessionInfo.setDataUrl(dataUrl);
            return this;
        }

        public Builder setKalturaDownloadUrl(String downloadUrl) {
            kalturaSessionInfo.setDownloadUrl(downloadUrl);
            return this;
        }

        /**
         * Required by build, like the active session.
         */
        public Builder setKalturaMediaId(String kalturaMediaId) {
            assignKalturaMediaId(kalturaSessionInfo, kalturaMediaId);
            return this;
        }

        public Builder setKalturaOriginalUrl(String originalUrl) {
            kalturaSessionInfo.setOriginalUrl(originalUrl);
            return this;
        }

        /**
         * Build does not check the upload token; the provider checks it before setting it here.
         */
        public Builder setKalturaUploadToken(String uploadToken) {
            kalturaSessionInfo.setUploadToken(uploadToken);
            return this;
        }

        public Builder setKalturathumbnailUrl(String thumbnailUrl) {
            kalturaSessionInfo.setThumbnailUrl(thumbnailUrl);
            return this;
        }
    }

}
