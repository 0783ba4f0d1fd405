/*
 * Copies a view's on-screen pixels from its activity window into a new bitmap with PixelCopy and
 * hands the bitmap to a BitmapCallback. A separate helper unwraps contexts to find an
 * AppCompatActivity.
 */
package assessment.model

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import app.util.ADDLogger

object ScreenshotUtils {
    private val tag: String = ScreenshotUtils::class.java.simpleName

    @JvmStatic
    fun captureView(view: View, activity: Activity?, callback: BitmapCallback) {
        // With no activity or no window, nothing is captured and the callback is never called.
        activity?.also {
            it.window?.also {
                try {
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    // Coordinates are in the window, so a 200 by 100 view at (10, 50) copies
                    // Rect(10, 50, 210, 150).
                    val l = location[0]
                    val t = location[1]
                    val r = l + view.width
                    val b = t + view.height

                    // The result arrives on the main thread, and only a SUCCESS result reaches the
                    // callback.
                    PixelCopy.request(it,  Rect(l, t, r, b), bitmap,
                        PixelCopy.OnPixelCopyFinishedListener { copyResult ->
                            if (copyResult == PixelCopy.SUCCESS) {
                                callback.onCaptured(bitmap)
                            }
                        },
                        Handler(Looper.getMainLooper())
                    )
                } catch (e: IllegalArgumentException) {
                    ADDLogger.logError(tag, e.toString())
                }
            }
        }
    }

    /**
     * Ensure that the result is an AppCompatActivity.
     */
    @JvmStatic
    fun findAppCompatActivity(context: Context): AppCompatActivity? {
        // Recurses through appcompat ContextThemeWrapper layers via baseContext; any other context
        // type yields null.
        return when(context) {
            is AppCompatActivity -> context
            is ContextThemeWrapper -> findAppCompatActivity(context.baseContext)
            else -> null
        }
    }
}
