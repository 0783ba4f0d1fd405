// Stand-in for CameraX (not served here; the camera is a device): the preview use case; with no camera no frame reaches the surface.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    private final Size targetResolution;
    private SurfaceProvider surfaceProvider;

    private Preview(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /** Where the preview frames would be drawn. */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(targetResolution);
        }
    }
}
