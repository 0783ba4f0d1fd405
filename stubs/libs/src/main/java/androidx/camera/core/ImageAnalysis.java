// Stand-in for CameraX (not served here; the camera is a device): the frame analysis use case; with no camera the analyzer receives no frame.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    private final Size targetResolution;
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        this.analyzer = null;
    }

    /** Receives each camera frame. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution);
        }
    }
}
