// Stand-in for CameraX's androidx.camera.core.ImageInfo (CameraX is not served here): what a frame
// says about itself, only the members the app calls.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
