/*
 * Builds session metadata from a queued track, the playlist metadata, duration, playback speed and
 * artwork, and sets it on the given session, whose description then supplies the notification's
 * title, subtitle and large icon.
 */
package com.dratetia.aquila.media.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;

import app.audio.player.PlaybackSpeed;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.data.PlaylistMeta;

@Deprecated
class MetadataUpdater {
    @Deprecated
    static void updateSessionMetadata(@NonNull Context context, Bitmap artwork, Track track, PlaylistMeta meta, long duration, PlaybackSpeed speed, MediaSessionCompat mediaSession) {
        // A null track, such as when mediaId is not in the queue, leaves the session's previous
        // metadata in place.
        if (context == null || track == null) {
            return;
        }

        MediaMetadataCompat.Builder metaBuilder = new MediaMetadataCompat.Builder();
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id());
        // Custom keys next to the standard ones carry the stream uri, the playlist id from meta.b
        // and the speed id.
        metaBuilder.putString("aquila.audio.SOURCE", track.getUriString());
        metaBuilder.putString("aquila.audio.PLAYLIST_ID", meta.b);
        metaBuilder.putLong("aquila.audio.SPEED", speed.getId());

        metaBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.getTrackNumber());
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getAlbum());
        // The artist is always the localized default string; the track's own artist field is not
        // used.
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, context.getString(R.string.audio_default_artist));
        metaBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title());

        // The session's media description prefers these display keys, and NotificationController
        // uses them as the content title and text.
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title());
        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.getAlbum());

        // The same bitmap goes under both art keys; the description's icon bitmap is taken from
        // them and becomes the notification's large icon.
        metaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, artwork);
        metaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork);

        mediaSession.setMetadata(metaBuilder.build());
    }
}
