/*
 * Defines an analyzer that handles CameraX frames one at a time, may throw MlKitException, and can
 * be stopped.
 */
package app.barcode2

import androidx.camera.core.ImageProxy
import com.google.mlkit.common.MlKitException

interface FrameAnalyzer {
    @Throws(MlKitException::class)
    fun analyze(image: ImageProxy)

    fun stop()
}
