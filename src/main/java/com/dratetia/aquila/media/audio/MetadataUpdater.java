package com.dratetia.aquila.media.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;

import app.audio.PlaybackSpeed;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.data.PlaylistMeta;

@Deprecated
class MetadataUpdater {
    @Deprecated
    static void updateSessionMetadata(@NonNull Context context, Bitmap artwork, Track track, PlaylistMeta meta, long duration, PlaybackSpeed speed, MediaSessionCompat mediaSession) {
        if (context == null || track == null) {
            return;
        }

        MediaMetadataCompat.b_2 metaBuilder = new MediaMetadataCompat.b_2();
        metaBuilder.d(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id());
        metaBuilder.d("aquila.audio.SOURCE", track.getUriString());
        metaBuilder.d("aquila.audio.PLAYLIST_ID", meta.b);
        metaBuilder.c("aquila.audio.SPEED", speed.getId());

        metaBuilder.c(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.getTrackNumber());
        metaBuilder.d(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getAlbum());
        metaBuilder.d(MediaMetadataCompat.METADATA_KEY_ARTIST, context.getString(R.string.audio_default_artist));
        metaBuilder.c(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        metaBuilder.d(MediaMetadataCompat.METADATA_KEY_TITLE, track.title());

        metaBuilder.d(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title());
        metaBuilder.d(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.getAlbum());

        metaBuilder.b(MediaMetadataCompat.METADATA_KEY_ART, artwork);
        metaBuilder.b(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork);

        mediaSession.j(metaBuilder.a());
    }
}
