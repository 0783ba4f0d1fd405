package player;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.k_2;
import com.google.android.exoplayer2.source.s_2;

public final class MediaSourceFactory {
    /**
     * Wraps the URI in a MediaItem and builds the source with a builder made from
     * dataSourceFactory.
     */
    @NonNull
    public static k_2 createMediaSource(@NonNull com.google.android.exoplayer2.upstream.a_2.a_3 dataSourceFactory, @NonNull Uri uri) {
        return new s_2.b_2(dataSourceFactory).a(MediaItem.fromUri(uri));
    }
}
