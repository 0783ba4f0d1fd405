/*
 * Builds an ExoPlayer progressive media source for a single media URI by wrapping the URI in a
 * MediaItem. Bytes are read through the given data source factory.
 */
package player;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class MediaSourceFactory {
    @NonNull
    public static MediaSource createMediaSource(@NonNull DataSource.Factory dataSourceFactory, @NonNull Uri uri) {
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }
}
