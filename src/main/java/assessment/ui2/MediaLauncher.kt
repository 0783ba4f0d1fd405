/*
 * Opens the enlarged media attached to a choice or a matching bin in a full-screen viewer. Both
 * public entry points unwrap the optional item and its magnifyImage, then pass it to openMedia.
 * openMedia picks the video player or the image lightbox by a case-insensitive MediaType match.
 * Video launches carry transcripts converted into the gallery Transcript type, and image launches
 * wrap the URL and caption in a one-element ImageItem list.
 */
package assessment.ui2

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.assessment.display.QuestionContentHelper
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.tdxassessment.view.NovyVideoPlayerActivityImpl

class MediaLauncher {
    companion object{
        /**
         * A caption is attached only when it is non-empty, so null or "" leaves the caption unset.
         * If Content.from returns null, the caption becomes an empty list.
         */
        private fun createImageItem(url: String?, type: String, caption: String?): List<ImageItem> {
            val imageItem = ImageItem()
            imageItem.src = url
            imageItem.type = type

            if (!TextUtils.isEmpty(caption)) {
                val captions: ArrayList<Content> = ArrayList()
                Content.from(caption)?.let { captions.add(it) }

                imageItem.caption = captions
            }

            return listOf(imageItem)
        }
        /**
         * Copies each VideoTranscript field by field, keeping input order. A null input gives an
         * empty list rather than null.
         */
        private fun toTranscripts(videoTranscript: ArrayList<VideoTranscript>?): ArrayList<Transcript> {
            val transcripts = ArrayList<Transcript>()
            videoTranscript?.let {
                for (tx in it) {
                    val transcript = Transcript()
                    transcript.id = tx.id
                    transcript.lang = tx.lang
                    transcript.type = tx.type
                    transcript.src = tx.src
                    transcript.title = tx.title
                    transcripts.add(transcript)
                }
            }
            return transcripts
        }

        /**
         * Does nothing when context is null, or when MediaType is neither "Video" nor "Image" in
         * any letter case, including a null MediaType.
         */
        private fun openMedia(context: Context?, matchingMagnifyImage: MatchingMagnifyImage) {
            if (context != null) {

                if ("Video".equals(matchingMagnifyImage.MediaType, ignoreCase = true)) {
                    // The trim strips leading and trailing characters at or below the space
                    // character, control characters included.
                    val intent = NovyVideoPlayerActivityImpl.newIntentWithTranscripts(
                        context,
                        matchingMagnifyImage.imageUrl.toString().trim { it <= ' ' },
                        toTranscripts(matchingMagnifyImage.videoTranscript)
                    )

                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK on Android.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)

                } else if ("Image".equals(matchingMagnifyImage.MediaType, ignoreCase = true)) {
                    // A null imageUrl skips the launch entirely. The index 0 passed below selects
                    // the only item in the list built by createImageItem.
                    matchingMagnifyImage.imageUrl?.let { imageUrl ->
                        val intent: Intent
                        intent = ImageLightboxActivity.createBrisaBexIntent(
                            context,
                            createImageItem(
                                imageUrl,
                                matchingMagnifyImage.MediaType ?: "",
                                matchingMagnifyImage.caption ?: ""
                            ),
                            0,
                            ImageViewerActivity::class.java,
                            null,
                            null, QuestionContentHelper.getUserPreferenceTheme(),false, R.drawable.ic_bot,false,null
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                        context.startActivity(intent)
                    }
                }
            }
        }

        /**
         * Does nothing if choiceItem or its magnifyImage is null.
         */
        fun openChoiceMedia(context: Context, choiceItem: ChoiceItem?) {
            choiceItem?.let {
                it.magnifyImage ?.let { mi ->
                    openMedia(context, mi)
                }
            }
        }

        /**
         * Same unwrapping as openChoiceMedia, applied to a matching bin's magnifyImage.
         */
        fun openMatchingBins(context: Context, matchingBins: MatchingBins?) {
            matchingBins?.let {
                it.magnifyImage ?.let { mi ->
                    openMedia(context, mi)
                }
            }
        }

    }
}
