package com.melvivik.audiobook.media.service;

import android.media.MediaMetadata;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import app.audio.player.MediaSessionRouting;

/**
 * For the audiobook notification's test: Robolectric has no media session service, so a framework MediaController
 * never hears what its session publishes (its shadow answers only what a test sets). This keeps the metadata a
 * session publishes, for the test to hand to the session's controllers as the system does.
 * (As MediaSessionRouting.Sessions it also keeps the session by its token, for controllers' commands to reach it.)
 */
@Implements(MediaSession.class)
public class SessionMetadata extends MediaSessionRouting.Sessions {
    static MediaMetadata published;

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        published = metadata;
    }
}
