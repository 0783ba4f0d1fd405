package app.barcode2

import android.annotation.SuppressLint
import android.content.Context
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

/**
 * Runs each camera frame through [processImage] and hands the outcome to [onBarcodesDetected] or
 * [onProcessingFailed] on the main thread. After [stop], pending and later results are dropped.
 */
abstract class FrameAnalyzer2<T>(context: Context) : FrameAnalyzer {

    private val executor = ShutdownGuardExecutor(ContextCompat.getMainExecutor(context))

    abstract fun processImage(image: InputImage): Task<T>

    abstract fun onBarcodesDetected(results: T)

    abstract fun onProcessingFailed(e: Exception)

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(image: ImageProxy) {
        val mediaImage = image.image
        if (mediaImage == null) {
            image.close()
            return
        }
        processImage(InputImage.fromMediaImage(mediaImage, image.imageInfo.rotationDegrees))
            .addOnSuccessListener(executor) { onBarcodesDetected(it) }
            .addOnFailureListener(executor) { onProcessingFailed(it) }
            .addOnCompleteListener { image.close() }
    }

    override fun stop() {
        executor.shutdown()
    }
}
