/*
 * Opens media when its span is tapped. A video source goes to the video player, and an image
 * source goes to the lightbox as a single item with an optional caption. Any other mediaType does
 * nothing. Taps on the edge-aware radio button and check box open media only when their
 * center-touch flag is set.
 */
package assessment.ui2

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import app.assessment.display.QuestionContentHelper
import app.choice2.EdgeAwareRadioButton
import app.choice2.EdgeTouchCheckBox
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.tdxassessment.view.NovyVideoPlayerActivityImpl

class MediaSpan(
    private val mediaSrc: String,
    private val mediaType: String?,
    private val caption: String?,
    private val context: Context
) : ClickableSpan() {

    private fun toImageItems(url: String, mediaType: String, heading: String): List<ImageItem> {
        val item = ImageItem().apply {
            src = url
            type = mediaType
        }

        // The caption list is set only for a non-empty heading, and it stays empty if Content.from
        // returns null.
        if (!TextUtils.isEmpty(heading)) {
            val caption = mutableListOf<Content>()
            Content.from(heading)?.let { caption.add(it) }
            item.caption = caption
        }

        return listOf(item)
    }

    private fun launchMedia() {
        context?.let {

            // The match ignores case, so "video" also plays; a null mediaType matches neither
            // branch.
            if ("Video".equals(mediaType, ignoreCase = true)) {
                // Trimming strips leading and trailing spaces and control characters from the
                // source.
                val intent = NovyVideoPlayerActivityImpl.newIntent(it, mediaSrc.trim { ch -> ch <= ' ' })
                // NEW_TASK lets startActivity launch from a context that is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else if ("Image".equals(mediaType, ignoreCase = true) && mediaSrc != null) {
                val intent = ImageLightboxActivity.createBrisaBexIntent(
                    it,
                    toImageItems(mediaSrc, mediaType ?: "", caption ?: ""),
                    0,
                    ImageViewerActivity::class.java,
                    null,
                    null,
                    QuestionContentHelper.getUserPreferenceTheme(),
                    false,
                    R.drawable.ic_bot,
                    false,
                    null
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }

    override fun onClick(widget: View) {
        // Drops click or long-press events still queued on the widget, so the widget does not
        // handle the same tap again.
        widget.cancelPendingInputEvents()

        if (widget is EdgeAwareRadioButton) {
            if (EdgeAwareRadioButton.isCenterTouched()) {
                launchMedia()
            }
        } else if (widget is EdgeTouchCheckBox) {
            if (EdgeTouchCheckBox.isCenterTouched) {
                launchMedia()
            }
        } else {
            launchMedia()
        }
    }
}
