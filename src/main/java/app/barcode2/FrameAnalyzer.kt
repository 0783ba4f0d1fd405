package app.barcode2

import androidx.camera.core.ImageProxy as e1_2
import com.google.mlkit.common.MlKitException

interface FrameAnalyzer {
    /**
     * Callers must handle MlKitException raised while a frame is analyzed.
     */
    @Throws(MlKitException::class)
    fun analyze(image: e1_2)

    fun stop()
}
