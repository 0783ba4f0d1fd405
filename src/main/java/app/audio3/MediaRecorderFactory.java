/*
 * Builds a new MediaRecorder bound to the given Context on every call.
 */
package app.audio3;

import android.content.Context;
import android.media.MediaRecorder;

public final class MediaRecorderFactory {
    public static MediaRecorder createRecorder(Context ctx) {
        return new MediaRecorder(ctx);
    }
}
