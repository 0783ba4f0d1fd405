package assessment.model

import android.graphics.Bitmap

/**
 *  Interface used to pass access back to the callers bitmap
 */
interface BitmapCallback {
    /**
     * Called on the main thread, only after a successful pixel copy.
     */
    fun onCaptured(bitmap: Bitmap)
}
