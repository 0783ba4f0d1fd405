// Stand-in for CameraX (not served here; the camera is a device): the camera that a binding returns.
package androidx.camera.core;

public interface Camera {
}
