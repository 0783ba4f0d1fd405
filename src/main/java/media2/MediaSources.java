package media2;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.k0_2;
import com.google.android.exoplayer2.source.k_2;
import com.google.android.exoplayer2.source.s_2;

public final class MediaSources {

  @NonNull
  public static k_2 createMediaSource(@NonNull com.google.android.exoplayer2.upstream.a_2.a_3 factory, @NonNull Uri uri) {
    // A new builder is created on every call, so no builder state is shared between sources.
    s_2.b_2 source = new s_2.b_2(factory);
    return source.a(k0_2.b(uri));
  }

}
