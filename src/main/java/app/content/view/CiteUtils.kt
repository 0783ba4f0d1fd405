/*
 * Holds stateless helpers for the reader views in a companion object, so callers use them without
 * an instance. They cover display measurement, a one-button alert, javascript: URLs that add a
 * style element and a viewport meta tag to a page, duration text, MathML offset correction for
 * highlights, and audio playback switching. No state is kept between calls. buildStyleScript takes
 * its scale from getViewportScale, and handlePlayback passes non-zero repeat modes to
 * togglePlayback.
 */
package app.content.view

import android.app.AlertDialog
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoAudioPlaylistView
import java.util.concurrent.TimeUnit

class CiteUtils {
    companion object {
        /** The companion under the name the reader's launcher calls it by (CiteUtils.helpers.showAlert). */
        @JvmField
        val helpers = this

        /**
         * Returns half the display width in density-independent pixels, divided by 600, for use as
         * the initial-scale in buildStyleScript. For example, 1440 px at density 3.0 gives 480 dp,
         * and 240 / 600 = 0.4.
         */
        private fun getViewportScale(context: Context): Float {
            val size = Point()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getSize(size)
            val density = context.resources.displayMetrics.density
            return (size.x / density * .5 / 600).toFloat()
        }

        /**
         * Returns the input unchanged, null included, unless it contains the separator; then the
         * part before the first separator.
         */
        fun beforeSeparator(mediaId: String?, separator: String): String? {
            // For example, "a:b:c" with ":" gives "a".
            return if (mediaId != null && mediaId.contains(separator)) {
                mediaId.split(separator)[0]
            } else mediaId
        }

        /**
         * On API 30 and later the height comes from the real metrics of the context's display.
         * Before that it comes from getMetrics on the default display, which may leave out system
         * bars, so the value can differ across versions on the same device.
         */
        fun getScreenHeight(context: Context): Int {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.display!!.getRealMetrics(displayMetrics)
            } else {
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getMetrics(displayMetrics)
            }
            return displayMetrics.heightPixels
        }

        /**
         * The OK button has a null listener, so tapping it only dismisses the dialog.
         */
        fun showAlert(context: Context, title: String, message: String) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(context.resources.getString(R.string.ok), null)
            builder.create().show()
        }

        /**
         * Reads multicolumnstyles.css from assets and places its text inside a single-quoted
         * JavaScript string. The script appends that style and a viewport meta tag to the page
         * head. Any exception, such as a missing asset, is logged and makes the result null, so
         * callers must handle null.
         */
        fun buildStyleScript(context: Context): String? {
            return try {
                val assetManager = context.assets
                val inputStream = assetManager.open("multicolumnstyles.css")
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                """javascript:(function() {
        var node = document.createElement('style');
        node.type = 'text/css';
        node.innerHTML = '${String(buffer)}';
        var node1 = document.createElement('meta');
        node1.name = 'viewport';
        node1.content='width=device-width,initial-scale=${getViewportScale(context)}';
        document.head.appendChild(node);
        document.head.appendChild(node1);
    })()""".trimIndent()
            } catch (e: Exception) {
                CiteLogger.logThrowable("CiteSdkUtils", "Exception", e)
                null
            }
        }

        /**
         * Truncates to whole seconds and shows hours only when there is at least one. For example,
         * 3,725,000 ms is 3725 s, giving "01:02:05", while 65,000 ms gives "01:05".
         */
        fun formatDuration(ms: Long): String {
            val seconds = TimeUnit.MILLISECONDS.toSeconds(ms)
            val hours = seconds / 3600
            val minutes = (seconds % 3600) / 60
            val secs = seconds % 60
            return if (hours > 0) {
                String.format("%02d:%02d:%02d", hours, minutes, secs)
            } else String.format("%02d:%02d", minutes, secs)
        }

        /**
         * Fixed counterpart of buildStyleScript: the injected style keeps normal word breaking in
         * tables, and the viewport scale is always 1.
         */
        fun getTableScript(): String {
            return """javascript:(function() {
        var node = document.createElement('style');
        node.type = 'text/css';
        node.innerHTML = 'table{word-break: normal !important;}';
        var node1 = document.createElement('meta');
        node1.name = 'viewport';
        node1.content='width=device-width,initial-scale=1.000000';
        document.head.appendChild(node);
        document.head.appendChild(node1);
    })()""".trimIndent()
        }

        /**
         * Shifts the highlight's offsets in place by 3 per counted MathML item; the web path then
         * subtracts the MathML lengths. Web MathML highlights take the first branch; otherwise
         * only annotations that aren't new change. Example for the first branch: start 10, end 20,
         * mathmlCount 2, startMathMlCount 1, one resource id, mathmlRange 4 and mathmlStartLength
         * 2 give end 20+6+3-6 = 23 and start 10+3-2 = 11.
         */
        fun adjustOffsets(highlights: CITHighlight) {
            if (highlights.isFromWeb && highlights.isMathmlContent) {
                highlights.endOffsetValue +=
                    highlights.mathmlCount * 3
                if (highlights.startMathMlCount > 0) {
                    highlights.startOffsetValue +=
                        highlights.startMathMlCount * 3
                    // The end also moves by the start count only when exactly one resource is
                    // selected.
                    if (highlights.selectedResourceIds.size == 1) {
                        highlights.endOffsetValue +=
                            highlights.startMathMlCount * 3
                    }
                }
                highlights.endOffsetValue -=
                    highlights.mathmlRange + highlights.mathmlStartLength
                highlights.startOffsetValue -= highlights.mathmlStartLength
            } else if (!highlights.isNewAnnotation) {
                if (highlights.isMathmlContent) {
                    highlights.endOffsetValue +=
                        highlights.mathmlCount * 3
                }
                if (highlights.startMathMlCount > 0) {
                    highlights.endOffsetValue +=
                        highlights.startMathMlCount * 3
                    highlights.startOffsetValue +=
                        highlights.startMathMlCount * 3
                }
            }
        }

        /**
         * Does nothing for null or for repeat modes other than 3 (pause) and 2 (release3).
         */
        fun togglePlayback(playBack: AudioPlayer?) {
            if (playBack != null) {
                if (playBack.repeatMode == 3) {
                    playBack.pause()
                } else if (playBack.repeatMode == 2) {
                    playBack.release3()
                }
            }
        }

        /**
         * Returns true whenever both arguments are non-null, even if togglePlayback then matches
         * neither mode. Repeat mode 0 refreshes the playlist's current media instead of touching
         * the player.
         */
        fun handlePlayback(playBack: AudioPlayer?, mojoAudioPlaylistView: MojoAudioPlaylistView?): Boolean {
            if (playBack != null && mojoAudioPlaylistView != null) {
                if (playBack.repeatMode == 0) mojoAudioPlaylistView.updateCurrentMedia()
                else togglePlayback(playBack)
                return true
            }
            return false
        }
    }
}
