package com.dratetia.assessment.mediashare.service.kaltura;

/** A Kaltura upload session that could not be set up: no session, media entry or upload token. */
public class KalturaSessionException extends Exception {

    public KalturaSessionException(String message) {
        super(message);
    }
}
