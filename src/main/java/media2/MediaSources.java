/*
 * Static helper that builds a progressive ExoPlayer MediaSource for one URI, reading its data
 * through the supplied DataSource.Factory.
 */
package media2;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class MediaSources {

  @NonNull
  public static MediaSource createMediaSource(@NonNull DataSource.Factory factory, @NonNull Uri uri) {
    // Progressive sources play single media files rather than adaptive streams such as DASH or
    // HLS.
    ProgressiveMediaSource.Factory source = new ProgressiveMediaSource.Factory(factory);
    return source.createMediaSource(MediaItem.fromUri(uri));
  }

}
