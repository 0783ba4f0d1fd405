/*
 * Opens a tapped video in the player together with its transcript tracks, or an image in the
 * lightbox as a single item with an optional caption. Other mediaType values do nothing. The
 * transcript list given at construction is copied into the player's Transcript type each time a
 * video launches. Taps on the edge-aware radio button or check box launch only when their
 * center-touch flag is set, and a tap on any other widget always launches.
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
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.tdxassessment.view.NovyVideoPlayerActivityImpl

class TranscriptMediaSpan(
    private val mediaSrc: String,
    private val mediaType: String?,
    private val caption: String?,
    private val context: Context,
    private val transcript: ArrayList<VideoTranscript>?
) : ClickableSpan() {

    private fun toImageItems(url: String, mediaType: String, heading: String): List<ImageItem> {
        val item = ImageItem().apply {
            src = url
            type = mediaType
        }

        // A null caption arrives here as an empty string, so no caption list is attached.
        if (!TextUtils.isEmpty(heading)) {
            val caption = mutableListOf<Content>()
            Content.from(heading)?.let { caption.add(it) }
            item.caption = caption
        }

        return listOf(item)
    }

    /**
     * Copies the id, language, type, source and title of each entry in order; a null list yields
     * an empty list, so the player still gets a non-null argument.
     */
    private fun toTranscripts(videoTranscript: ArrayList<VideoTranscript>?): ArrayList<Transcript> {
        val transData = ArrayList<Transcript>()
        videoTranscript?.let {
            for (transcript in videoTranscript) {
                val vTranscript = Transcript().apply {
                    id = transcript.id
                    lang = transcript.lang
                    type = transcript.type
                    src = transcript.src
                    title = transcript.title
                }
                transData.add(vTranscript)
            }
        }
        return transData
    }

    private fun launchMedia() {
        context?.let {
            // Case is ignored, so "VIDEO" matches; a null mediaType matches neither branch.
            if ("Video".equals(mediaType, ignoreCase = true)) {
                val intent = NovyVideoPlayerActivityImpl.newIntentWithTranscripts(
                    it,
                    mediaSrc.trim { ch -> ch <= ' ' },
                    toTranscripts(transcript)
                )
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
