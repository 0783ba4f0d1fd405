// Stand-in for CameraX's androidx.camera.core.ImageProxy (CameraX is not served here; the camera is a
// device): one camera frame, with only the members the app calls.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    /** The frame's image; null when the frame carries none. */
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
