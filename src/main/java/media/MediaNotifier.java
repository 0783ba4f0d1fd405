/*
 * Builds one MediaMetadataCompat from the current track, its playlist meta and the playback
 * values, and sets it on the given media session, replacing the session's earlier metadata.
 * Besides the standard keys, it stores the track's source uri, the playlist id and the speed id
 * under three custom dle.audio keys for readers of the session.
 */
package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import app.audio.player.PlaybackSpeed;

import com.melvivik.audiobook.R;
import com.melvivik.audiobook.data.audio.DLEAudioTrack;

import playlist.PlaylistMeta;

/**
 * Publishes the audiobook track now playing as the media session's metadata; the playback
 * notification (PlaybackNotificationManager) and the players' controllers show it from there.
 */
public final class MediaNotifier {
    /**
     * Private, so the class is used only through its static show.
     */
    private MediaNotifier() {
    }

    /** Nothing is published for an unknown track or without a playlist. */
    public static void show(Context context, Bitmap artwork, DLEAudioTrack track, PlaylistMeta meta, long duration, PlaybackSpeed speed, MediaSessionCompat mediaSession) {
        // speed is not checked here, but getId is called on it below, so it must be non-null.
        if (context == null || track == null || meta == null || mediaSession == null) {
            return;
        }
        // The track description fills both the album and the display subtitle, the title fills
        // both the title and the display title, and the artist is always the same string resource.
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id())
                .putString("dle.audio.SOURCE", track.getUriString())
                .putString("dle.audio.PLAYLIST_ID", meta.id)
                .putLong("dle.audio.SPEED", speed.getId())
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.getIndex())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getDescription())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, context.getString(R.string.audiobook_default_artist))
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.getDescription())
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, artwork)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artwork)
                .build());
    }
}
