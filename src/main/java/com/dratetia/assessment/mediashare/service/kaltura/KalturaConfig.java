package com.dratetia.assessment.mediashare.service.kaltura;

/**
 * The Kaltura account that media-share uploads go to: its partner id and the admin secret that
 * opens a Kaltura session.
 */
public class KalturaConfig {
    private String partnerId;
    private String adminSecret;

    public String getPartnerId() {
        return partnerId;
    }

    public String getAdminSecret() {
        return adminSecret;
    }
}
